/*
 * Exposes the categories of the bound article container. They are fetched through
 * FetchUtils.categoriesForArticle on first access and held in the field for later reads.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.alutec.app.FetchUtils;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ArticleCategories extends SteamBaseComponent {
	
	private NSArray<XTContainer> articleCategories;

	public ArticleCategories(WOContext context) {
		super(context);
	}
	
	public NSArray<XTContainer> articleCategories() {
		if(articleCategories == null) {
			articleCategories = FetchUtils.categoriesForArticle(container());
		}
		return articleCategories;
	}

}
