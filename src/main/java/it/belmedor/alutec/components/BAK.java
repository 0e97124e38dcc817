/*
 * Page component with no logic of its own; all of its behaviour comes from SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class BAK extends SteamBaseComponent {

	public BAK(WOContext context) {
		super(context);
	}

}
