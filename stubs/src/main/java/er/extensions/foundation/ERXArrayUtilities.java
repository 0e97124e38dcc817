/* Stand-in for Project Wonder's ERXArrayUtilities. */
package er.extensions.foundation;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

public class ERXArrayUtilities {
	public static <T> NSArray<T> reverse(Collection<T> objects) {
		NSMutableArray<T> result = new NSMutableArray<>(objects);
		Collections.reverse(result);
		return result;
	}

	public static <T> NSArray<T> distinct(Collection<T> objects) {
		return new NSArray<T>(new LinkedHashSet<T>(objects));
	}
}
