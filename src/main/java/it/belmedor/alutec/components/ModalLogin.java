/*
 * Adds nothing to SteamBaseComponent beyond the required constructor taking the request context.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ModalLogin extends SteamBaseComponent {

	public ModalLogin(WOContext context) {
		super(context);
	}

}
