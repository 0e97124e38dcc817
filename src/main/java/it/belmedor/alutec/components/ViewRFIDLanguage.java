/*
 * Page component with nothing beyond its SteamBaseComponent constructor.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewRFIDLanguage extends SteamBaseComponent {

	public ViewRFIDLanguage(WOContext context) {
		super(context);
	}
}
