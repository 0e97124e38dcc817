/* Stand-in for the CMS model's LocalizedTitle: a container's title or subtitle in one language. */
package it.belmedor.xtro;

public class LocalizedTitle extends LocalizedText {
	public LocalizedTitle(String theContent) {
		super(theContent);
	}
}
