/*
 * Parses a query key path of the form type, optional .position, optional .@operator into the parts
 * Query needs.
 */
package it.belmedor.alutec.app;

import org.apache.commons.lang3.StringUtils;

class QueryKeyPath {

	private static final String defaultPosition = "center";
	private static final String keyPathSeparator  = ".";
	private static final String keyPathOperator  = "@";
	public final String cacheKey;
	public final String klass;
	public final String position;
	public final String operator;

	/**
	 * For article.left.@count, cacheKey is article.left, klass is the class mapped from article,
	 * position is left and operator is count. For section, cacheKey is section, position is center
	 * and operator is empty; an unmapped type gives a null klass.
	 */
	public QueryKeyPath(String keyPath) {
		cacheKey = extractCacheKey(keyPath);
		klass = extractKlass(cacheKey);
		position = extractPosition(cacheKey);
		operator = extractOperator(keyPath);
	}
	
	private String extractCacheKey(String keyPath) {
		return StringUtils.substringBefore(keyPath, keyPathSeparator + keyPathOperator);
	}
	
	private String extractKlass(String cacheKey) {
		String klassMapKey = StringUtils.substringBefore(cacheKey, keyPathSeparator);
		return QueryKlassMap.map.objectForKey(klassMapKey);
	}
	
	private String extractPosition(String cacheKey) {
		String position = StringUtils.substringAfter(cacheKey, keyPathSeparator);
		return position.isEmpty() ? defaultPosition : position;
	}
	
	private String extractOperator(String keyPath) {
		return StringUtils.substringAfter(keyPath, keyPathOperator);
	}
	
}
