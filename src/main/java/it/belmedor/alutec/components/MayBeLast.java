/*
 * Component with only a constructor; every other behaviour is inherited from SteamBaseComponent.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class MayBeLast extends SteamBaseComponent {

	public MayBeLast(WOContext context) {
		super(context);
	}

}
