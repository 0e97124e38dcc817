/* Stand-in for WebObjects' EOEditingContext: tracks inserted and deleted objects until saveChanges commits them to EOObjectStore. */
package com.webobjects.eocontrol;

import java.util.ArrayList;
import java.util.List;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class EOEditingContext {
	private final List<EOEnterpriseObject> inserted = new ArrayList<>();
	private final List<EOEnterpriseObject> deleted = new ArrayList<>();

	public void insertObject(EOEnterpriseObject eo) {
		eo.setEditingContext(this);
		if (!inserted.contains(eo)) inserted.add(eo);
	}

	public void deleteObject(EOEnterpriseObject eo) {
		if (eo == null || inserted.remove(eo)) return;
		if (!deleted.contains(eo)) deleted.add(eo);
	}

	/**
	 * Commits with no validation and no change notifications, unlike EOF, whose saveChanges
	 * validates each object and can throw a validation exception.
	 */
	public void saveChanges() {
		synchronized (EOObjectStore.class) {
			for (EOEnterpriseObject eo : inserted) EOObjectStore.register(eo, null);
			for (EOEnterpriseObject eo : deleted) EOObjectStore.unregister(eo);
		}
		inserted.clear();
		deleted.clear();
	}

	@SuppressWarnings("unchecked")
	public <T> NSArray<T> objectsWithQualifier(String entityName, EOQualifier qualifier, List<EOSortOrdering> orderings) {
		NSMutableArray<T> result = new NSMutableArray<>();
		List<EOEnterpriseObject> candidates = new ArrayList<>(EOObjectStore.objects(entityName));
		for (EOEnterpriseObject eo : inserted) {
			if (eo.entityName().equals(entityName)) candidates.add(eo);
		}
		for (EOEnterpriseObject eo : candidates) {
			if (!deleted.contains(eo) && (qualifier == null || qualifier.evaluateWithObject(eo))) result.add((T) eo);
		}
		if (orderings != null) EOSortOrdering.sort(result, orderings);
		return result;
	}

	public void dispose() {
		inserted.clear();
		deleted.clear();
	}
}
