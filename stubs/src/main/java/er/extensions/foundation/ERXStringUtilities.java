/* Stand-in for Project Wonder's ERXStringUtilities. */
package er.extensions.foundation;

public class ERXStringUtilities {
	public static String capitalize(String s) {
		return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
