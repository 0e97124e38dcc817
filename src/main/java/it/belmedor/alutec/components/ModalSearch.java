/*
 * Component with no members of its own besides a constructor that passes the context upward.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ModalSearch extends SteamBaseComponent {

	public ModalSearch(WOContext context) {
		super(context);
	}

}
