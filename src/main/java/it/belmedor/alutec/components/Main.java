package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

/**
 * This is a {@link WOComponent} class for the <code>it.belmedor.alutec.components.Main</code> WOComponent.
 * 
 */
public class Main extends SteamBaseComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor that is used to create a <code>it.belmedor.alutec.components.Main</code>
	 * 
	 * @param context
	 *            the contex for the component.
	 */
	public Main(WOContext context) {
		super(context);
	}

}
