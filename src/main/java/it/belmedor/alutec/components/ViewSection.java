/*
 * Page component with no logic beyond what SteamBaseComponent provides.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewSection extends SteamBaseComponent {

	public ViewSection(WOContext context) {
		super(context);
	}
}
