/* Stand-in for Project Wonder's ERJavaMail (the JavaMail framework principal): address syntax check and
 * the administrator address (`it.belmedor.xtro.AdminEmail` in the Properties resource). */
package er.javamail;

import it.belmedor.utilities.XPProperties;
import java.util.regex.Pattern;

public class ERJavaMail {
	private static final ERJavaMail SHARED = new ERJavaMail();
	private static final String ATOM = "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+";
	private static final String LABEL = "[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?";
	private static final Pattern ADDRESS = Pattern.compile(ATOM + "(?:\\." + ATOM + ")*@(?:" + LABEL + "\\.)+[A-Za-z]{2,63}");

	public static ERJavaMail sharedInstance() {
		return SHARED;
	}

	/** RFC 5321/5322 addr-spec with a dot-atom local part (max 64 chars) and a DNS domain with a TLD. */
	public boolean isValidEmail(String email) {
		if (email == null || email.length() > 254) return false;
		int at = email.lastIndexOf('@');
		return at > 0 && at <= 64 && ADDRESS.matcher(email).matches();
	}

	public String adminEmail() {
		return XPProperties.get("it.belmedor.xtro.AdminEmail", null);
	}
}
