/* Stand-in for Project Wonder's ERXGenericRecord: the base of every entity; attributes and relationships are kept in a map. */
package er.extensions.eof;

import java.util.HashMap;
import java.util.Map;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.foundation.NSKeyValueCoding;
import com.webobjects.foundation.NSKeyValueCodingAdditions;

public abstract class ERXGenericRecord implements EOEnterpriseObject {
	private final Map<String, Object> storedValues = new HashMap<>();
	private EOEditingContext editingContext;
	private Integer rawPrimaryKey;

	public Object storedValueForKey(String key) {
		return storedValues.get(key);
	}

	public void takeStoredValueForKey(Object value, String key) {
		storedValues.put(key, value);
	}

	public Object valueForKey(String key) {
		if (NSKeyValueCoding.DefaultImplementation.canGet(this, key)) return NSKeyValueCoding.DefaultImplementation.valueForKey(this, key);
		return storedValueForKey(key);
	}

	public void takeValueForKey(Object value, String key) {
		if (NSKeyValueCoding.DefaultImplementation.canSet(this, key)) NSKeyValueCoding.DefaultImplementation.takeValueForKey(this, value, key);
		else takeStoredValueForKey(value, key);
	}

	public Object valueForKeyPath(String keyPath) {
		return NSKeyValueCodingAdditions.Utility.valueForKeyPath(this, keyPath);
	}

	public void takeValueForKeyPath(Object value, String keyPath) {
		NSKeyValueCodingAdditions.Utility.takeValueForKeyPath(this, value, keyPath);
	}

	public EOEditingContext editingContext() {
		return editingContext;
	}

	public void setEditingContext(EOEditingContext editingContext) {
		this.editingContext = editingContext;
	}

	public String entityName() {
		// The entity name is the Java class's simple name, so each subclass must be named exactly
		// as its entity; Wonder reads it from the class description instead.
		return getClass().getSimpleName();
	}

	/**
	 * Only an Integer key given through setRawPrimaryKey is held, while Wonder's rawPrimaryKey
	 * returns an Object taken from the object's global ID.
	 */
	public Integer rawPrimaryKey() {
		return rawPrimaryKey;
	}

	public void setRawPrimaryKey(Integer primaryKey) {
		rawPrimaryKey = primaryKey;
	}

	public String primaryKey() {
		return rawPrimaryKey == null ? null : rawPrimaryKey.toString();
	}

	/** Every editing context shares the store's objects, so the local instance is the object itself. */
	@SuppressWarnings("unchecked")
	public <T extends EOEnterpriseObject> T localInstanceIn(EOEditingContext ec) {
		// An object with no editing context takes ec as its own here, so its editingContext() is
		// no longer null after this call.
		if (editingContext == null) editingContext = ec;
		return (T) this;
	}

	public String toString() {
		return entityName() + "[" + rawPrimaryKey + "]";
	}
}
