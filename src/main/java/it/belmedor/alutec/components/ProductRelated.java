/*
 * Lists the containers of products related to container()'s product, keeping only those whose
 * container satisfies XTQ.baseQualifier(). The list is built once per instance and then kept.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTQ;
import it.belmedor.xtro.utilities.XTS;

public class ProductRelated extends SteamBaseComponent {
	
	private	NSMutableArray<XTContainer> relatedProducts; 

	public ProductRelated(WOContext context) {
		super(context);
	}

	public NSArray<XTContainer> relatedProducts() {
		if (relatedProducts == null) {
			NSArray<XTProduct> products = container().product().relatedProducts(XTProduct.CONTAINER.dot(XTQ.baseQualifier()));
			relatedProducts = new NSMutableArray<XTContainer>();
			for (XTProduct xtProduct : products) {
				relatedProducts.add(xtProduct.container());
			}
			// The list is sorted in place with XTS.posAscs() before caching, so every later call
			// returns the same ordered list.
			XTS.posAscs().sort(this.relatedProducts);
		}
		return relatedProducts;
	}
}
