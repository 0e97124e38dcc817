/*
 * Page component with no logic of its own; all of its behaviour comes from SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class AdvancedContent extends SteamBaseComponent {

	public AdvancedContent(WOContext context) {
		super(context);
	}

}
