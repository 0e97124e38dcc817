/*
 * Feeds a login panel the request's error form value and a random token; token() creates the token
 * once, and reset() clears it so the following call creates a new one.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;

public class LoginPanel extends SteamBaseComponent {

	public LoginPanel(WOContext context) {
		super(context);
	}

	@Override
	public void reset() {
		token = null;
		super.reset();
	}

	private String token;

	public String error() {
		return request().stringFormValueForKey("error");
	}

	public String token() {
		if (token == null) {
			token = PasswordService.almostUniqueAndRandomString();
		}
		return token;
	}

}
