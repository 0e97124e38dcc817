/*
 * Login header component with no logic of its own; behaviour is inherited.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HeaderLogin extends SteamBaseComponent {
	public HeaderLogin(WOContext context) {
		super(context);
	}

}
