package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

/**
 * Page component with no logic of its own; all of its behaviour comes from SteamBaseComponent.
 */
public class CategoryGallery extends SteamBaseComponent {

	public CategoryGallery(WOContext context) {
		super(context);
	}

}
