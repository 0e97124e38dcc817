/*
 * Footer component with no logic of its own; all behaviour is inherited.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Footer extends SteamBaseComponent {

	public Footer(WOContext context) {
		super(context); 
	}
}
