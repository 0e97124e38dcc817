/*
 * Stand-in for the CMS framework's base page/part component: gives a component its container (binding
 * `container`, else its parent's, else the page's), the containers of repetitions, the language, the user,
 * traversals, the localizer and error messages.
 */
package it.belmedor.xtro.steam.appserver;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import er.extensions.appserver.ERXResponse;
import er.extensions.components.ERXComponent;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.XTSession;
import it.belmedor.xtro.appserver.tools.AppSupport;
import it.belmedor.xtro.steam.traversing.Traversing;
import it.belmedor.xtro.steam.traversing.TraversingFactory;
import it.belmedor.xtro.utilities.XTDAUtils;

public class SteamBaseComponent extends ERXComponent {
	private static final long serialVersionUID = 1L;
	public int index;
	private XTContainer container, currentContainer, currentSubContainer;
	private String theContainerName, languageCode;
	private EOEditingContext editingContext;
	private Traversing c, cc;
	private NSMutableArray<String> errorStrings;
	public String errorString; // the item of a repetition over errorStrings

	public SteamBaseComponent(WOContext context) {
		super(context);
	}

	/** Called by the direct action once the page has its container. */
	public void pageInit() {
		languageCode = XTDAUtils.languageCode(request());
	}

	public XTContainer container() {
		if (container == null && theContainerName != null) {
			container = XTContainer.fetchXTContainerWithName(editingContext(), theContainerName);
		}
		if (container != null) return container;
		if (hasBinding("container")) return (XTContainer) valueForBinding("container");
		if (parent() instanceof SteamBaseComponent) return ((SteamBaseComponent) parent()).container();
		WOComponent page = context().page();
		return page instanceof SteamBaseComponent && page != this ? ((SteamBaseComponent) page).container() : null;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
		c = null;
	}

	public void setTheContainerName(String name) {
		theContainerName = name;
		container = null;
	}

	public XTContainer site() {
		return XTContainer.site(editingContext());
	}

	public XTContainer topContainer() {
		return container() == null ? null : container().theTopContainer();
	}

	public XTContainer currentContainer() {
		return currentContainer;
	}

	public void setCurrentContainer(XTContainer currentContainer) {
		this.currentContainer = currentContainer;
		flushCurrentContainerCaches();
	}

	public XTContainer currentSubContainer() {
		return currentSubContainer;
	}

	public void setCurrentSubContainer(XTContainer currentSubContainer) {
		this.currentSubContainer = currentSubContainer;
	}

	/** Drops what was computed for the previous current container. */
	public void flushCurrentContainerCaches() {
		cc = null;
	}

	@Override
	public void reset() {
		container = null;
		currentContainer = null;
		currentSubContainer = null;
		c = null;
		cc = null;
		super.reset();
	}

	public Traversing traversing(XTContainer container) {
		return TraversingFactory.create(container, user(), request());
	}

	/** The traversal of this component's container. */
	public Traversing c() {
		if (c == null) c = traversing(container());
		return c;
	}

	/** The traversal of the current container of a repetition. */
	public Traversing cc() {
		if (cc == null) cc = traversing(currentContainer());
		return cc;
	}

	public String languageCode() {
		if (languageCode == null) {
			WOComponent page = context().page();
			languageCode = page instanceof SteamBaseComponent && page != this ? ((SteamBaseComponent) page).languageCode() : XTDAUtils.languageCode(request());
		}
		return languageCode;
	}

	public String mainLanguageCode() {
		return AppSupport.MainLanguageCode();
	}

	public XTUser user() {
		return hasSession() && session() instanceof XTSession ? ((XTSession) session()).xtro().endUser() : null;
	}

	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = hasSession() ? session().defaultEditingContext() : ERXEC.newEditingContext();
		}
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public ERXLocalizer localizer() {
		return ERXLocalizer.localizerForLanguage(languageCode());
	}

	public NSMutableArray<String> errorStrings() {
		if (errorStrings == null) errorStrings = new NSMutableArray<String>();
		return errorStrings;
	}

	/** A new request's errors replace the previous ones. */
	@Override
	public void takeValuesFromRequest(WORequest request, WOContext context) {
		errorStrings = null;
		super.takeValuesFromRequest(request, context);
	}

	public WOActionResults failWithErrorAction(String error) {
		errorStrings().add(error);
		return context().page();
	}

	/** The batch the request asks for (form value batchIndex), the first by default. */
	public int currentBatchIndex() {
		String batchIndex = request().stringFormValueForKey("batchIndex");
		return batchIndex == null ? 1 : Integer.parseInt(batchIndex.trim());
	}

	public WOActionResults redirectToDirectAction(String action) {
		return redirectToDirectAction(action, false);
	}

	public WOActionResults redirectToDirectAction(String action, boolean withSession) {
		return redirectToDirectAction(action, withSession, null);
	}

	/** A redirect to a direct action (which may carry its own query), in this language, with the session and an anchor when asked. */
	public WOActionResults redirectToDirectAction(String action, boolean withSession, String anchor) {
		NSMutableDictionary<String, Object> query = new NSMutableDictionary<String, Object>();
		query.setObjectForKey(languageCode(), "lang");
		if (withSession && hasSession()) query.setObjectForKey(session().sessionID(), "wosid");
		ERXResponse redirect = new ERXResponse(302);
		redirect.setHeader(context().directActionURLForActionNamed(action, query) + (anchor != null ? "#" + anchor : ""), "Location");
		return redirect;
	}
}
