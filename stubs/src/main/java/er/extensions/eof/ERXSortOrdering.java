/* Stand-in for Project Wonder's ERXSortOrdering: only its list ERXSortOrderings. */
package er.extensions.eof;

import java.util.Collection;
import java.util.List;

import com.webobjects.eocontrol.EOSortOrdering;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class ERXSortOrdering {
	public static class ERXSortOrderings extends NSMutableArray<EOSortOrdering> {
		private static final long serialVersionUID = 1L;

		public ERXSortOrderings(EOSortOrdering ordering) {
			super(ordering);
		}

		/**
		 * The ordering is added to this same list in place and the list is returned, so a stored
		 * ERXSortOrderings grows with each call; Wonder's then returns a new list.
		 */
		public ERXSortOrderings then(EOSortOrdering ordering) {
			add(ordering);
			return this;
		}

		public <T> void sort(List<T> objects) {
			EOSortOrdering.sort(objects, this);
		}

		public <T> NSArray<T> sorted(Collection<T> objects) {
			NSMutableArray<T> result = new NSMutableArray<>(objects);
			sort(result);
			return result;
		}
	}
}
