/* Stand-in for the PLUpload framework's form-value names: an uploaded multipart field <name> is saved to a
 * temporary file whose path and original name are put in the form values under these prefixes + <name>. */
package it.belmedor.plupload.extensions;

public final class PLUpload {
	public static final String filePathPrefix = "PLUpload.filePath.";
	public static final String fileNamePrefix = "PLUpload.fileName.";

	private PLUpload() {}
}
