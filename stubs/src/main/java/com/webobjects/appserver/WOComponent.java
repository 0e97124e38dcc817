/* Stand-in for WebObjects' WOComponent: a page or part rendered from its template (see WOTemplate), with key-value
 * coding, bindings from the parent's tag, and the three request phases. A page is kept in the session once it
 * renders a component action, so its variables live across those requests. */
package com.webobjects.appserver;

import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

import java.util.HashMap;
import java.util.Map;

public class WOComponent implements WOActionResults, NSKeyValueCodingAdditions {
	WOContext _context;
	WOComponent _parent;
	WOTemplate.Tag _woTag; // the tag that placed this component in its parent's template
	String _elementID; // null for a page
	String _pageID;
	final Map<String, WOComponent> _subcomponents = new HashMap<>();

	public WOComponent(WOContext context) {
		_context = context;
	}

	public WOContext context() {
		return _context;
	}

	public WORequest request() {
		return context().request();
	}

	public WOSession session() {
		return context().session();
	}

	public boolean hasSession() {
		return context().hasSession();
	}

	public WOApplication application() {
		return WOApplication.application();
	}

	public <T extends WOComponent> T pageWithName(Class<T> componentClass) {
		return WOApplication.create(componentClass, context());
	}

	public WOComponent parent() {
		return _parent;
	}

	public boolean isStateless() {
		return false;
	}

	public boolean synchronizesVariablesWithBindings() {
		return true;
	}

	/** Called after each use of a stateless component: it drops the nested component instances too. */
	public void reset() {
		_subcomponents.clear();
	}

	public boolean hasBinding(String name) {
		return _woTag != null && _woTag.attrs.containsKey(name);
	}

	public Object valueForBinding(String name) {
		return hasBinding(name) ? WOTemplate.value(_woTag, name, _parent) : null;
	}

	public boolean booleanValueForBinding(String name) {
		return WOTemplate.truthy(valueForBinding(name));
	}

	public void appendToResponse(WOResponse response, WOContext context) {
		_context = context;
		new WOTemplate.Walk(WOTemplate.Phase.APPEND, context, response).component(this);
	}

	public void takeValuesFromRequest(WORequest request, WOContext context) {
		_context = context;
		new WOTemplate.Walk(WOTemplate.Phase.TAKE, context, null).component(this);
	}

	public WOActionResults invokeAction(WORequest request, WOContext context) {
		_context = context;
		new WOTemplate.Walk(WOTemplate.Phase.INVOKE, context, null).component(this);
		return context._invoked ? context._result : null;
	}

	/** Renders this component as the page of a response. */
	@Override
	public WOResponse generateResponse() {
		WOResponse response = new WOResponse();
		response.setHeader("text/html; charset=UTF-8", "Content-Type");
		WOContext context = context();
		WOComponent previous = context._page;
		context._page = this;
		try {
			appendToResponse(response, context);
		} finally {
			context._page = previous;
		}
		return response;
	}

	@Override
	public Object valueForKey(String key) {
		return NSKeyValueCoding.DefaultImplementation.valueForKey(this, key);
	}

	@Override
	public void takeValueForKey(Object value, String key) {
		NSKeyValueCoding.DefaultImplementation.takeValueForKey(this, value, key);
	}

	@Override
	public Object valueForKeyPath(String keyPath) {
		return NSKeyValueCodingAdditions.Utility.valueForKeyPath(this, keyPath);
	}

	@Override
	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.Utility.takeValueForKeyPath(this, value, keyPath);
	}
}
