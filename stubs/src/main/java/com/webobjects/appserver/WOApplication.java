/* Stand-in for WebObjects' WOApplication: sessions, page creation, request dispatch (direct actions, component actions,
 * static files under /resources/) and an HTTP server (com.sun.net.httpserver) on the WOPort property. */
package com.webobjects.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import er.extensions.appserver.ERXWOContext;

import it.belmedor.utilities.XPProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WOApplication {
	private static final Pattern ROUTE = Pattern.compile("^(?:/Apps/WebObjects/[^/]+\\.woa(?:/\\d+)?)?(?:/(wa|wo)(?:/(.*?))?)?/?$");
	private static final Map<String, Class<?>> directActionClasses = new ConcurrentHashMap<>();
	private static final Map<String, Optional<Class<? extends WOComponent>>> componentClasses = new ConcurrentHashMap<>();
	private static final Map<String, String> CONTENT_TYPES = Map.of("png", "image/png", "css", "text/css; charset=UTF-8",
			"js", "text/javascript; charset=UTF-8", "pdf", "application/pdf", "txt", "text/plain; charset=UTF-8", "mp4", "video/mp4");
	private static volatile WOApplication application;
	private final Map<String, WOSession> sessions = new ConcurrentHashMap<>();

	public WOApplication() {
		application = this;
	}

	public static WOApplication application() {
		return application;
	}

	public static void registerDirectActionClass(String name, Class<? extends WODirectAction> actionClass) {
		directActionClasses.put(name, actionClass);
	}

	public String name() {
		return XPProperties.get("WOApplicationName", getClass().getSimpleName());
	}

	public WOComponent pageWithName(String name, WOContext context) {
		return create(name, context);
	}

	static WOComponent create(String name, WOContext context) {
		Class<? extends WOComponent> c = componentClass(name, null);
		if (c == null) throw new IllegalArgumentException("No component named " + name);
		return create(c, context);
	}

	static <T extends WOComponent> T create(Class<T> c, WOContext context) {
		return instantiate(c, WOContext.class, context);
	}

	/** A new instance from the constructor taking one argument; an exception the constructor throws goes on as is. */
	private static <T> T instantiate(Class<T> c, Class<?> argumentType, Object argument) {
		try {
			return c.getConstructor(argumentType).newInstance(argument);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + c.getName(), e);
		}
	}

	/** A component class by name: a full class name, or a simple name looked up in the packages of the asking
	 * component's class and its superclasses, then in the application's package and its sibling "components". */
	static Class<? extends WOComponent> componentClass(String name, Class<?> from) {
		return componentClasses.computeIfAbsent((from == null ? "" : from.getName()) + "#" + name, k -> {
			List<String> candidates = new ArrayList<>();
			candidates.add(name);
			for (Class<?> c = from; c != null && c != WOComponent.class; c = c.getSuperclass()) candidates.add(c.getPackageName() + "." + name);
			String appPackage = application != null ? application.getClass().getPackageName() : "it.belmedor.alutec.app";
			candidates.add(appPackage + "." + name);
			candidates.add(appPackage.substring(0, Math.max(0, appPackage.lastIndexOf('.'))) + ".components." + name);
			for (String candidate : candidates) {
				try {
					Class<?> c = Class.forName(candidate);
					if (WOComponent.class.isAssignableFrom(c)) return Optional.of(c.asSubclass(WOComponent.class));
				} catch (ClassNotFoundException e) {
					// try the next package
				}
			}
			return Optional.empty();
		}).orElse(null);
	}

	private Class<?> applicationPackageClass(String simpleName) {
		try {
			return Class.forName(getClass().getPackageName() + "." + simpleName);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	WOSession createSession() {
		Class<?> c = applicationPackageClass("Session");
		try {
			WOSession s = c != null && WOSession.class.isAssignableFrom(c) ? (WOSession) c.getDeclaredConstructor().newInstance() : new WOSession();
			sessions.put(s.sessionID(), s);
			return s;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the session", e);
		}
	}

	WOSession restoreSession(String id) {
		return sessions.get(id);
	}

	void removeSession(WOSession s) {
		sessions.remove(s.sessionID());
	}

	/** Handles one request: "/" and .../wa/[Class/]action run direct actions, .../wo/sessionID/pageID.elementID
	 * component actions, /resources/<path> serves the classpath file www/<path>. */
	public WOResponse dispatchRequest(WORequest request) {
		WOContext context = new ERXWOContext(request);
		ERXWOContext.setCurrentContext(context);
		try {
			String path = request.uri().replaceFirst("[?#].*", "");
			Matcher m = ROUTE.matcher(path);
			WOResponse response;
			if (path.startsWith("/resources/")) response = resource(path.substring("/resources/".length()));
			else if (!m.matches()) response = textResponse("Not found: " + path, 404);
			else if ("wo".equals(m.group(1))) response = componentAction(context, m.group(2) == null ? "" : m.group(2));
			else response = directAction(context, m.group(2) == null ? "" : m.group(2));
			WOSession s = context._session;
			if (s != null && s._terminated) response.appendHeader("wosid=; Path=/; Max-Age=0", "Set-Cookie");
			else if (s != null && !s.sessionID().equals(request.cookieValueForKey("wosid"))) response.appendHeader("wosid=" + s.sessionID() + "; Path=/; HttpOnly", "Set-Cookie");
			return response;
		} catch (RuntimeException e) {
			// On a RuntimeException this stub answers a plain-text 500 holding the stack trace,
			// whereas WebObjects passes the exception to the application's handleException, which
			// returns an error page.
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			System.err.println(trace);
			return textResponse("Error: " + trace, 500);
		} finally {
			ERXWOContext.setCurrentContext(null);
		}
	}

	private static WOResponse textResponse(String text, int status) {
		WOResponse r = new WOResponse();
		r.setStatus(status);
		r.setHeader("text/plain; charset=UTF-8", "Content-Type");
		r.setContent(text);
		return r;
	}

	/** A file of the classpath folder www/ whose extension has a known type. */
	private static WOResponse resource(String path) {
		String type = CONTENT_TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
		InputStream in = type == null || path.contains("..") ? null : WOApplication.class.getClassLoader().getResourceAsStream("www/" + path);
		if (in == null) return textResponse("Not found: /resources/" + path, 404);
		WOResponse r = new WOResponse();
		r.setHeader(type, "Content-Type");
		r.setContentStream(in, 4096, -1);
		return r;
	}

	private WOResponse directAction(WOContext context, String rest) {
		String[] parts = rest.isEmpty() ? new String[0] : rest.split("/");
		String action = parts.length == 0 ? "default" : parts[parts.length - 1];
		String className = parts.length > 1 ? parts[0] : "DirectAction";
		Class<?> c = directActionClasses.get(className);
		if (c == null) c = applicationPackageClass(className);
		if (c == null || !WODirectAction.class.isAssignableFrom(c)) return textResponse("No direct action class " + className, 404);
		try {
			c.getMethod(action + "Action");
		} catch (NoSuchMethodException e) {
			return textResponse("No direct action " + className + "/" + action, 404);
		}
		WODirectAction da = (WODirectAction) instantiate(c, WORequest.class, context.request());
		WOActionResults result = da.performActionNamed(action);
		return result != null ? result.generateResponse() : new WOResponse();
	}

	private WOResponse componentAction(WOContext context, String rest) {
		Matcher m = Pattern.compile("([^/]+)/(\\d+)(?:\\.(.+))?").matcher(rest);
		if (m.matches()) context._sessionID = m.group(1);
		WOSession s = m.matches() ? context.existingSession() : null;
		WOComponent page = s != null ? s.restorePage(m.group(2)) : null;
		if (page == null) {
			// An unknown session or page gives a 302 to wa/default here; WebObjects instead calls
			// handleSessionRestorationErrorInContext or handlePageRestorationErrorInContext, which
			// return an error page.
			WOResponse r = textResponse("Your session or page has expired.", 302);
			r.setHeader(WOContext.applicationURL() + "/wa/default", "Location");
			return r;
		}
		synchronized (s) {
			page._context = context;
			context._page = page;
			WOActionResults result = null;
			if (m.group(3) != null) {
				context._target = context._sender = m.group(3);
				page.takeValuesFromRequest(context.request(), context);
				result = page.invokeAction(context.request(), context);
			}
			return (result != null ? result : page).generateResponse();
		}
	}

	/** Starts the HTTP server on WOPort; arguments "-Key value" become System properties. */
	public static void main(String[] args, Class<? extends WOApplication> applicationClass) {
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].startsWith("-")) System.setProperty(args[i].substring(1), args[i + 1]);
		}
		try {
			WOApplication app = applicationClass.getConstructor().newInstance();
			int port = Integer.parseInt(XPProperties.get("WOPort", "8080"));
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/", app::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			System.out.println("Application " + app.name() + " listening on http://localhost:" + port + WOContext.applicationURL() + "/wa/default");
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot start the application", e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			WORequest request = new WORequest(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
					exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes());
			WOResponse response = dispatchRequest(request);
			response._headers.forEach((k, v) -> exchange.getResponseHeaders().put(k, v));
			byte[] body = response.content();
			boolean noBody = body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(response.status(), noBody ? -1 : body.length);
			if (!noBody) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		}
	}
}
