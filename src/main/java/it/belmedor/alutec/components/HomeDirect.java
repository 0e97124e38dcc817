/*
 * Direct-link home block with no logic of its own; behaviour is inherited.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeDirect extends SteamBaseComponent {

	public HomeDirect(WOContext context) {
		super(context); 
	}
}
