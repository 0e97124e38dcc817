/*
 * Builds image alt text and a cover-background style for gallery items. The alt text is cached per
 * current container and cleared through flushCurrentContainerCaches.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.helper.XTContainerHelper;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ContentGallery extends SteamBaseComponent {

	private String imageAlt;
	
	public ContentGallery(WOContext context) {
		super(context);
	}

	@Override
	public void flushCurrentContainerCaches() {
		super.flushCurrentContainerCaches();
		imageAlt = null;
	}

	public String imageAlt() {
		if(imageAlt == null) {
			// Starting from "" keeps the cache non-null, so a missing title is not looked up
			// again. The title comes from the container three levels up, and the subtitle from the
			// current item.
			imageAlt = "";
			String title = XTContainerHelper.title(container().container().container(),languageCode(),true);
			String imagesubtitle = XTContainerHelper.subtitle(currentContainer(),languageCode(),true);
			
			if(title != null && imagesubtitle != null) {
				// For example, title Belts and subtitle Detail give "Belts: Detail" followed by
				// the fixed suffix. A subtitle without a title leaves the text empty.
				imageAlt = title + ": " + imagesubtitle + " - Alutec";
			} else if(title != null) {
				imageAlt = title + " - Alutec";
			}
		}
		return imageAlt;
	}
	
	public String currentDIVStyle() { 
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
		if(mc == null) { mc = currentContainer().mainLanguageMultimediaContent(); }
		if(mc != null) {
			return "background:url(" + mc.theFileURL() +  ")no-repeat center center;background-size:cover;";
		}		
		return null;
	}
	
}
