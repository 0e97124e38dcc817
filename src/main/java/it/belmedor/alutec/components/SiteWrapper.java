/*
 * Adds nothing to SteamBaseComponent except a constructor that passes the context on.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class SiteWrapper extends SteamBaseComponent {

	public SiteWrapper(WOContext context) {
		super(context);
	}

}
