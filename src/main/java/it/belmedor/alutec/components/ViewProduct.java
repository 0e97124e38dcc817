/*
 * Product page component that builds alt text for the product's first image and gallery images in
 * the page language. The text comes from the titles of the current container and its parent
 * container. Both texts are cached until flushCurrentContainerCaches clears them.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewProduct extends SteamBaseComponent {

	private String firstImageAlt;
	private String galleryImageAlt;
	

	public ViewProduct(WOContext context) {
		super(context);
	}
	
	public String firstImageAlt() {
		if (firstImageAlt == null) {
			// Starting from the empty string marks the value as computed, so a missing title gives
			// an empty alt without querying again on each call.
			firstImageAlt = "";
			String title = XTContainerHelper.title(container(), languageCode(), true);
			String subtitle = XTContainerHelper.subtitle(container(), languageCode(), true);
			String parenttitle = XTContainerHelper.title(container().container(), languageCode(), true);
			
			// The text is an optional subtitle with a dash, then the title, then the parent title
			// followed by collection. For example, subtitle A, title B and parent C give "A - B -
			// C collection". Without a title the text stays empty, even when the other parts
			// exist.
			if (title != null)
				firstImageAlt = (subtitle != null ? subtitle + " - " : "") + title + (parenttitle != null ? " - " + parenttitle + " collection" : "");
		}
		return firstImageAlt;
	}

	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		// Resetting to null makes both getters rebuild their text for the new container.
		firstImageAlt = null;
		galleryImageAlt = null;
	}
	
	public String galleryImageAlt() {
		if (galleryImageAlt == null) {
			galleryImageAlt= "";
			String title = XTContainerHelper.title(container(), languageCode(), true);
			String subtitle = XTContainerHelper.subtitle(container(), languageCode(), true);
			String parenttitle = XTContainerHelper.title(container().container(), languageCode(), true);
			if (title != null)
				 galleryImageAlt= (subtitle != null ? subtitle + " - " : "") + title + (parenttitle != null ? " - " + parenttitle + " collection" : "");
		}
		return galleryImageAlt;
	}
	
}
