/*
 * Account page component. It names its container after its own class and gives a label for the
 * user field.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class UserAccount extends SteamBaseComponent {

	public UserAccount(WOContext context) {
		super(context);
		setTheContainerName(this.getClass().getSimpleName());
	}
	private String userEmptyValue;
	
	/**
	 * Returns a confirmed user's username. Otherwise, including when user() is null, it returns
	 * the fixed Italian label.
	 */
	public String userEmptyValue() {
		if (user() != null && user().isConfirmed())
			return user().theUsername();
		else
			return "nuovo utente";
	}
}
