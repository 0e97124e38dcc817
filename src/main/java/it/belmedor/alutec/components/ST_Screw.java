/*
 * Adds nothing to SteamBaseComponent except a constructor that passes the context on.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ST_Screw extends SteamBaseComponent {

	public ST_Screw(WOContext context) {
		super(context);
	}

}
