/*
 * Page component that adds nothing to SteamBaseComponent; all behaviour is inherited.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewConfigNastri extends SteamBaseComponent {

	public ViewConfigNastri(WOContext context) {
		super(context);
	}

}
