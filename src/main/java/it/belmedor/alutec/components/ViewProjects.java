/*
 * Page component with no logic of its own beyond SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewProjects extends SteamBaseComponent {

	public ViewProjects(WOContext context) {
		super(context);
	}
}
