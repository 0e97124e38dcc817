/* Stand-in for WebObjects' EOEnterpriseObject: an object of the in-memory store, kept by an editing context. */
package com.webobjects.eocontrol;

import com.webobjects.foundation.NSKeyValueCodingAdditions;

public interface EOEnterpriseObject extends NSKeyValueCodingAdditions {
	EOEditingContext editingContext();

	void setEditingContext(EOEditingContext editingContext);

	String entityName();

	Integer rawPrimaryKey();

	void setRawPrimaryKey(Integer primaryKey);
}
