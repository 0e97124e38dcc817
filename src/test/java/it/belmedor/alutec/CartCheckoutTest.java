/*
 * Tests the shop's cart, checkout and PayPal notification handling through HTTP as a signed-in
 * customer, checking pages, stored orders and mails. Each test builds its own user and cart
 * directly with newCart. A Shopper then signs in, keeps the last page it received, and fills in
 * and submits that page's forms by button label, so every call acts on whatever the previous call
 * returned. Notifications are posted to PayPalAction/ipn; tests that need a "VERIFIED" verdict set
 * a stub verifier on the static IPNListener and reset it to null in finally, so later tests see
 * the default verifier again. Totals trace from the cart: 4 × 45.00 less 10% is 162.00, plus 2 ×
 * 120.00 gives 402.00, and 22% VAT makes 490.44.
 */
package it.belmedor.alutec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSMutableArray;

import er.extensions.eof.ERXEC;
import er.extensions.eof.ERXGenericRecord;
import er.extensions.eof.ERXQ;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTOrder;
import it.belmedor.xtro.XTOrderLine;
import it.belmedor.xtro.XTPaymentMethod;
import it.belmedor.xtro.XTUser;
import it.weltelix.wopaypal.IPNListener;

class CartCheckoutTest extends SiteTestSupport {
	/**
	 * Every test user gets PASSWORD. PAYPAL is the receiver the site accepts in notifications and
	 * names as business in the PayPal redirect.
	 */
	private static final String PASSWORD = "Carrello2024!", PAYPAL = "pagamenti@alutec.example";

	/** A browser keeping its session cookie, which reads the forms of the last page and submits them. */
	private static final class Shopper {
		/**
		 * Each Shopper has its own cookie store and so its own session.
		 */
		final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		final XTOrder cart;
		/**
		 * Overwritten by every send; click and submit always read the most recent response.
		 */
		String page;

		Shopper(XTOrder cart) throws Exception {
			this.cart = cart;
			// Signs in with a GET and expects a 301 redirect, which is not followed.
			assertEquals(301, send(action("login?da=viewCart&password=" + PASSWORD + "&username=" + enc(cart.theEmail())), null).statusCode());
		}

		HttpResponse<String> send(String path, String form) throws Exception {
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path));
			if (form != null) b.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
			HttpResponse<String> r = http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			page = r.body();
			return r;
		}

		HttpResponse<String> open(String path) throws Exception {
			return send(path, null);
		}

		/** Opens a redirect's target in the site; returns its location. */
		String follow(HttpResponse<String> redirect) throws Exception {
			// Scheme, host and fragment are stripped so the target is requested against base. The
			// full location, fragment included, is returned so callers can check anchors such as
			// "#delivery".
			String location = redirect.headers().firstValue("Location").orElseThrow();
			open(location.replaceFirst("^https?://[^/]+", "").replaceFirst("#.*", ""));
			return location;
		}

		HttpResponse<String> click(String link, int n) throws Exception {
			// The link text is used as a regex without quoting, and n counts from zero: find runs
			// n + 1 times. Example: n = 1 selects the second "Elimina" link, the AL-4590 line.
			// With too few matches, group throws.
			Matcher m = Pattern.compile("<a href=\"([^\"]+)\"[^>]*>" + link + "</a>").matcher(page);
			for (int i = 0; i <= n; i++) m.find();
			return open(m.group(1));
		}

		/** Submits the form of the button with its text fields as shown and the choices: an option's label, "id=value" of a text field, "[x]" ticks its check box. */
		HttpResponse<String> submit(String button, String... choices) throws Exception {
			// The form is the text from the nearest "<form action=\"" before the button to the
			// first "</form>" after it.
			int at = page.indexOf("value=\"" + button + "\"");
			String form = page.substring(page.lastIndexOf("<form action=\"", at), page.indexOf("</form>", at));
			Map<String, String> values = new LinkedHashMap<>(), ids = new LinkedHashMap<>();
			// Every text field is resubmitted with its shown value, and its id, when present, is
			// mapped to its name so choices can name a field by id. ids.put runs as the loop step,
			// after each value is stored.
			for (Matcher m = Pattern.compile("type=\"text\" name=\"([^\"]+)\" value=\"([^\"]*)\"(?: id=\"([^\"]+)\")?").matcher(form); m.find(); ids.put(m.group(3), m.group(1))) values.put(m.group(1), m.group(2));
			for (String c : choices) {
				// "[x]" always ticks the first check box of the form.
				if (c.equals("[x]")) values.put(field(form, "type=\"checkbox\" name=\"([^\"]+)\""), "on");
				else if (c.contains("=")) values.put(ids.getOrDefault(c.split("=")[0], c.split("=")[0]), c.split("=")[1]);
				else values.put(field(form, "<select name=\"([^\"]+)\">(?:(?!</select>).)*<option value=\"([^\"]+)\"[^>]*>" + Pattern.quote(c) + "</option>"), lastValue);
			}
			// The clicked button's name and label are sent, which is how the site tells one submit
			// button from another.
			values.put(field(form, "type=\"submit\" name=\"([^\"]+)\" value=\"" + Pattern.quote(button) + "\""), button);
			// 14 is the length of "<form action=\"", so the substring is the action URL up to its
			// closing quote.
			return send(form.substring(14, form.indexOf('"', 14)), values.entrySet().stream().map(e -> e.getKey() + "=" + enc(e.getValue())).collect(Collectors.joining("&")));
		}

		/**
		 * Holds group 2 of the latest field match, or null when the regex has one group. It is
		 * read only right after the field call that sets it.
		 */
		private String lastValue;

		private String field(String form, String regex) {
			Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(form);
			assertTrue(m.find(), regex);
			lastValue = m.groupCount() > 1 ? m.group(2) : null;
			return m.group(1);
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Inserts first and then sets the values stored by key; pairs alternate key and value, so an
	 * odd count ends in an index error.
	 */
	private static <T extends ERXGenericRecord> T insert(EOEditingContext ec, T eo, Object... keysAndValues) {
		ec.insertObject(eo);
		for (int i = 0; i < keysAndValues.length; i += 2) eo.takeStoredValueForKey(keysAndValues[i + 1], (String) keysAndValues[i]);
		return eo;
	}

	/** A new user (with name, address and privacy consent) with an open cart of 4 AL-4040 at 10% off and 2 AL-4590, of which 3 are in stock: 490.44 with VAT. */
	private static XTOrder newCart(String name) {
		EOEditingContext ec = ERXEC.newEditingContext();
		// The nanoTime suffix makes each call's username unique, so tests never collide with one
		// another or with earlier runs.
		XTUser user = XTUser.createActiveUser(ec, name + "-" + System.nanoTime() + "@example.com");
		user.setTheEmail(user.theUsername());
		user.setThePassword(PASSWORD);
		user.setTheName("Cliente");
		user.setTheSurname(name);
		user.setAllowPrivacy(true);
		XTAddress a = user.mainAddress();
		a.setTheStreet("Via Po 3");
		a.setTheZipCode("10123");
		a.setTheTown("Torino");
		a.setTheState("TO");
		a.setIdCountry("IT");
		// Status 0 marks the order as an open cart.
		XTOrder cart = insert(ec, new XTOrder(), "customer", user, "theStatus", 0);
		NSMutableArray<XTOrderLine> lines = new NSMutableArray<>();
		lines.add(insert(ec, new XTOrderLine(), "order", cart, "product", ec.objectsWithQualifier("XTProduct", ERXQ.is("theCode", "AL-4040"), null).objectAtIndex(0), "theDescription", "Profilo 40x40 (AL-4040)",
				"theQuantity", 4, "theStandardPrice", "45.00", "theVatRate", 22, "theDiscount", 10));
		lines.add(insert(ec, new XTOrderLine(), "order", cart, "product", ec.objectsWithQualifier("XTProduct", ERXQ.is("theCode", "AL-4590"), null).objectAtIndex(0), "theDescription", "Profilo 45x90 (AL-4590)",
				"theQuantity", 2, "theStandardPrice", "120.00", "theVatRate", 22));
		cart.takeStoredValueForKey(lines, "orderLines");
		// Saved so the site can find the user and cart when the Shopper signs in.
		ec.saveChanges();
		return cart;
	}

	/** The subject and text of the first mail to that address, or null. */
	private static String mailTo(String email) throws Exception {
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			// The first match in received order wins. Subject and content are joined with a
			// newline, which callers use to match a whole subject.
			if (InternetAddress.toString(m.getRecipients(Message.RecipientType.TO)).contains(email)) return m.getSubject() + "\n" + m.getContent();
		}
		return null;
	}

	private static void notify(XTOrder order, String status, String amount, String receiver) throws Exception {
		notify(order, status, amount, "EUR", receiver);
	}

	/**
	 * custom carries the order id and txn_id is derived from it. The listener is expected to
	 * answer 200 whatever the verdict turns out to be.
	 */
	private static void notify(XTOrder order, String status, String amount, String currency, String receiver) throws Exception {
		assertEquals(200, post(action("PayPalAction/ipn"), "custom=" + order.idXTOrder() + "&txn_id=T" + order.idXTOrder() + "&payer_id=P1&payment_status=" + status
				+ "&mc_gross=" + amount + "&mc_currency=" + currency + "&receiver_email=" + enc(receiver)).statusCode());
	}

	/**
	 * Signs in, opens confirmation, and picks delivery and payment by option label; each submit
	 * redirects and follow loads the target.
	 */
	private static Shopper checkout(String name, String payment) throws Exception {
		Shopper s = new Shopper(newCart(name));
		s.open(action("confirmCart"));
		s.follow(s.submit("Applica la spedizione", "Corriere espresso (Italia)"));
		s.follow(s.submit("Applica il pagamento", payment));
		assertTrue(s.page.contains("order-total\">502.64"), "490.44 and 12.20 of delivery");
		return s;
	}

	@Test
	void cartChangesAQuantityDeletesALineAndGoesToCheckout() throws Exception {
		Shopper s = new Shopper(newCart("cart"));
		s.open(action("viewCart"));
		assertTrue(s.page.contains("AL-4590") && s.page.contains("cart-total\">490.44"));
		// Raising the first line to 5: 5 × 45.00 less 10% is 202.50, plus 240.00 gives 442.50, and
		// with 22% VAT the total is 539.85.
		s.submit("Aggiorna", "quantity-0=5");
		assertTrue(s.page.contains("cart-total\">539.85"));
		// The second Elimina link removes the AL-4590 line. The check on orderLines shows the
		// change reaches the stored cart.
		s.click("Elimina", 1);
		assertFalse(s.page.contains("AL-4590"));
		assertEquals(1, s.cart.orderLines().count());
		assertTrue(s.follow(s.submit("Procedi all'ordine")).contains("/wa/confirmCart"));
		// Only the first line is left, so 202.50 with 22% VAT gives 247.05.
		assertTrue(s.page.contains("order-total\">247.05"));
		s.open(action("viewCart"));
		s.click("Svuota il carrello", 0);
		// Emptying the cart deletes the order itself, so fetching it by id returns null.
		assertTrue(s.page.contains("Il carrello è vuoto") && XTOrder.fetchXTOrder(s.cart.editingContext(), XTOrder.ID_XT_ORDER_KEY, s.cart.idXTOrder()) == null);
	}

	@Test
	void bankTransferCheckoutFinalizesTheOrderShowsItAndMailsIt() throws Exception {
		Shopper s = checkout("bank", "Bonifico bancario");
		// "[x]" ticks the sales-conditions consent that confirmation needs.
		s.submit("Conferma l'ordine", "[x]");
		String id = s.cart.idXTOrder().toString();
		assertTrue(s.page.contains("Ordine n. " + id + " confermato") && s.page.contains("order-total\">502.64"));
		assertTrue(s.cart.flagFinalized());
		String mail = mailTo(s.cart.theEmail());
		assertTrue(mail.contains("Il tuo ordine - non pagato") && mail.contains("Ordine n. " + id) && mail.contains("IBAN"), mail);
	}

	@Test
	void payPalCheckoutRedirectsWithTheTotalAndItsNotificationClosesTheOrder() throws Exception {
		Shopper s = checkout("paypal", "PayPal");
		// Confirming with PayPal answers with a redirect to the PayPal cart whose single amount is
		// the full total, delivery included, and whose custom field carries the order id.
		String url = s.submit("Conferma l'ordine", "[x]").headers().firstValue("Location").orElse(""), id = s.cart.idXTOrder().toString();
		assertTrue(url.startsWith("https://www.paypal.com/cgi-bin/webscr?cmd=_cart") && url.contains("business=pagamenti%40alutec.example")
				&& url.contains("custom=" + id + "&") && url.contains("amount_1=502.64"), url);
		s.open(payPalParameter(url, "return"));
		assertTrue(s.page.contains("Ordine n. " + id + " confermato") && s.page.contains("order-total\">502.64"), s.page);
		// cancel_return leads back to the cart with its lines and 490.44, the total before
		// delivery.
		s.open(payPalParameter(url, "cancel_return"));
		assertTrue(s.page.contains("AL-4590") && s.page.contains("cart-total\">490.44"), s.page);
		IPNListener.setVerifier(formValues -> "VERIFIED");
		try {
			notify(s.cart, "Completed", "502.64", PAYPAL);
		} finally {
			IPNListener.setVerifier(null);
		}
		// A verified, matching completed payment gives payment status 10 and order status 20.
		assertEquals(10, (int) s.cart.theStatusPayment());
		assertEquals(20, (int) s.cart.theStatus());
		assertTrue(s.cart.flagFinalized() && s.cart.flagPaymentNotificationReceived());
		assertTrue(mailTo(s.cart.theEmail()).startsWith("[Alutec] - Il tuo ordine - pagato"));
	}

	@Test
	void confirmationNeedsConsentDeliveryPaymentAndStock() throws Exception {
		Shopper s = new Shopper(newCart("rules"));
		s.open(action("viewCart"));
		// Sets the second line to 4 pieces while only 3 are in stock, so the stock check fails at
		// the end.
		s.submit("Aggiorna", "quantity-1=4");
		s.open(action("confirmCart"));
		// The checks run in order: consent, then delivery, then payment, and stock last; each
		// redirect lands on the anchor of the missing part.
		s.submit("Conferma l'ordine");
		assertTrue(s.page.contains("Non hai fornito il consenso per le condizioni di vendita"));
		assertTrue(s.follow(s.submit("Conferma l'ordine", "[x]")).endsWith("#delivery"));
		assertTrue(s.page.contains("Non hai indicato il metodo di spedizione"));
		s.follow(s.submit("Applica la spedizione", "Ritiro presso la sede"));
		assertTrue(s.follow(s.submit("Conferma l'ordine", "[x]")).endsWith("#payment"));
		assertTrue(s.page.contains("Non hai indicato la forma di pagamento"));
		s.follow(s.submit("Applica il pagamento", "Bonifico bancario"));
		s.submit("Conferma l'ordine", "[x]");
		assertTrue(s.page.contains("L'articolo Profilo 45x90 (AL-4590) non è disponibile nella quantità indicata"), s.page);
		assertFalse(s.cart.flagFinalized());
	}

	/** The site path of a URL that the PayPal redirect carries. */
	private static String payPalParameter(String url, String name) {
		// The value runs up to the next "&" and is URL-decoded, then scheme and host are stripped
		// to leave a path under base.
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]+)").matcher(url);
		assertTrue(m.find(), name);
		return URLDecoder.decode(m.group(1), StandardCharsets.UTF_8).replaceFirst("^https?://[^/]+", "");
	}

	@Test
	void anIncompleteRegistrationIsCompletedInEditUserThenGoesOnToCheckout() throws Exception {
		Shopper s = new Shopper(newCart("incomplete"));
		// Clearing the name makes the registration incomplete; the change is saved so the site
		// sees it.
		s.cart.customer().setTheName(null);
		s.cart.editingContext().saveChanges();
		assertEquals(200, s.open(action("confirmCart")).statusCode());
		// While the registration is incomplete, confirmation shows the edit-user form in place of
		// the delivery and payment choices.
		assertTrue(s.page.contains("class=\"edit-user\"") && s.page.contains("Devi completare la tua registrazione") && !s.page.contains("payment-delivery"));
		// theName is used as an id, or as the field's name when no id matches. After the save the
		// site sends the user back to confirmation.
		assertTrue(s.follow(s.submit("Salva", "theName=Luca")).contains("/wa/confirmCart"));
		assertTrue(s.page.contains("payment-delivery"), s.page);
	}

	/** Notifies a new PayPal order of 490.44 and checks its statuses and the mail's subject. */
	private static XTOrder assertNotified(String status, String amount, String currency, String receiver, int statusPayment, int orderStatus, String label) throws Exception {
		XTOrder order = newCart("ipn");
		// The order is given the PayPal payment method before the notification is sent.
		order.setPaymentMethod((XTPaymentMethod) order.editingContext().objectsWithQualifier("XTPaymentMethod", ERXQ.is("theType", "paypal"), null).objectAtIndex(0));
		notify(order, status, amount, currency, receiver);
		assertEquals(statusPayment, (int) order.theStatusPayment(), status);
		assertEquals(orderStatus, (int) order.theStatus(), status);
		// The "\n" makes the label the whole subject, since mailTo puts the body after a newline.
		assertTrue(order.flagFinalized() && mailTo(order.theEmail()).startsWith("[Alutec] - Il tuo ordine - " + label + "\n"), status);
		return order;
	}

	@Test
	void eachVerdictAndPaymentStatusSetsTheOrderAndMailsIt() throws Exception {
		// Before any stub verifier is set, a completed payment is judged not valid: payment status
		// -20 and order status -100.
		assertNotified("Completed", "490.44", "EUR", PAYPAL, -20, -100, "pagamento non valido");
		IPNListener.setVerifier(formValues -> "VERIFIED");
		try {
			XTOrder pending = assertNotified("Pending", "490.44", "EUR", PAYPAL, 0, 0, "pagamento in attesa");
			// The same order gets a second notification, so a pending payment moves to paid.
			notify(pending, "Completed", "490.44", PAYPAL);
			assertEquals(10, (int) pending.theStatusPayment(), "a pending payment is paid once it is completed");
			assertNotified("Denied", "490.44", "EUR", PAYPAL, -40, -100, "pagamento rifiutato");
			assertNotified("Failed", "490.44", "EUR", PAYPAL, -30, -100, "pagamento non riuscito");
		} finally {
			IPNListener.setVerifier(null);
		}
	}

	@Test
	void aCompletedPaymentWhoseAmountCurrencyOrReceiverDoesNotMatchIsDenied() throws Exception {
		IPNListener.setVerifier(formValues -> "VERIFIED");
		try {
			// One cent short, a different currency, or a different receiver: each turns a
			// completed payment into a denied one.
			assertNotified("Completed", "490.43", "EUR", PAYPAL, -40, -100, "pagamento rifiutato");
			assertNotified("Completed", "490.44", "USD", PAYPAL, -40, -100, "pagamento rifiutato");
			assertNotified("Completed", "490.44", "EUR", "altro@example.com", -40, -100, "pagamento rifiutato");
		} finally {
			IPNListener.setVerifier(null);
		}
	}
}
