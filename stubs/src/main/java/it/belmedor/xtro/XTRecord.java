/* Stand-in helper for the CMS model's generated entity base classes: typed access to the stored values of an
 * ERXGenericRecord, to-many arrays, and fetches from the in-memory object store. */
package it.belmedor.xtro;

import java.math.BigDecimal;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXGenericRecord;

public abstract class XTRecord extends ERXGenericRecord {
	protected String str(String key) {
		return (String) storedValueForKey(key);
	}

	/** A flag stored as Boolean or number; missing means false. */
	protected boolean flag(String key) {
		Object v = storedValueForKey(key);
		return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).intValue() != 0;
	}

	protected Integer integer(String key) {
		Object v = storedValueForKey(key);
		return v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : null;
	}

	protected BigDecimal decimal(String key) {
		Object v = storedValueForKey(key);
		return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
	}

	protected void set(String key, Object value) {
		takeStoredValueForKey(value, key);
	}

	/** The stored array of a to-many relationship, created empty on first use. */
	@SuppressWarnings("unchecked")
	protected <T> NSMutableArray<T> toMany(String key) {
		NSMutableArray<T> list = (NSMutableArray<T>) storedValueForKey(key);
		if (list == null) set(key, list = new NSMutableArray<T>());
		return list;
	}

	protected static <T extends XTRecord> T create(EOEditingContext ec, T eo) {
		ec.insertObject(eo);
		return eo;
	}

	protected static <T> NSArray<T> fetch(EOEditingContext ec, String entity, EOQualifier q, NSArray<EOSortOrdering> orderings) {
		return ec.objectsWithQualifier(entity, q, orderings);
	}

	/** The one object matching; null when none, IllegalStateException when several. */
	protected static <T> T fetchOne(EOEditingContext ec, String entity, EOQualifier q) {
		NSArray<T> found = fetch(ec, entity, q, null);
		if (found.count() > 1) throw new IllegalStateException(found.count() + " " + entity + " objects match " + q);
		return found.isEmpty() ? null : found.objectAtIndex(0);
	}
}
