/* Stand-in for the wopaypal framework's PayPal IPN (Instant Payment Notification) listener. The
 * notification posted to .../wa/PayPalAction/ipn is checked by the stand-in verifier, which plays PayPal's
 * "cmd=_notify-validate" post-back: billing is not rebuilt, so it always answers INVALID; only test code
 * hands in a verifier of its own. The delegate is then called for the verdict and payment_status. */
package it.weltelix.wopaypal;

import com.webobjects.appserver.WOApplication;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSLog;

public final class IPNListener {
	public interface XDelegate {
		void processValidPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
		void processInvalidPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
		void processDeniedPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
		void processFailedPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
		void processPendingPaypalTransaction(NSDictionary<String, NSArray<Object>> formValues);
	}

	private static volatile XDelegate delegate;
	/** PayPal's answer to a notification's post-back: "VERIFIED" or "INVALID". */
	public interface Verifier {
		String verify(NSDictionary<String, NSArray<Object>> formValues);
	}

	private static final Verifier INVALID = formValues -> "INVALID";
	private static volatile Verifier verifier = INVALID;

	private IPNListener() {}

	/** Installs the delegate and registers the PayPalAction direct action class (answers .../wa/PayPalAction/ipn). */
	public static void setDelegate(XDelegate aDelegate) {
		delegate = aDelegate;
		WOApplication.registerDirectActionClass("PayPalAction", PayPalAction.class);
	}

	/** For tests only: replaces the verifier; null restores the stand-in's, which answers INVALID. */
	public static void setVerifier(Verifier aVerifier) {
		verifier = aVerifier == null ? INVALID : aVerifier;
	}

	/** Verifies the notification and calls the delegate; false when no delegate is installed. */
	static boolean process(NSDictionary<String, NSArray<Object>> formValues) {
		XDelegate d = delegate;
		if (d == null) return false;
		String verdict = verifier.verify(formValues);
		NSArray<Object> status = formValues == null ? null : formValues.get("payment_status");
		String paymentStatus = status == null || status.isEmpty() ? "" : String.valueOf(status.get(0));
		NSLog.out.appendln("IPN " + verdict + " payment_status=" + paymentStatus);
		if (!"VERIFIED".equals(verdict)) {
			d.processInvalidPaypalTransaction(formValues);
			return true;
		}
		switch (paymentStatus) {
			case "Completed": d.processValidPaypalTransaction(formValues); break;
			case "Pending": d.processPendingPaypalTransaction(formValues); break;
			case "Denied": d.processDeniedPaypalTransaction(formValues); break;
			case "Failed": d.processFailedPaypalTransaction(formValues); break;
			default: NSLog.out.appendln("IPN payment_status not handled: " + paymentStatus);
		}
		return true;
	}
}
