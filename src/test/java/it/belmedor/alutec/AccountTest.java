/*
 * Drives the site's account flows over HTTP the way a browser would: full and fast registration,
 * sign-in, password recovery and reset, and editing and deleting an account. Each test instance
 * has one cookie-keeping client, so a registration or sign-in done early in a test carries its
 * session into the later requests, and steps inside a test depend on their order. Results are
 * checked in three places: in the returned HTML, in the users read back through a new editing
 * context, and in the mails captured by greenMail. Form pages are driven by posting to the
 * component action URL scraped from the page's form tag.
 */
package it.belmedor.alutec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTAddress;
import it.belmedor.xtro.XTUser;

class AccountTest extends SiteTestSupport {
	/**
	 * The CookieManager keeps the session cookie between calls of open, which is why pages opened
	 * after fastRegistration already show the signed-in user.
	 */
	private final HttpClient browser = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/**
	 * A path starting with "http" is used as given and any other path is resolved against base. A
	 * non-null form turns the request into a urlencoded POST, and null leaves it a GET; either way
	 * the body is read as UTF-8.
	 */
	private HttpResponse<String> open(String path, String form) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : base + path));
		if (form != null) b.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form, UTF_8));
		return browser.send(b.build(), HttpResponse.BodyHandlers.ofString(UTF_8));
	}

	/**
	 * Fails the test, with the regex as message, when nothing matches; otherwise returns group 1
	 * of the first match with "&amp;" turned back into "&", so a URL scraped from an HTML
	 * attribute can be requested directly.
	 */
	private static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(m.find(), regex);
		return m.group(1).replace("&amp;", "&");
	}

	/**
	 * Only a form whose action contains "/wo/" is taken, which is the component action URL that
	 * keeps the form's state across posts.
	 */
	private static String formAction(String html) {
		return find("<form action=\"([^\"]*/wo/[^\"]*)\"", html);
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, UTF_8);
	}

	/**
	 * Matches on a substring of each recipient's string form, in the order greenMail received the
	 * messages; a message that lists the address twice is added twice.
	 */
	private static List<MimeMessage> mailsTo(String address) throws Exception {
		List<MimeMessage> found = new ArrayList<>();
		for (MimeMessage m : greenMail.getReceivedMessages()) {
			for (Address a : m.getAllRecipients()) if (a.toString().contains(address)) found.add(m);
		}
		return found;
	}

	/**
	 * The g-recaptcha-response value is what lets the request past the recaptcha check; a request
	 * without it only gets the refusal text, as checked further down. Password and confirmation
	 * are always equal here.
	 */
	private void fastRegistration(String email, String password) throws Exception {
		String page = open(action("fastRegistration"), "g-recaptcha-response=fastRegistration:0.9&reg-email=" + enc(email)
				+ "&reg-password=" + enc(password) + "&reg-password-confirmation=" + enc(password)).body();
		assertTrue(page.contains("la tua registrazione è completata"), page);
	}

	private String signIn(String email, String password) throws Exception {
		// The login answer is not followed. Its Location header is returned so callers can tell
		// success (a wosid in the URL) from failure (an error parameter); orElseThrow fails the
		// test when no redirect comes back.
		return post(action("login"), "da=userAccount&username=" + enc(email) + "&password=" + enc(password)).headers().firstValue("Location").orElseThrow();
	}

	@Test
	void newRegistrationCreatesTheUserWithAddressesAndGroupSignsInAndMailsUserAndAdmin() throws Exception {
		String email = "giulia.neri@account.test", form = formAction(open(action("newRegistration"), null).body());
		// update=1 re-renders the form without confirming it, and showAdditionalAddress=on adds
		// the shipping address fields, whose names carry the "a_" prefix.
		String shown = open(form, "update=1&showAdditionalAddress=on").body();
		assertTrue(shown.contains("name=\"a_idCountry\" value=\"IT\""), "doNothing presets the shipping country");
		// The shipping part leaves out a_idCountry on purpose: the country comes from the preset
		// checked just above and is asserted on the stored address below.
		String page = open(form, "confirm=1&showAdditionalAddress=on&flagPrivacy=on&theUsername=" + enc(email)
				+ "&thePassword=Neri2025!&thePasswordConfirmation=Neri2025!&theName=Giulia&theSurname=Neri&theFiscalCode=RSSMRA85T10A562S"
				+ "&theStreet=Via+Po+3&theTown=Torino&theZipCode=10100&theState=TO&theFax=011+555&theMobile=333+1234567"
				+ "&a_theName=Magazzino&a_theStreet=Via+Dora+1&a_theTown=Torino&a_theZipCode=10152&a_theState=TO").body();
		assertTrue(page.contains("Registrazione completata") && page.contains(">Giulia Neri</a>"), page);

		// A new editing context reads the user the site saved, not an object this test created.
		XTUser user = XTUser.fetchXTUser(ERXEC.newEditingContext(), email);
		assertEquals("333 1234567", user.theMobile());
		assertEquals("011 555", user.theFax());
		// The first address holds the "a_" values that were posted, so the extra address is stored
		// as the user's shipping address.
		XTAddress shipping = user.addresses().objectAtIndex(0);
		assertEquals("Via Dora 1", shipping.theStreet());
		assertEquals("IT", shipping.idCountry());
		assertEquals("Clienti", user.usersGroups().objectAtIndex(0).theName());

		assertEquals("[Alutec] - Registrazione al sito", mailsTo(email).get(0).getSubject());
		assertTrue(mailsTo("admin@alutec.example").stream().anyMatch(m -> GreenMailUtil.getBody(m).contains(email)));
	}

	@Test
	void userRegistrationShowsEachCheckInTurn() throws Exception {
		// The form keeps earlier values between posts, so each post adds just one field. next
		// starts as an empty idCountry so that the first post carries only the flags. Example:
		// that first post shows only "Devi specificare l'email", and the post with
		// theUsername=wrong that follows it shows only the invalid-email message.
		String form = formAction(open(action("newRegistration"), null).body()), next = "idCountry=";
		// Each message is expected after posting the previous pair's field, which proves the check
		// order and shows which values pass. Examples: an existing account's address triggers "in
		// uso", VAT 12345678900 triggers "Partita iva non corretta" while 12345678903 passes, and
		// fiscal code ending X fails while the one ending S passes.
		String[][] steps = { { "Devi specificare l'email", "theUsername=wrong" },
				{ "Devi specificare un indirizzo email valido", "theUsername=mario.rossi@example.com" },
				{ "è in uso da un'altra registrazione", "theUsername=paolo.gialli@account.test" },
				{ "La password non è stata specificata correttamente", "thePassword=Gialli2025!&thePasswordConfirmation=Gialli2025!" },
				{ "Devi specificare il nome", "theName=Paolo" }, { "Devi specificare il cognome", "theSurname=Gialli" },
				{ "Devi specificare la partita iva", "theVAT=12345678900" }, { "Partita iva non corretta", "theVAT=12345678903" },
				{ "Devi specificare la ragione sociale", "theCompanyName=Gialli" }, { "Devi specificare il codice SDI", "theSDI=M5UXCR1" },
				{ "Devi specificare il codice fiscale", "theFiscalCode=RSSMRA85T10A562X" },
				{ "Codice fiscale non corretto", "theFiscalCode=RSSMRA85T10A562S" }, { "Devi specificare la via", "theStreet=Via+Po" },
				{ "Devi specificare la città", "theTown=Torino" }, { "Devi specificare il CAP", "theZipCode=10100" },
				{ "Devi specificare la provincia", "theState=TO" }, { "Devi specificare il codice della nazione", "idCountry=IT" },
				{ "la via dell'indirizzo di spedizione", "a_theStreet=Via+Dora" }, { "la città dell'indirizzo di spedizione", "a_theTown=Torino" },
				{ "il CAP dell'indirizzo di spedizione", "a_theZipCode=10100" }, { "la provincia dell'indirizzo di spedizione", "a_theState=TO" },
				{ "nazione dell'indirizzo di spedizione", "a_idCountry=IT" }, { "Non hai fornito il consenso", "flagPrivacy=on" } };
		for (String[] step : steps) {
			// flagCompany=on makes the VAT number, company name and SDI code required, and
			// showAdditionalAddress=on makes the shipping address fields required.
			String page = open(form, "confirm=1&flagCompany=on&showAdditionalAddress=on&" + next).body();
			// Splitting on the marker and subtracting one counts its occurrences. Example: a page
			// with one error splits into 2 pieces, giving 1, so exactly one check is reported at a
			// time.
			assertEquals(1, page.split("class=\"error\"").length - 1, step[0]);
			assertTrue(page.contains(step[0]), step[0]);
			next = step[1];
		}
		// The last pair's flagPrivacy=on is assigned to next but never posted, because the loop
		// ends there; the form is therefore never accepted and no user is stored.
		assertNull(XTUser.fetchXTUser(ERXEC.newEditingContext(), "paolo.gialli@account.test"));
	}

	@Test
	void fastRegistrationSignsInAndMailsTheUser() throws Exception {
		fastRegistration("veloce@account.test", "Veloce2025!");
		// The account page shows the new address only because fast registration also signed this
		// client in.
		assertTrue(open(action("userAccount"), null).body().contains("veloce@account.test &middot;"));
		assertEquals("Registrazione Utente", mailsTo("veloce@account.test").get(0).getSubject());
	}

	@Test
	void fastRegistrationRejectsEachWrongInput() throws Exception {
		// Holds a valid matching password pair, appended to cases that need to get past the
		// password checks.
		String ok = "&reg-password=Veloce2025!&reg-password-confirmation=Veloce2025!";
		// Each case fixes the previous fault and adds the next one. The last case shows that the
		// duplicate check ignores letter case, since the upper-case form of an existing address is
		// refused.
		String[][] cases = { { "", "Non hai indicato l'indirizzo email" }, { "reg-email=wrong", "l'indirizzo email correttamente" },
				{ "reg-email=x@account.test", "Non hai indicato la password" },
				{ "reg-email=x@account.test&reg-password=short&reg-password-confirmation=short", "deve essere di 8 caratteri" },
				{ "reg-email=x@account.test&reg-password=Veloce2025!&reg-password-confirmation=Other2025!", "Non hai indicato la password correttamente" },
				{ "reg-email=MARIO.ROSSI@example.com" + ok, "corrisponde ad un account già registrato" } };
		for (String[] c : cases) {
			String page = open(action("fastRegistration"), "g-recaptcha-response=fastRegistration:0.9&" + c[0]).body();
			assertTrue(page.contains("class=\"error\">") && page.contains(c[1]), c[1]);
		}
		// Without the recaptcha field the whole body is the refusal text, with no page around it.
		assertEquals("non hai superato il recaptcha", open(action("fastRegistration"), "reg-email=y@account.test" + ok).body());
		// Rejected registrations send no mail.
		assertTrue(mailsTo("x@account.test").isEmpty() && mailsTo("y@account.test").isEmpty());
	}

	@Test
	void signInRedirectsWithTheSessionOrWithTheError() throws Exception {
		String success = signIn("mario.rossi@example.com", "Alutec2024!");
		// A successful login redirects to the account page with the session id carried in the URL.
		assertTrue(success.contains("/wa/userAccount?") && success.contains("wosid="), success);
		assertTrue(get(success).body().contains("<p>mario.rossi@example.com</p>"));

		String failure = signIn("mario.rossi@example.com", "Alutec2023!");
		// A failed login redirects with an error parameter and starts no session, so the page that
		// follows must not show the user's name.
		assertTrue(failure.contains("error=") && !failure.contains("wosid"), failure);
		String page = get(failure).body();
		assertTrue(page.contains("il tuo accesso è fallito") && !page.contains("Mario Rossi"), page);
	}

	@Test
	void passwordRecoveryMailsTheLinkThatSetsANewPassword() throws Exception {
		fastRegistration("smemorato@account.test", "Vecchia2025!");
		assertTrue(open(action("forgotPassword"), null).body().contains("Indica il tuo indirizzo email"));
		// A GET with the address in the query string is enough to send the recovery mail.
		assertTrue(get(action("retrieveAccountData?email=smemorato@account.test")).body().contains("Ti abbiamo reinviato la password"));
		List<MimeMessage> mails = mailsTo("smemorato@account.test");
		// The last mail is taken because the registration mail to the same address arrives
		// earlier.
		MimeMessage mail = mails.get(mails.size() - 1);
		assertEquals("[Alutec] Recupero della password", mail.getSubject());
		// The body is quoted-printable: soft line breaks "=\r\n" are removed and "=3D" is turned
		// back into "=" before the link is searched for.
		String link = find("href=\"(http://[^\"]*/wa/resetPassword\\?[^\"]*)\"", GreenMailUtil.getBody(mail).replace("=\r\n", "").replace("=3D", "="));

		// Only the part from "/Apps" on is kept, leaving out the scheme and host written in the
		// mail.
		String reset = get(link.substring(link.indexOf("/Apps"))).body();
		// The reset page carries uid, cc, mm and id as hidden fields, and updatePassword needs all
		// four back. mm is encoded again because it holds an address with an "@".
		String query = "uid=" + find("name=\"uid\" value=\"([^\"]*)\"", reset) + "&cc=" + find("name=\"cc\" value=\"([^\"]*)\"", reset)
				+ "&mm=" + enc(find("name=\"mm\" value=\"([^\"]*)\"", reset)) + "&id=" + find("name=\"id\" value=\"([^\"]*)\"", reset);
		assertTrue(post(action("updatePassword"), query + "&pp=Nuova2025!&pp2=Nuova2025!").body().contains("La tua password è stata aggiornata"));
		assertTrue(signIn("smemorato@account.test", "Nuova2025!").contains("wosid="));
		// The old password stops working once the new one is set.
		assertTrue(signIn("smemorato@account.test", "Vecchia2025!").contains("error="));
		assertEquals(403, get(link.substring(link.indexOf("/Apps"))).statusCode(), "the used link is spent");
	}

	@Test
	void passwordResetRefusesWrongCodesAndMismatchesAndUnknownAddresses() throws Exception {
		XTUser mario = XTUser.fetchXTUser(ERXEC.newEditingContext(), "mario.rossi@example.com");
		// cc is left last and empty, so each request below appends the confirmation code it tests:
		// a wrong one, then the stored one.
		String query = "uid=" + mario.theUID() + "&mm=mario.rossi%40example.com&id=" + mario.primaryKey() + "&cc=";
		assertEquals(403, get(action("resetPassword?" + query + "wrong")).statusCode());
		// Even with the stored code, passwords that differ get a 403, and the next line shows the
		// password was not changed.
		HttpResponse<String> mismatch = post(action("updatePassword"), query + mario.theConfirmationCode() + "&pp=Nuova2025!&pp2=Nuova2026!");
		assertEquals(403, mismatch.statusCode());
		assertTrue(signIn("mario.rossi@example.com", "Alutec2024!").contains("wosid="));
		// A POST also works for recovery, and an unknown address gets the not-found message
		// instead of a mail.
		assertTrue(post(action("retrieveAccountData"), "email=nessuno@account.test").body().contains("non abbiamo trovato la tua registrazione"));
	}

	@Test
	void accountIsEditedThenDeletedEndingOnTheMessagePage() throws Exception {
		fastRegistration("modifica@account.test", "Modifica2025!");
		assertTrue(open(action("userAccount"), null).body().contains("Modifica i tuoi dati"));
		String edit = open(action("editAccount"), null).body(), form = formAction(edit);
		// addAddress=1 adds an empty address block with "a_" field names to the same form.
		assertTrue(open(form, "addAddress=1").body().contains("name=\"a_theStreet\""));
		// editAccountData=on makes the save include the account data, here changing the address as
		// well as the name and street.
		String saved = open(form, "save=1&editAccountData=on&theEmail=modificato@account.test&theName=Marta&theSurname=Blu&theStreet=Via+Roma+9"
				+ "&theZipCode=20100&theTown=Milano&theState=MI&idCountry=IT&a_theStreet=Via+Dante+4&a_theTown=Milano").body();
		assertFalse(saved.contains("class=\"error\""), saved);
		// The summary mail goes to the new address, so the change of address takes effect at once.
		assertTrue(mailsTo("modificato@account.test").get(0).getSubject().startsWith("Riepilogo dati account"));
		String again = open(action("editAccount"), null).body();
		assertTrue(again.contains("value=\"Marta\"") && again.contains("value=\"Via Roma 9\"") && again.contains("name=\"a_theStreet\" value=\"Via Dante 4\""), again);

		// The delete link answers with a redirect to the message page; its text comes back in the
		// info parameter.
		HttpResponse<String> deleted = open(find("<a href=\"([^\"]*)\" class=\"delete\"", again), null);
		String message = deleted.headers().firstValue("Location").orElseThrow();
		assertTrue(message.contains("/wa/viewMessage?info="), message);
		assertTrue(get(message).body().contains("<p class=\"info\">il tuo account è stato cancellato</p>"));
		// After deletion the account's address and password no longer sign in.
		assertTrue(signIn("modificato@account.test", "Modifica2025!").contains("error="));
	}

	@Test
	void editUserChecksTheAddressAndThePassword() throws Exception {
		fastRegistration("controlli@account.test", "Controlli2025!");
		String form = formAction(open(action("editAccount"), null).body());
		// Same one-error-per-post pattern as the registration check. The fourth case sets the
		// email back to the registered one so that only the too-short password is reported.
		for (String[] c : Arrays.asList(new String[][] { { "theEmail=", "Non hai indicato l'indirizzo email" },
				{ "theEmail=wrong", "Non hai indicato l'indirizzo email correttamente" },
				{ "theEmail=mario.rossi@example.com", "utilizzato da un altro account" },
				{ "theEmail=controlli@account.test&thePassword=short&thePasswordConfirmation=short", "almeno 8 caratteri" },
				{ "thePassword=Lunga2025!&thePasswordConfirmation=Altra2025!", "La password non è stata specificata correttamente" } })) {
			String page = open(form, "save=1&editAccountData=on&" + c[0]).body();
			assertEquals(1, page.split("class=\"error\"").length - 1, c[1]);
			assertTrue(page.contains(c[1]), c[1]);
		}
		// None of the rejected posts was saved, so the original password still works.
		assertTrue(signIn("controlli@account.test", "Controlli2025!").contains("wosid="));
	}
}
