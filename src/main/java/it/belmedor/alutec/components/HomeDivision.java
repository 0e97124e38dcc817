/*
 * Component adding no behaviour; its constructor only passes the context to SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeDivision extends SteamBaseComponent {

	public HomeDivision(WOContext context) {
		super(context);
	}

}
