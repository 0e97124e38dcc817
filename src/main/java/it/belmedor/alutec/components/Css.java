/*
 * Page component with no logic of its own beyond the inherited base behaviour.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class Css  extends SteamBaseComponent{

	public Css(WOContext context) {
		super(context);
	}
}
