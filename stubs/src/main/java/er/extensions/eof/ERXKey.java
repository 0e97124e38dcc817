/* Stand-in for Project Wonder's ERXKey: a typed key path that builds qualifiers and sort orderings. */
package er.extensions.eof;

import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.eocontrol.EOSortOrdering;

public class ERXKey<T> {
	private final String key;

	public ERXKey(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	public EOQualifier is(Object value) {
		return new EOKeyValueQualifier(key, "=", value);
	}

	public EOQualifier isNot(Object value) {
		return new EOKeyValueQualifier(key, "<>", value);
	}

	public EOQualifier isNull() {
		return is(null);
	}

	public EOQualifier isNotNull() {
		return isNot(null);
	}

	public EOQualifier isTrue() {
		return is(Boolean.TRUE);
	}

	public EOQualifier isFalse() {
		return ERXQ.or(is(Boolean.FALSE), isNull());
	}

	public <U> ERXKey<U> dot(ERXKey<U> other) {
		return new ERXKey<U>(key + "." + other.key());
	}

	public <U> ERXKey<U> dot(String other) {
		return new ERXKey<U>(key + "." + other);
	}

	public EOQualifier dot(EOQualifier qualifier) {
		return EOQualifier.onKeyPath(key, qualifier);
	}

	/**
	 * This gives a plain EOSortOrdering, where Wonder's asc returns its subclass ERXSortOrdering,
	 * and desc and ascInsensitive follow the same pattern.
	 */
	public EOSortOrdering asc() {
		return new EOSortOrdering(key, EOSortOrdering.CompareAscending);
	}

	public EOSortOrdering desc() {
		return new EOSortOrdering(key, EOSortOrdering.CompareDescending);
	}

	public EOSortOrdering ascInsensitive() {
		return new EOSortOrdering(key, EOSortOrdering.CompareCaseInsensitiveAscending);
	}

	public ERXSortOrdering.ERXSortOrderings ascs() {
		return new ERXSortOrdering.ERXSortOrderings(asc());
	}

	public ERXSortOrdering.ERXSortOrderings descs() {
		return new ERXSortOrdering.ERXSortOrderings(desc());
	}

	public ERXSortOrdering.ERXSortOrderings ascInsensitives() {
		return new ERXSortOrdering.ERXSortOrderings(ascInsensitive());
	}

	public String toString() {
		return key;
	}
}
