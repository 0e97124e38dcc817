/*
 * Page component whose behaviour comes entirely from SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewProject extends SteamBaseComponent {

	public ViewProject(WOContext context) {
		super(context);
	}

}
