/*
 * Timeline component with no logic of its own; behaviour comes from the base component.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class HTimeline extends SteamBaseComponent {

	public HTimeline(WOContext context) {
		super(context);
	}
}
