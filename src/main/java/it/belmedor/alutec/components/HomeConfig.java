/*
 * Configuration block component with no logic of its own; behaviour is inherited.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeConfig extends SteamBaseComponent {
	public HomeConfig(WOContext context) {
        super(context);
    }
}
