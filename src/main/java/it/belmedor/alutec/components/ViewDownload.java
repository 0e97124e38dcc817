/*
 * Page component relying entirely on inherited SteamBaseComponent behaviour.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewDownload extends SteamBaseComponent {

	public ViewDownload(WOContext context) {
		super(context);
	}

}
