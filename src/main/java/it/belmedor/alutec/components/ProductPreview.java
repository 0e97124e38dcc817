/*
 * Resolves the product container to show, using the main-language metadata value
 * prodotto_originale when present and container() otherwise, then builds one traversing for it.
 * Both results are cached in fields on first use.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.steam.traversing.Traversing;

public class ProductPreview extends SteamBaseComponent {

	private	 XTContainer productContainer;
	
	private Traversing proc;
	
	public ProductPreview(WOContext context) {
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
	
	public Traversing getProc() {
		if (proc == null) {
			// The traversing is built from the resolved container rather than from container(), so
			// a linked original product drives it.
			proc = traversing(this.getProductContainer());
		}
		return proc;
	}

	
}
