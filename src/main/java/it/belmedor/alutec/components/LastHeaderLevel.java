/*
 * Holds no state or logic; it relies entirely on SteamBaseComponent and passes along the context.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class LastHeaderLevel extends SteamBaseComponent {

	public LastHeaderLevel(WOContext context) {
		super(context);
	}

}
