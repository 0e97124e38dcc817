/* Stand-in for Project Wonder's ERMailFileAttachment: a file sent as a MIME attachment. */
package er.javamail;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class ERMailFileAttachment {
	private final String fileName;
	private final String contentID;
	private final File file;

	public ERMailFileAttachment(String fileName, String contentID, File file) {
		this.fileName = fileName;
		this.contentID = contentID;
		this.file = file;
	}

	MimeBodyPart bodyPart() throws MessagingException, IOException {
		MimeBodyPart part = new MimeBodyPart();
		String name = fileName != null ? fileName : file.getName();
		String type = URLConnection.guessContentTypeFromName(name);
		part.attachFile(file, type != null ? type : "application/octet-stream", null); // disposition: attachment
		part.setFileName(name);
		if (contentID != null) part.setContentID("<" + contentID + ">");
		return part;
	}
}
