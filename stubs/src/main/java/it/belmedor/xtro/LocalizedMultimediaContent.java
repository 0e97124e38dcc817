/* Stand-in for the CMS model's LocalizedMultimediaContent: the file (image, video, document) of a container in one
 * language; files ship in the classpath folder www/ and are served under XT.RESOURCES_URL_PREFIX. */
package it.belmedor.xtro;

public class LocalizedMultimediaContent {
	private final String thePath;

	LocalizedMultimediaContent(String thePath) {
		this.thePath = thePath;
	}

	/** The file's name, e.g. catalogo.pdf. */
	public String theFileName() {
		return thePath.substring(thePath.lastIndexOf('/') + 1);
	}

	/** The lower-case extension of the file name, or null. */
	public String theExtension() {
		int dot = theFileName().lastIndexOf('.');
		return dot < 0 ? null : theFileName().substring(dot + 1).toLowerCase();
	}

	public String theFileURL() {
		return XT.RESOURCES_URL_PREFIX + thePath;
	}

	/** The path of the file in the classpath. */
	public String theResourcePath() {
		return XT.RESOURCES_FOLDER + thePath;
	}
}
