/* Stand-in for Project Wonder's ERXResponse: a WOResponse with convenience constructors. */
package er.extensions.appserver;

import com.webobjects.appserver.WOResponse;

public class ERXResponse extends WOResponse {
	public ERXResponse() {
		this(null, 200);
	}

	public ERXResponse(String content) {
		this(content, 200);
	}

	public ERXResponse(int status) {
		this(null, status);
	}

	public ERXResponse(String content, int status) {
		setStatus(status);
		if (content != null) {
			setHeader("text/html; charset=UTF-8", "Content-Type");
			setContent(content);
		}
	}
}
