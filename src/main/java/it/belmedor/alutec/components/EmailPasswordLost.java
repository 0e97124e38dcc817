/*
 * Email component for a lost-password message that builds an absolute reset link for the bound
 * user from the current request's host and protocol.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import er.extensions.foundation.ERXMutableURL;

import it.belmedor.alutec.email.SmartEmailComponent;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.utilities.XTWOUtilities;

public class EmailPasswordLost extends SmartEmailComponent {
	public XTUser user;
	
	public XTUser user() {
		return user;
	}

	public void setUser(XTUser user) {
		this.user = user;
	}
	
	private String resetPasswordLink;
	
	public String resetPasswordLink() {
		// Computed once per component instance; user must be set before the first call, since the
		// query carries its uid, confirmation code, email and primary key.
		if(resetPasswordLink == null){
			String base = "/Apps/WebObjects/" + application().name() + ".woa" + "/wa/resetPassword";
			ERXMutableURL murl = new ERXMutableURL();
			murl.setPath(base);
			murl.setHost(XTWOUtilities.host(context().request()));
			// The separator "://" is stripped from the protocol value so only the scheme name is
			// passed to setProtocol.
			murl.setProtocol(XTWOUtilities.protocol(context().request()).replace("://", ""));
			murl.setQueryParameter("uid", user.theUID());
			murl.setQueryParameter("cc", user.theConfirmationCode());
			murl.setQueryParameter("mm", user.theEmail());
			murl.setQueryParameter("id", user.primaryKey());
			resetPasswordLink  = murl.toExternalForm();
		}
		return resetPasswordLink;
	}
	public EmailPasswordLost(WOContext context) {
		super(context);
	}
}
