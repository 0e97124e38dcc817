/*
 * Page component whose three flags tell the template which configuration view is active. Each flag
 * compares the container's direct-action name with a fixed string.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class ViewConfigAluflex extends SteamBaseComponent {

	public ViewConfigAluflex(WOContext context) {
		super(context);
		
	}

	public boolean isConfigAluflex() {
		// Calling equals on the literal gives false instead of an exception when the container has
		// no direct action.
		return "viewConfigAluflex".equals(container().theDirectAction());
	}
	
	public boolean isConfigNastri() {
		return "viewConfigNastri".equals(container().theDirectAction());
	}
	
	public boolean isConfigBanchi() {
		return "viewConfigBanchi".equals(container().theDirectAction());
	}
}
