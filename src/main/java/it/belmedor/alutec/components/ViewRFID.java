/*
 * Page component that only inherits SteamBaseComponent behaviour.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewRFID extends SteamBaseComponent {

	public ViewRFID(WOContext context) {
		super(context);
	}
}
