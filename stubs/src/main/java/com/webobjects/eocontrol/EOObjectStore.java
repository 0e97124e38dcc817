/* Stand-in for the database behind WebObjects' EOF: the committed objects of every entity, held in memory. */
package com.webobjects.eocontrol;

import java.util.HashMap;
import java.util.Map;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class EOObjectStore {
	private static final Map<String, NSMutableArray<EOEnterpriseObject>> objects = new HashMap<>();
	private static final Map<String, Integer> lastPrimaryKeys = new HashMap<>();

	/** Commits an object; a null key gives it the entity's next primary key. */
	public static synchronized void register(EOEnterpriseObject eo, Integer primaryKey) {
		String entity = eo.entityName();
		int last = lastPrimaryKeys.getOrDefault(entity, 0);
		Integer pk = primaryKey != null ? primaryKey : last + 1;
		lastPrimaryKeys.put(entity, Math.max(last, pk));
		eo.setRawPrimaryKey(pk);
		NSMutableArray<EOEnterpriseObject> list = objects.computeIfAbsent(entity, k -> new NSMutableArray<>());
		if (!list.contains(eo)) list.add(eo);
	}

	public static synchronized void unregister(EOEnterpriseObject eo) {
		NSMutableArray<EOEnterpriseObject> list = objects.get(eo.entityName());
		if (list != null) list.remove(eo);
	}

	public static synchronized NSArray<EOEnterpriseObject> objects(String entityName) {
		NSMutableArray<EOEnterpriseObject> list = objects.get(entityName);
		return list == null ? new NSArray<>() : list.immutableClone();
	}
}
