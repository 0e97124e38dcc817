/*
 * Key-value access for templates to a container's children. A key path such as article.left.@count
 * is split by QueryKeyPath into class, position and operator. The subclass's fetch runs once per
 * class-and-position key, and the operator is then applied to the cached result.
 */
package it.belmedor.alutec.app;

import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;
import com.webobjects.foundation.NSMutableDictionary;

import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.XTUser;

abstract class Query implements NSKeyValueCodingAdditions {
	
	protected final XTContainer container;
	protected final XTUser user;
	private NSMutableDictionary<String,Object> cache;

	public Query(XTContainer container, XTUser user) {
		this.container = container;
		this.user = user;
		this.cache = new NSMutableDictionary<String,Object>();
	}

	protected abstract Object fetch(String klass, String position);

	/**
	 * Writes through key-value coding are ignored.
	 */
	public final void takeValueForKey(Object value, String key) {
	}

	public final void takeValueForKeyPath(Object value, String keyPath) {
	}

	public Object valueForKey(String key) {
		return valueForKeyPath(key);
	}

	public Object valueForKeyPath(String keyPath) {
		QueryKeyPath queryKeyPath = new QueryKeyPath(keyPath);
		String cacheKey = queryKeyPath.cacheKey;
		String klass = queryKeyPath.klass;
		String position = queryKeyPath.position;
		String operator = queryKeyPath.operator;
		
		// The cache key leaves out the operator, so article.left and article.left.@count share one
		// fetch; null results are never stored and are fetched again on the next call.
		boolean isCached = cache.containsKey(cacheKey);
		Object result = isCached ? cache.objectForKey(cacheKey) : fetch(klass, position);
		
		if (result == null) return null;

		if (!isCached) {
			cache.setObjectForKey(result, cacheKey);
		}
		
		return operator.isEmpty() ? result : NSKeyValueCoding.DefaultImplementation.valueForKey(result, operator);
	}
	
}
