/*
 * Page component adding nothing to the inherited SteamBaseComponent behaviour.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewTechDownload extends SteamBaseComponent {

	public ViewTechDownload(WOContext context) {
		super(context);
	}

}
