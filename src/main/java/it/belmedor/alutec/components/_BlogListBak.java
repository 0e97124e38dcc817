/*
 * Page component with no code of its own beyond SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class _BlogListBak extends SteamBaseComponent {


	public _BlogListBak(WOContext context) {
		super(context);
	}

}
