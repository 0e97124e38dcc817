/* Stand-in for the CMS model's localized text of a container (introduction, content): one language's text. */
package it.belmedor.xtro;

import er.extensions.eof.ERXKey;

public class LocalizedText {
	public static final ERXKey<String> THE_CONTENT = new ERXKey<String>("theContent");
	private final String theContent;

	public LocalizedText(String theContent) {
		this.theContent = theContent;
	}

	public String theContent() {
		return theContent;
	}

	/** True when there is text besides markup and blanks. */
	public boolean hasContent() {
		return theContent != null && !XT.plainText(theContent).isEmpty();
	}

	public String toString() {
		return theContent == null ? "" : theContent;
	}
}
