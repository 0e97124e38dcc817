/*
 * Application session type that adds only a fixed serialVersionUID to XTSession.
 */
package it.belmedor.alutec.app;

import it.belmedor.xtro.appserver.XTSession;

public class Session extends XTSession {
	
	private static final long serialVersionUID = 1L;

}
