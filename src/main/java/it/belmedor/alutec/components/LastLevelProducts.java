/*
 * Its only code is a constructor that hands the WOContext up to SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class LastLevelProducts extends SteamBaseComponent {

	public LastLevelProducts(WOContext context) {
		super(context);
	}

}
