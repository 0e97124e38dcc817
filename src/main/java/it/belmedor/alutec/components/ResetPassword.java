/*
 * Holds an XTUser and a success flag as public fields for the template to bind. It defines no
 * actions.
 */
package it.belmedor.alutec.components;

import com.webobjects.appserver.WOContext;

import er.extensions.components.ERXComponent;

import it.belmedor.xtro.XTUser;

public class ResetPassword extends ERXComponent {

	public ResetPassword(WOContext context) {
		super(context);
	}

	public XTUser user;
	public boolean success; 
}
