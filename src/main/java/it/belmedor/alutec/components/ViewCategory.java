/*
 * Page component for a category that fetches the articles of its current container through
 * FetchUtils once and keeps them for the component's life.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;
import com.webobjects.foundation.NSArray;

import it.belmedor.alutec.app.FetchUtils;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewCategory extends SteamBaseComponent {

	public ViewCategory(WOContext context) {
		super(context);
	}
	
	private NSArray<XTContainer> articles = null;
	
	public NSArray<XTContainer> articles() {
		// A null fetch result leaves the cache empty, so the fetch runs again on the next call.
		if(articles == null) {
			articles = FetchUtils.articlesForCategoryNoUser(container());
		}
		return articles;
	}

}
