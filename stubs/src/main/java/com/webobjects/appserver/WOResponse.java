/* Stand-in for WebObjects' WOResponse: status, headers and content of an HTTP response. */
package com.webobjects.appserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class WOResponse extends WOMessage implements WOActionResults {
	private int _status = 200;

	public int status() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	public void disableClientCaching() {
		setHeader("no-store, no-cache, must-revalidate, max-age=0", "Cache-Control");
		setHeader("no-cache", "Pragma");
		setHeader("Thu, 01 Jan 1970 00:00:00 GMT", "Expires");
	}

	/** Reads the whole stream now (callers may delete its file right after), then closes it. */
	public void setContentStream(InputStream in, int bufferSize, long length) {
		try (InputStream s = in) {
			_content.reset();
			_content.writeBytes(length >= 0 ? s.readNBytes((int) length) : s.readAllBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	byte[] content() {
		return _content.toByteArray();
	}

	@Override
	public WOResponse generateResponse() {
		return this;
	}
}
