/*
 * Adds no logic of its own; the constructor just forwards the context to SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeLastRea extends SteamBaseComponent {

	public HomeLastRea(WOContext context) {
		super(context);
	}

}
