/* Stand-in for Project Wonder's ERXEC: makes editing contexts. */
package er.extensions.eof;

import com.webobjects.eocontrol.EOEditingContext;

public class ERXEC {
	public static EOEditingContext newEditingContext() {
		return new EOEditingContext();
	}
}
