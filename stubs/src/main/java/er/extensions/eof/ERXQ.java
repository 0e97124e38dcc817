/* Stand-in for Project Wonder's ERXQ: qualifier shortcuts. */
package er.extensions.eof;

import java.util.Arrays;
import java.util.Collection;

import com.webobjects.eocontrol.EOAndQualifier;
import com.webobjects.eocontrol.EOKeyValueQualifier;
import com.webobjects.eocontrol.EOOrQualifier;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSArray;

public class ERXQ {
	public static EOQualifier and(EOQualifier... qualifiers) {
		return new EOAndQualifier(Arrays.asList(qualifiers));
	}

	public static EOQualifier or(EOQualifier... qualifiers) {
		return new EOOrQualifier(Arrays.asList(qualifiers));
	}

	public static EOQualifier is(String key, Object value) {
		return new EOKeyValueQualifier(key, "=", value);
	}

	public static <T> NSArray<T> filtered(Collection<T> objects, EOQualifier qualifier) {
		return EOQualifier.filteredArrayWithQualifier(objects, qualifier);
	}
}
