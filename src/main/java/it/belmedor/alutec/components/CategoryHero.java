package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.LocalizedMultimediaContent;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

/**
 * Produces inline style values for a hero block from the current container's multimedia file. It
 * prefers the content for languageCode() and falls back to the main-language content.
 */
public class CategoryHero extends SteamBaseComponent {

	public CategoryHero(WOContext context) {
		super(context);
	}

	public String currentDIVStyle() { 
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
		if(mc == null) { mc = currentContainer().mainLanguageMultimediaContent(); }
		if(mc != null) {
			// For a file URL x the result is background:url(x)no-repeat
			// center;background-size:cover;. A null return means neither language has multimedia.
			return "background:url(" + mc.theFileURL() +  ")no-repeat center;background-size:cover;";
		}		
		return null;
	}
	
	public String currentDIVStyle2() { 
		LocalizedMultimediaContent mc = currentContainer().multimediaContent(languageCode());
		if(mc == null) { mc = currentContainer().mainLanguageMultimediaContent(); }
		if(mc != null) {
			return mc.theFileURL();
		}		
		return null;
	}

	
	
}
