/*
 * Key-path query that returns the children of a published container with a given class and layout
 * position, as visible to the user. Each typed accessor forms a key such as article or
 * article.left and goes through Query's shared cache; without a position the lookup uses center.
 */
package it.belmedor.alutec.app;

import com.webobjects.foundation.NSArray;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

public class QueryChildren extends Query {
	
	public QueryChildren(XTContainer container, XTUser user) {
		super(container, user);
	}
	
	@Override
	protected NSArray<XTContainer> fetch(String klass, String position) {
		// A null or unpublished container yields null, which Query does not cache.
		return (container != null && container.isPublished() ? container.containers(user, klass, position) : null);
	}
	
	/**
	 * section() and section("center") build different cache keys for the same query, so each is
	 * fetched and stored separately.
	 */
	public NSArray<XTContainer> section() {
		return cast(valueForKey("section"));
	}
	public NSArray<XTContainer> section(String position) {
		return cast(valueForKey("section." + position));
	}
	
	public NSArray<XTContainer> article() {
		return cast(valueForKey("article"));
	}
	public NSArray<XTContainer> article(String position) {
		return cast(valueForKey("article." + position));
	}	
	
	public NSArray<XTContainer> product() {
		return cast(valueForKey("product"));
	}
	public NSArray<XTContainer> product(String position) {
		return cast(valueForKey("product." + position));
	}
	
	public NSArray<XTContainer> gallery() {
		return cast(valueForKey("gallery"));
	}
	public NSArray<XTContainer> gallery(String position) {
		return cast(valueForKey("gallery." + position));
	}	
	
	public NSArray<XTContainer> image() {
		return cast(valueForKey("image"));
	}
	public NSArray<XTContainer> image(String position) {
		return cast(valueForKey("image." + position));
	}
	
	public NSArray<XTContainer> file() {
		return cast(valueForKey("file"));
	}
	public NSArray<XTContainer> file(String position) {
		return cast(valueForKey("file." + position));
	}
	
	public NSArray<XTContainer> event() {
		return cast(valueForKey("event"));
	}
	public NSArray<XTContainer> event(String position) {
		return cast(valueForKey("event." + position));
	}
	
	public NSArray<XTContainer> address() {
		return cast(valueForKey("address"));
	}
	public NSArray<XTContainer> address(String position) {
		return cast(valueForKey("address." + position));
	}
	
	@SuppressWarnings("unchecked")
	private NSArray<XTContainer> cast(Object object) {
		return (NSArray<XTContainer>) object;
	}
	
}
