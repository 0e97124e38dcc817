/* Stand-in for Project Wonder's ERMailDeliveryHTML: builds an HTML mail (from setHTMLContent or from a
 * component rendered at send time) with javax.mail and sends it over SMTP to `mail.smtp.host` /
 * `mail.smtp.port` from the Properties resource. */
package er.javamail;

import com.webobjects.appserver.WOComponent;
import com.webobjects.foundation.NSArray;
import it.belmedor.utilities.XPProperties;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class ERMailDeliveryHTML {
	private MimeMessage message;
	private final List<ERMailFileAttachment> attachments = new ArrayList<>();
	private WOComponent component;
	private String htmlContent;

	public ERMailDeliveryHTML() {
		newMail();
	}

	private static Session session() {
		Properties p = new Properties();
		p.setProperty("mail.smtp.host", XPProperties.get("mail.smtp.host", "localhost"));
		p.setProperty("mail.smtp.port", XPProperties.get("mail.smtp.port", "25"));
		// The connect and read timeouts are 10000 ms each, where JavaMail waits without limit by
		// default, so an SMTP server that does not answer makes sendMail fail within seconds.
		p.setProperty("mail.smtp.connectiontimeout", "10000");
		p.setProperty("mail.smtp.timeout", "10000");
		return Session.getInstance(p);
	}

	/** Starts a new message: sender, recipients, subject and attachments are cleared; the body source stays. */
	public void newMail() {
		message = new MimeMessage(session());
		attachments.clear();
	}

	private static InternetAddress address(String email, String personal) throws AddressException {
		if (email == null) throw new AddressException("missing address");
		InternetAddress a = new InternetAddress(email, true);
		if (personal != null) {
			try {
				a.setPersonal(personal, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return a;
	}

	private static Address[] addresses(NSArray<String> emails) throws AddressException {
		Address[] res = new Address[emails == null ? 0 : emails.size()];
		for (int i = 0; i < res.length; i++) res[i] = address(emails.get(i), null);
		return res;
	}

	public void setFromAddress(String email) throws MessagingException {
		setFromAddress(email, null);
	}

	public void setFromAddress(String email, String personal) throws MessagingException {
		message.setFrom(address(email, personal));
	}

	public void setReplyToAddress(String email) throws MessagingException {
		message.setReplyTo(new Address[] { address(email, null) });
	}

	public void setToAddress(String email) throws MessagingException {
		setToAddress(email, null);
	}

	public void setToAddress(String email, String personal) throws MessagingException {
		message.setRecipient(RecipientType.TO, address(email, personal));
	}

	public void setToAddresses(NSArray<String> emails) throws MessagingException {
		message.setRecipients(RecipientType.TO, addresses(emails));
	}

	public void setBCCAddresses(NSArray<String> emails) throws MessagingException {
		message.setRecipients(RecipientType.BCC, addresses(emails));
	}

	public void setSubject(String subject) throws MessagingException {
		message.setSubject(subject, "UTF-8");
	}

	public void setHTMLContent(String html) {
		htmlContent = html;
		component = null;
	}

	/** The component is rendered (generateResponse) when the mail is sent. */
	public void setComponent(WOComponent component) {
		this.component = component;
		htmlContent = null;
	}

	public void addAttachment(ERMailFileAttachment attachment) {
		attachments.add(attachment);
	}

	/** Sends the message; a failure (no recipient, SMTP error, unreadable attachment) is thrown unchecked. */
	public void sendMail() {
		// The mail is sent synchronously in the caller's thread and failures are thrown, while
		// Wonder's sendMail() queues the mail for a background sender.
		try {
			String html = component != null ? component.generateResponse().contentString() : htmlContent;
			if (html == null) html = "";
			if (attachments.isEmpty()) {
				message.setText(html, "UTF-8", "html");
			} else {
				// Every attachment goes into multipart/mixed, even one with a content ID, where
				// Wonder groups inline attachments with the HTML part in multipart/related.
				MimeMultipart mixed = new MimeMultipart("mixed");
				MimeBodyPart body = new MimeBodyPart();
				body.setText(html, "UTF-8", "html");
				mixed.addBodyPart(body);
				for (ERMailFileAttachment a : attachments) mixed.addBodyPart(a.bodyPart());
				message.setContent(mixed);
			}
			message.setSentDate(new Date());
			Transport.send(message);
		} catch (MessagingException | IOException e) {
			throw new IllegalStateException("mail not sent: " + e.getMessage(), e);
		}
	}
}
