/*
 * Stand-in for the CMS framework's direct action base: finds the container from the `id` (primary key) or
 * `name` form value, else the site; builds pages; honours @XTDirectActionAnnotation; signs in from the
 * `username`/`password` form values; gives the session's shop state.
 */
package it.belmedor.xtro.appserver;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.log4j.Logger;

import com.webobjects.appserver.WOActionResults;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;
import com.webobjects.eocontrol.EOEditingContext;

import er.extensions.appserver.ERXDisplayGroup;
import er.extensions.appserver.ERXResponse;
import er.extensions.eof.ERXEC;
import er.extensions.localization.ERXLocalizer;
import it.belmedor.utilities.dto.ReCAPTCHAResponse;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;
import it.belmedor.xtro.appserver.interfaces.XTDirectActionAnnotation;
import it.belmedor.xtro.steam.appserver.SteamBaseComponent;
import it.belmedor.xtro.utilities.XTDAUtils;

public class XTDirectAction extends WODirectAction {
	protected static final Logger LOG = Logger.getLogger(XTDirectAction.class);
	private XTContainer container;
	private boolean containerFound;
	private EOEditingContext editingContext;

	public XTDirectAction(WORequest request) {
		super(request);
	}

	@Override
	public WOActionResults performActionNamed(String name) {
		signIn();
		try {
			Method action = getClass().getMethod(name + "Action");
			XTDirectActionAnnotation annotation = action.getAnnotation(XTDirectActionAnnotation.class);
			if (annotation != null && (container() == null || !Arrays.asList(annotation.validClasses()).contains(container().flagContainerClass()))) {
				return pageNotFoundAction();
			}
		} catch (NoSuchMethodException e) {
			return pageNotFoundAction();
		}
		return super.performActionNamed(name);
	}

	/** Signs the user in when the request carries a username and a matching password. */
	private void signIn() {
		String username = stringFormValueForKey("username");
		String password = stringFormValueForKey("password");
		if (username == null || password == null) return;
		XTUser user = XTUser.fetchXTUser(editingContext(), username.trim());
		if (user != null && user.checkPassword(password)) {
			xtroSession().setEndUser(user);
		}
	}

	public WOActionResults pageNotFoundAction() {
		return new ERXResponse("Pagina non trovata", 404);
	}

	public XTContainer container() {
		if (!containerFound) {
			containerFound = true;
			String id = stringFormValueForKey("id");
			String name = stringFormValueForKey("name");
			if (id != null && id.trim().matches("\\d+")) container = XTContainer.fetchXTContainerWithPrimaryKey(editingContext(), Integer.valueOf(id.trim()));
			else if (name != null) container = XTContainer.fetchXTContainerWithName(editingContext(), name);
			else container = site();
		}
		return container;
	}

	public void setContainer(XTContainer container) {
		this.container = container;
		containerFound = true;
	}

	public XTContainer site() {
		return XTContainer.site(editingContext());
	}

	public EOEditingContext editingContext() {
		if (editingContext == null) {
			editingContext = existingSession() != null ? existingSession().defaultEditingContext() : ERXEC.newEditingContext();
		}
		return editingContext;
	}

	public XTUser user() {
		return existingSession() instanceof XTSession ? ((XTSession) existingSession()).xtro().endUser() : null;
	}

	public String languageCode() {
		return XTDAUtils.languageCode(request());
	}

	public ERXLocalizer currentLanguageLocalizer() {
		return ERXLocalizer.localizerForLanguage(languageCode());
	}

	public String stringFormValueForKey(String key) {
		return request().stringFormValueForKey(key);
	}

	public void useSession() {
		session();
	}

	@Override
	public XTSession session() {
		return (XTSession) super.session();
	}

	public XtroSession xtroSession() {
		return session().xtro();
	}

	public ReCAPTCHAResponse reCAPTCHAResponse(WORequest request) {
		return ReCAPTCHAResponse.fromToken(request.stringFormValueForKey("g-recaptcha-response"));
	}

	@SuppressWarnings("unchecked")
	public <T extends WOComponent> T pageWithName(Class<T> pageClass) {
		return (T) pageWithName(pageClass.getName());
	}

	public WOComponent getPage(String pageName) {
		WOComponent page = pageWithName(pageName);
		if (page instanceof SteamBaseComponent) {
			SteamBaseComponent steamPage = (SteamBaseComponent) page;
			steamPage.setContainer(container());
			steamPage.setEditingContext(editingContext());
			createDisplayGroups(steamPage);
			steamPage.pageInit();
		}
		return page;
	}

	@SuppressWarnings("unchecked")
	public <T extends WOComponent> T getPage(Class<T> pageClass) {
		return (T) getPage(pageClass.getName());
	}

	/** Creates the display groups that the page's .woo file declares ("displayGroup" entries), as WebObjects does. */
	private static void createDisplayGroups(WOComponent page) {
		String name = page.getClass().getSimpleName();
		try (InputStream woo = page.getClass().getClassLoader().getResourceAsStream(name + ".wo/" + name + ".woo")) {
			if (woo == null) return;
			org.json.JSONObject groups = new org.json.JSONObject(new String(woo.readAllBytes(), "UTF-8")).optJSONObject("variables");
			if (groups == null) return;
			for (String key : groups.keySet()) {
				ERXDisplayGroup<Object> group = new ERXDisplayGroup<Object>();
				// Only the batch size is read from each entry, and the group is left without a
				// data source, qualifier or sort orderings; WebObjects also applies those display
				// group settings from the .woo file when it builds a component.
				group.setNumberOfObjectsPerBatch(groups.getJSONObject(key).optInt("numberOfObjectsPerBatch", 0));
				page.takeValueForKey(group, key);
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
