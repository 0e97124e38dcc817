/* Stand-in for the reCAPTCHA v3 verification result. Google's service is not rebuilt: the token posted as
 * `g-recaptcha-response` is read as `<action>:<score>` (score a number from 0 to 1); no token or any other
 * form gives success false. */
package it.belmedor.utilities.dto;

public class ReCAPTCHAResponse {
	private final boolean success;
	private final Double score;
	private final String action;

	private ReCAPTCHAResponse(boolean success, Double score, String action) {
		this.success = success;
		this.score = score;
		this.action = action;
	}

	public static ReCAPTCHAResponse fromToken(String gRecaptchaResponse) {
		String t = gRecaptchaResponse == null ? "" : gRecaptchaResponse.trim();
		int colon = t.lastIndexOf(':');
		if (colon > 0 && t.substring(0, colon).matches("[A-Za-z0-9_/]+")) {
			try {
				double score = Double.parseDouble(t.substring(colon + 1));
				if (score >= 0 && score <= 1) return new ReCAPTCHAResponse(true, score, t.substring(0, colon));
			} catch (NumberFormatException e) {
				// not a score: fall through
			}
		}
		return new ReCAPTCHAResponse(false, null, null);
	}

	public boolean success() {
		return success;
	}

	public Double score() {
		return score;
	}

	public String action() {
		return action;
	}
}
