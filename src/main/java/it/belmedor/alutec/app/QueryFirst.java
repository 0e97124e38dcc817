/*
 * Key-path query for the first child of a published container with a given class and layout
 * position, as visible to the user, sharing Query's parse-and-cache path with QueryChildren.
 * Accessors build keys such as event or event.right, and the position defaults to center.
 */
package it.belmedor.alutec.app;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class QueryFirst extends Query {

	public QueryFirst(XTContainer container, XTUser user) {
		super(container, user);
	}

	@Override
	protected XTContainer fetch(String klass, String position) {
		// Null for a null or unpublished container, and when no child matches; such lookups are
		// repeated on each call because Query does not cache null.
		return (container != null && container.isPublished() ? container.firstContainer(user, klass, position) : null);
	}
	
	public XTContainer section() {
		return cast(valueForKey("section"));
	}
	public XTContainer section(String position) {
		return cast(valueForKey("section." + position));
	}
	
	public XTContainer article() {
		return cast(valueForKey("article"));
	}
	public XTContainer article(String position) {
		return cast(valueForKey("article." + position));
	}	
	
	public XTContainer product() {
		return cast(valueForKey("product"));
	}
	public XTContainer product(String position) {
		return cast(valueForKey("product." + position));
	}
	
	public XTContainer gallery() {
		return cast(valueForKey("gallery"));
	}
	public XTContainer gallery(String position) {
		return cast(valueForKey("gallery." + position));
	}	
	
	public XTContainer image() {
		return cast(valueForKey("image"));
	}
	public XTContainer image(String position) {
		return cast(valueForKey("image." + position));
	}
	
	public XTContainer file() {
		return cast(valueForKey("file"));
	}
	public XTContainer file(String position) {
		return cast(valueForKey("file." + position));
	}
	
	public XTContainer event() {
		return cast(valueForKey("event"));
	}
	public XTContainer event(String position) {
		return cast(valueForKey("event." + position));
	}
	
	public XTContainer address() {
		return cast(valueForKey("address"));
	}
	public XTContainer address(String position) {
		return cast(valueForKey("address." + position));
	}
	
	/**
	 * Keys carry no operator, so the value is the container that fetch returned.
	 */
	private XTContainer cast(Object object) {
		return (XTContainer) object;
	}

}
