/*
 * Gathers what a product page needs around one resolved container. getProductContainer picks the
 * container stored under the main-language metadata key prodotto_originale, or container() when
 * that is absent, and caches it. relatedProducts and getProc both start from that result and are
 * cached as well, while imageAlt is rebuilt and overwritten on every call.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.foundation.ERXArrayUtilities;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTProduct;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.utilities.XTQ;

/**
 * this component shows the product container data through its associated traversing
 *
 */
public class ProductDetail extends SteamBaseComponent {

	private	 XTContainer productContainer;
	private	NSMutableArray<XTContainer> relatedProducts; 
	private Traversing proc;
	 private String imageAlt;
	
	public ProductDetail(WOContext context) {
		super(context);
		
	}
	
	
	public XTContainer getProductContainer() {
		if (productContainer == null) {
			XTContainer c = (XTContainer) this.container().mainLanguageMetadatasDictionary().get("prodotto_originale");
			if (c != null) {
				this.productContainer = c;
			} else {
				this.productContainer = container();
			}
		}
		return this.productContainer;
	}
	
	
	public NSArray<XTContainer> relatedProducts() {
		if (relatedProducts == null) {
			// Related products are filtered through their container with XTQ.baseQualifier(). Only
			// their containers are kept, unsorted, in the order returned.
			NSArray<XTProduct> products = getProductContainer().product().relatedProducts(XTProduct.CONTAINER.dot(XTQ.baseQualifier()));
			relatedProducts = new NSMutableArray<XTContainer>();
			for (XTProduct xtProduct : products) {
				relatedProducts.add(xtProduct.container());
			}
		}
		return relatedProducts;
	}
	
	public Traversing getProc() {
		if (proc == null) {
			proc = traversing(this.getProductContainer());
		}
		return proc;
	}
	
	public String imageAlt() {

		// The first alt segment comes from container(), and later ones come from the clean path of
		// the resolved product container, walked in the reverse of thePathClean order.
		NSArray<XTContainer> path = ERXArrayUtilities.reverse(getProductContainer().thePathClean());
		String title = XTContainerHelper.title(container(), languageCode());
		String subtitle = XTContainerHelper.subtitle(container(), languageCode());
		// Title A with subtitle B gives "A - B", title A alone gives "A", and neither gives an
		// empty string.
		imageAlt = (title != null ? title : "") + ((title != null && subtitle != null) ? " - " : "") + (subtitle != null ? subtitle : "");
		for (XTContainer xtContainer : path) {
			title = XTContainerHelper.title(xtContainer, languageCode());
			subtitle = XTContainerHelper.subtitle(xtContainer, languageCode());
			// imageAlt is never null here, so each path element appends " / " and its own segment,
			// giving for example "A - B / C".
			imageAlt = ((imageAlt != null) ? imageAlt + " / " : "") + (title != null ? title : "") + ((title != null && subtitle != null) ? " - " : "") + (subtitle != null ? subtitle : "");
		}
		
		return imageAlt;
	}
	


	
}
