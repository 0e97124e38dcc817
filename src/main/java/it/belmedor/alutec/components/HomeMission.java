/*
 * Component without logic of its own; all behaviour comes from SteamBaseComponent, which receives
 * the context.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeMission extends SteamBaseComponent {

	public HomeMission(WOContext context) {
		super(context);
	}

}
