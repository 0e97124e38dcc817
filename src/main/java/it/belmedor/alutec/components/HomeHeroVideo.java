/*
 * Gives the template three language flags, each comparing languageCode() with eng, ita or deu
 * while ignoring case, so a null or any other code leaves all three false.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeHeroVideo extends SteamBaseComponent {

	public HomeHeroVideo(WOContext context) {
		super(context);
	}

	public boolean isEnglish() {
		return "eng".equalsIgnoreCase(languageCode());
	}

	public boolean isItalian() {
		return "ita".equalsIgnoreCase(languageCode());
	}

	public boolean isGerman() {
		return "deu".equalsIgnoreCase(languageCode());
	}

}
