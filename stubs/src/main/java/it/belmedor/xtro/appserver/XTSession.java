/* Stand-in for the CMS framework's session: holds the shop state and localizes in the request's language. */
package it.belmedor.xtro.appserver;

import com.webobjects.appserver.WOSession;

import er.extensions.appserver.ERXWOContext;
import er.extensions.localization.ERXLocalizer;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XTSession extends WOSession {
	private static final long serialVersionUID = 1L;
	private XtroSession xtro;

	public XtroSession xtro() {
		if (xtro == null) xtro = new XtroSession(defaultEditingContext());
		return xtro;
	}

	public ERXLocalizer localizer() {
		return ERXLocalizer.localizerForLanguage(XTDAUtils.languageCode(ERXWOContext.currentContext().request()));
	}
}
