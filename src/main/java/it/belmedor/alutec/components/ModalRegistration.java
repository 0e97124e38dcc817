/*
 * Declares no fields or methods of its own; the constructor simply forwards the WOContext to
 * SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ModalRegistration extends SteamBaseComponent {

	public ModalRegistration(WOContext context) {
		super(context);
	}

}
