/* Stand-in for Project Wonder's ERXS: sort ordering shortcuts. */
package er.extensions.eof;

import java.util.Collection;
import java.util.List;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class ERXS {
	public static <T> NSArray<T> sorted(Collection<T> objects, List<EOSortOrdering> orderings) {
		NSMutableArray<T> result = new NSMutableArray<>(objects);
		EOSortOrdering.sort(result, orderings);
		return result;
	}
}
