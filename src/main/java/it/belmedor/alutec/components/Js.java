package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

/**
 * This is a {@link WOComponent} class for the <code>it.belmedor.alutec.components.Js</code> WOComponent.
 * 
 */
public class Js extends SteamBaseComponent {


	/**
	 * Constructor that is used to create a
	 * <code>it.belmedor.alutec.components.Js</code>
	 * 
	 * @param context
	 *            the contex for the component.
	 */
	public Js(WOContext context) {
		super(context);
	}

}
