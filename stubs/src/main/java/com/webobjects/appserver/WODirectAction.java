/* Stand-in for WebObjects' WODirectAction: a request handler object whose <name>Action() methods are run by name. */
package com.webobjects.appserver;

import java.lang.reflect.InvocationTargetException;

public abstract class WODirectAction {
	private final WORequest _request;

	public WODirectAction(WORequest request) {
		_request = request;
		if (request._context == null) new WOContext(request);
	}

	public WORequest request() {
		return _request;
	}

	public WOContext context() {
		return _request._context;
	}

	public WOSession session() {
		return context().session();
	}

	public WOSession existingSession() {
		return context().existingSession();
	}

	public WOComponent pageWithName(String name) {
		return WOApplication.create(name, context());
	}

	/**
	 * This stub defines no defaultAction, unlike WebObjects' WODirectAction, so the action name
	 * "default" fails here unless a subclass adds that method.
	 */
	public WOActionResults performActionNamed(String actionName) {
		try {
			return (WOActionResults) getClass().getMethod(actionName + "Action").invoke(this);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No action " + actionName + " in " + getClass().getName(), e);
		}
	}
}
