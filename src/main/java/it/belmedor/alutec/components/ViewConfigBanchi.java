/*
 * Page component with no logic of its own; its behaviour comes from SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewConfigBanchi extends SteamBaseComponent {

	public ViewConfigBanchi(WOContext context) {
		super(context);
	}

}
