/*
 * Supplies the hero banner image of the current container. Both methods take the container's
 * multimedia content in the session language, fall back to the main-language content, and return
 * null when neither exists.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ProjectsHero extends SteamBaseComponent {

	public ProjectsHero(WOContext context) {
		super(context);
	}

	public String currentDIVStyle() {
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
		if (mc == null)
			mc = currentContainer().mainLanguageMultimediaContent();
		if (mc != null) {
			// Inline CSS that centers the image and scales it to cover the whole element.
			return "background:url("+mc.theFileURL()+")no-repeat center;background-size:cover;";
		}
		return null;
	}
	public String currentDIVStyle2() {
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
		if (mc == null)
			mc = currentContainer().mainLanguageMultimediaContent();
		if (mc != null) {
			// Returns the bare file URL, for bindings that need the address rather than a style
			// rule.
			return mc.theFileURL();
		}
		return null;
	}


    

}
