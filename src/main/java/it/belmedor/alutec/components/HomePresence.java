/*
 * Plain component with nothing beyond the inherited SteamBaseComponent behaviour and a constructor
 * passing the context.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomePresence extends SteamBaseComponent {

	public HomePresence(WOContext context) {
		super(context);
	}

}
