/* Stand-in for the CMS framework's application interface: gives the shop's formatters and settings. */
package it.belmedor.xtro.appserver.interfaces;

import it.belmedor.xtro.appserver.tools.AppSupport;

public interface XtroApplication {
	AppSupport support();
}
