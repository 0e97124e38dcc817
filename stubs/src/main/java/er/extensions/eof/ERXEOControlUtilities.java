/* Stand-in for Project Wonder's ERXEOControlUtilities. */
package er.extensions.eof;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.eocontrol.EOEnterpriseObject;
import com.webobjects.eocontrol.EOQualifier;

public class ERXEOControlUtilities {
	public static Integer objectCountWithQualifier(EOEditingContext ec, String entityName, EOQualifier qualifier) {
		// Fetches the matching objects and counts them in memory, where Wonder's method runs a
		// count query in the database.
		return ec.objectsWithQualifier(entityName, qualifier, null).count();
	}

	public static boolean eoEquals(EOEnterpriseObject a, EOEnterpriseObject b) {
		if (a == b) return true;
		return a != null && b != null && a.entityName().equals(b.entityName()) && a.rawPrimaryKey() != null && a.rawPrimaryKey().equals(b.rawPrimaryKey());
	}
}
