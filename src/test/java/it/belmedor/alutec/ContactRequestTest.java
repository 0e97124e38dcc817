/*
 * End-to-end tests of the site's contact and configurator forms. Each test fetches a form page,
 * posts to the matching wa action through the SiteTestSupport helpers, and checks three things:
 * the JSON reply, the mails GreenMail received and, for the contact form, the stored XTUser. The
 * GreenMail server is shared by every test and its messages pile up, so each test sends under a
 * fresh address from address() and picks its mails out by that address. The captcha token is an
 * action name and a score joined by a colon, and the captcha test sets which combinations fail.
 */
package it.belmedor.alutec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import er.extensions.eof.ERXEC;
import it.belmedor.xtro.XTUser;

class ContactRequestTest extends SiteTestSupport {
	/**
	 * Counter behind address(); it is only changed inside that synchronized method.
	 */
	private static int serial;

	private static synchronized String address(String kind) {
		return kind + "-" + System.nanoTime() + "-" + (++serial) + "@requests.example";
	}

	@Test
	void contactPageFormSendsBothMailsAndCreatesThenUpdatesTheUser() throws Exception {
		// id=10 with lang=eng renders the English contact page; the checks confirm that the form
		// posts to wa/contact and names its fields object and email.
		String page = get(action("viewContact?id=10&lang=eng")).body();
		assertTrue(page.contains("<h1>Contact us</h1>") && page.contains("wa/contact\" method=\"post\""), page);
		assertTrue(page.contains("Subject <input name=\"object\">") && page.contains("Email <input type=\"email\" name=\"email\">"));
		String email = address("contact");
		// No name here: the first post appends name=Anna and a note, the second name=Anna+Maria,
		// so both requests share the address and all other fields. lang=ita makes the reply and
		// the mails Italian.
		String form = "g-recaptcha-response=contact:0.9&lang=ita&privacy=on&object=Preventivo&surname=Rossi&company=Rossi+srl&town=Pavia&nation=IT&province=PV&email=" + email;
		// The note is URL-encoded because it holds < and &; the mail checks below expect them back
		// escaped as &lt; and &amp;.
		JSONObject reply = new JSONObject(post(action("contact"), form + "&name=Anna&note=" + URLEncoder.encode("Telaio < 2 m & leggero", StandardCharsets.UTF_8)).body());
		assertTrue(reply.getBoolean("success"));
		assertEquals("Richiesta inviata con successo", reply.getString("message"));
		// single fails unless exactly one mail went To this address, the sender's confirmation;
		// the admin copy is found apart, by its Reply-To.
		MimeMessage mine = single(mailsTo(email));
		assertEquals("Richiesta inviata a Ferrolux - Oggetto: Preventivo", mine.getSubject());
		assertTrue(content(mine).contains("<strong>Nome: </strong>Anna<br />") && content(mine).contains("<strong>Città: </strong>Pavia"));
		assertTrue(content(mine).contains("<strong>Messaggio: </strong>Telaio &lt; 2 m &amp; leggero"), content(mine));
		String admins = content(adminMail(email));
		assertTrue(admins.contains("<strong>Cognome: </strong>Rossi") && admins.contains("<strong>Provincia: </strong>PV")
				&& admins.contains("<strong>Messaggio: </strong>Telaio &lt; 2 m &amp; leggero"), admins);

		// The first post must have created a user keyed by the email, with the town and company
		// stored on its main address.
		XTUser user = XTUser.fetchXTUser(ERXEC.newEditingContext(), email);
		assertEquals("Anna", user.theName());
		assertEquals("Pavia", user.mainAddress().theTown());
		assertEquals("Rossi srl", user.mainAddress().theCompanyName());
		// Posting the same address again with another name must update that user rather than add
		// one: same primary key, new name.
		assertTrue(post(action("contact"), form + "&name=Anna+Maria").body().contains("\"success\":true"));
		XTUser again = XTUser.fetchXTUser(ERXEC.newEditingContext(), email);
		assertEquals(user.primaryKey(), again.primaryKey());
		assertEquals("Anna Maria", again.theName());
		// split drops trailing empty strings, so the count depends on where the phrase sits: notes
		// "P\nP", with P the phrase, give "" and "\n", two parts; the assertion expects two parts
		// after both requests.
		assertEquals(2, again.theNotes().split("contatto da form richiesta informazioni Preventivo").length);
	}

	@Test
	void eachConfiguratorSendsItsSummaryAndTheUploadedFileToTheAdmins() throws Exception {
		// Container 34 is the one the Nastri row uses below, so an Aluflex view with that id must
		// show the Nastri form: the form follows the container, not the action name.
		assertTrue(get(action("viewConfigAluflex?id=34")).body().contains("wa/configContactNastri\""), "the form its container chooses");
		// Each row holds an action suffix, its container id, a field of that configurator, and the
		// text the admin mail must hold when that field is 1200.
		String[][] kinds = { { "Aluflex", "33", "aluflex_lenght", "Lunghezza tratto rettilineo (mm): </strong>1200" },
				{ "Nastri", "34", "nastri_lenght", "Lunghezza nastro (mm): </strong>1200" }, { "Banchi", "35", "banchi_width", "Larghezza banco (mm): </strong>1200" } };
		for (String[] k : kinds) {
			String page = get(action("viewConfig" + k[0] + "?id=" + k[1])).body();
			assertTrue(page.contains("wa/configContact" + k[0] + "\" method=\"post\" enctype=\"multipart/form-data\""), k[0]);
			assertTrue(page.contains("name=\"" + k[2] + "\"") && page.contains("<input type=\"file\" name=\"allegato\">") && page.contains("name=\"privacy\""), k[0]);
			String email = address(k[0]);
			// Sent as multipart/form-data with a text file in allegato; the name "Bruno & C." goes
			// unencoded in its part, and the mail must show it escaped.
			JSONObject reply = new JSONObject(multipart(action("configContact" + k[0]), "plan-" + k[0] + ".txt", "drawing " + k[0],
					"g-recaptcha-response", "configContact" + k[0] + ":0.7", "lang", "ita", "privacy", "on", "name", "Bruno & C.", "email", email, k[2], "1200"));
			assertTrue(reply.getBoolean("success"), k[0]);
			// Only the first four upper-case letters are checked: Nastri gives NAST, and the
			// Italian subject reads Configuratore NASTRI DI TRASPORTO after the prefix.
			assertTrue(single(mailsTo(email)).getSubject().startsWith("Richiesta inviata a Ferrolux - Configuratore " + k[0].toUpperCase().substring(0, 4)), k[0]);
			assertTrue(content(single(mailsTo(email))).contains("<strong>Nome: </strong>Bruno &amp; C.<br />"), k[0]);
			String admins = content(adminMail(email));
			// content() writes an attachment as [name]text, so "[plan-Nastri.txt]drawing Nastri"
			// proves that the uploaded file reached the admins with its content.
			assertTrue(admins.contains(k[3]) && admins.contains("[plan-" + k[0] + ".txt]drawing " + k[0]), admins);
		}
	}

	@Test
	void captchaMustComeByPostForTheSameActionWithAScoreOfAtLeastHalf() throws Exception {
		String email = address("captcha");
		String rest = "&privacy=on&email=" + email;
		// A GET with a token that passes by POST must still fail with 500 and the captcha message.
		HttpResponse<String> viaGet = get(action("contact?g-recaptcha-response=contact:0.9" + rest));
		assertEquals(500, viaGet.statusCode());
		assertEquals("Verifica del captcha fallita", viaGet.body());
		// Three POSTs that must fail: no token at all, a token naming another action (Nastri on
		// Banchi), and a score of 0.4; scores of 0.6 and above pass in the other tests.
		for (String[] bad : new String[][] { { "contact", "name=missing" }, { "configContactBanchi", "g-recaptcha-response=configContactNastri:0.9" },
				{ "configContactNastri", "g-recaptcha-response=configContactNastri:0.4" } }) {
			HttpResponse<String> r = post(action(bad[0]), bad[1] + rest);
			assertEquals(500, r.statusCode(), bad[1]);
			assertEquals("Verifica del captcha fallita", r.body());
		}
		// mailsMentioning scans whole messages, headers included, so no mail of any kind may name
		// this address.
		assertTrue(mailsMentioning(email).isEmpty());
	}

	@Test
	void withoutPrivacyConsentOrEmailNothingIsSent() throws Exception {
		String email = address("noconsent");
		// privacy is missing; with no lang given, the reply comes in Italian.
		JSONObject reply = new JSONObject(post(action("contact"), "g-recaptcha-response=contact:0.9&name=Carla&email=" + email).body());
		assertFalse(reply.getBoolean("success"));
		assertEquals("Assicurati di aver compilato correttamente tutti i campi", reply.getString("message"));
		// Privacy is on but no email field is sent; the address travels as the name, so the mail
		// and user checks below still have something to look for. lang=eng switches the message to
		// English.
		reply = new JSONObject(post(action("configContactAluflex"), "g-recaptcha-response=configContactAluflex:0.8&lang=eng&privacy=on&name=" + email).body());
		assertFalse(reply.getBoolean("success"));
		assertEquals("Make sure you have filled in all fields correctly", reply.getString("message"));
		assertTrue(mailsMentioning(email).isEmpty());
		// A refused request must not create an XTUser.
		assertEquals(null, XTUser.fetchXTUser(ERXEC.newEditingContext(), email));
	}

	@Test
	void pagesRepliesAndMailsFollowTheLanguage() throws Exception {
		assertTrue(get(action("viewConfigBanchi?id=35&lang=eng")).body().contains("Bench height <input name=\"banchi_height\">"));
		// Each row holds a lang code, the expected reply, the subject of the sender's mail, and
		// the label of the length field in that mail.
		String[][] langs = { { "ita", "Richiesta inviata con successo", "Richiesta inviata a Ferrolux - Configuratore NASTRI DI TRASPORTO", "Lunghezza nastro" },
				{ "eng", "Request sent successfully", "Request sent to Ferrolux - CONVEYOR BELTS Configurator", "Ribbon length" },
				{ "deu", "Anfrage erfolgreich gesendet", "Anfrage an Ferrolux - TRANSPORTGÜRTEL Configurator gesendet", "Bandlänge" } };
		for (String[] l : langs) {
			String email = address("lang-" + l[0]);
			// A score of 1 passes; the value nastri_lenght=900 must follow the row's label in the
			// mail.
			JSONObject reply = new JSONObject(post(action("configContactNastri"), "g-recaptcha-response=configContactNastri:1&privacy=on&nastri_lenght=900&lang=" + l[0] + "&email=" + email).body());
			assertEquals(l[1], reply.getString("message"));
			MimeMessage mine = single(mailsTo(email));
			assertEquals(l[2], mine.getSubject());
			assertTrue(content(mine).contains(l[3] + " (mm): </strong>900"), l[0]);
		}
		String email = address("lang-contact");
		// Contact form without an object: the subject falls back to Undefined Subject, and the
		// English reply is shorter than the configurators' one.
		JSONObject reply = new JSONObject(post(action("contact"), "g-recaptcha-response=contact:0.6&privacy=on&name=Dora&lang=eng&email=" + email).body());
		assertEquals("Request sent", reply.getString("message"));
		assertEquals("Request sent to Ferrolux - Undefined Subject", single(mailsTo(email)).getSubject());
		assertTrue(content(single(mailsTo(email))).contains("<strong>Name: </strong>Dora"));
	}

	/**
	 * Matches the whole raw message, so the text counts in any header or body part.
	 */
	private static List<MimeMessage> mailsMentioning(String text) {
		return Arrays.stream(greenMail.getReceivedMessages()).filter(m -> GreenMailUtil.getWholeMessage(m).contains(text)).collect(Collectors.toList());
	}

	/**
	 * Scans every received message, not only this test's; the unique address is what keeps tests
	 * apart.
	 */
	private static List<MimeMessage> mailsTo(String email) {
		return Arrays.stream(greenMail.getReceivedMessages()).filter(m -> has(m, RecipientType.TO, email)).collect(Collectors.toList());
	}

	/**
	 * The admin copy carries the sender's address as Reply-To and goes To both office addresses;
	 * the first such message is returned, or the test fails.
	 */
	private static MimeMessage adminMail(String email) {
		return Arrays.stream(greenMail.getReceivedMessages()).filter(m -> has(m, null, email) && has(m, RecipientType.TO, "admin@alutec.example")
				&& has(m, RecipientType.TO, "ufficio@alutec.example")).findFirst().orElseThrow(() -> new AssertionError("no admin mail replying to " + email));
	}

	/**
	 * A null type means the Reply-To addresses. Addresses are compared by their string form,
	 * ignoring case, and the checked exceptions of the getters are rethrown unchecked so the
	 * method fits inside stream lambdas.
	 */
	private static boolean has(MimeMessage m, RecipientType type, String email) {
		try {
			return Arrays.stream(type == null ? m.getReplyTo() : m.getRecipients(type)).anyMatch(a -> a.toString().equalsIgnoreCase(email));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static MimeMessage single(List<MimeMessage> mails) {
		// Exactly one: a duplicate confirmation and a missing one both fail the test.
		assertEquals(1, mails.size());
		return mails.get(0);
	}

	/** The texts of a mail's parts; an attachment's text follows its name in brackets. */
	private static String content(Part p) throws Exception {
		// Multipart content is walked part by part in order and the texts are joined: a body
		// "Hello" and an attachment a.txt holding "x" give Hello[a.txt]x.
		Object c = p.getContent();
		if (c instanceof Multipart) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < ((Multipart) c).getCount(); i++) s.append(content(((Multipart) c).getBodyPart(i)));
			return s.toString();
		}
		// Content that is not a String, such as an attachment's stream, is read through
		// GreenMailUtil.getBody.
		return (p.getFileName() != null ? "[" + p.getFileName() + "]" : "") + (c instanceof String ? c : GreenMailUtil.getBody(p));
	}

	/** POSTs fields (name, value pairs) and the file as `allegato` in a multipart/form-data body. */
	private static String multipart(String path, String fileName, String fileText, String... fields) throws Exception {
		// The nanoTime suffix makes it unlikely that the boundary occurs in the field values or
		// the file text.
		String boundary = "----request" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// fields must alternate name and value; an odd count reads past the array's end at
		// fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The file part comes last, and the body closes with the boundary followed by --.
		body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"allegato\"; filename=\"" + fileName + "\"\r\nContent-Type: text/plain\r\n\r\n"
				+ fileText + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		// Uses a new client with default settings, not the shared one, and returns the reply body
		// as UTF-8 text.
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
	}
}
