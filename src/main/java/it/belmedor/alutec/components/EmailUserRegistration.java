/*
 * Registration email component that overrides the inherited user() to return the user bound
 * through setUser instead of the base class value.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class EmailUserRegistration extends SteamBaseComponent {
	private XTUser user;
	
	@Override
	public XTUser user() {
		return user;
	}

	public void setUser(XTUser user) {
		this.user = user;
	}
	public EmailUserRegistration(WOContext context) {
        super(context);
    }
}
