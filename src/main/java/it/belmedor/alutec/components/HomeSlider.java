/*
 * Component adding nothing to SteamBaseComponent except the constructor that forwards the context.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HomeSlider extends SteamBaseComponent {

	public HomeSlider(WOContext context) {
		super(context);
	}

}
