/* Stand-in for the belmedor admin tools' PasswordService: random tokens (160 bits from SecureRandom,
 * prefixed with the time in base 36 so that two tokens practically never collide). */
package it.belmedor.server.admin.tools;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class PasswordService {
	private static final SecureRandom RANDOM = new SecureRandom();

	private PasswordService() {}

	public static String almostUniqueAndRandomString() {
		return Long.toString(System.currentTimeMillis(), 36) + new BigInteger(160, RANDOM).toString(36);
	}
}
