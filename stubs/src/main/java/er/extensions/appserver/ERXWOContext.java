/* Stand-in for Project Wonder's ERXWOContext: the context of the request the current thread is handling. */
package er.extensions.appserver;

import com.webobjects.appserver.WOContext;
import com.webobjects.appserver.WORequest;

public class ERXWOContext extends WOContext {
	private static final ThreadLocal<WOContext> current = new ThreadLocal<>();

	public ERXWOContext(WORequest request) {
		super(request);
	}

	public static WOContext currentContext() {
		return current.get();
	}

	public static void setCurrentContext(WOContext context) {
		if (context == null) current.remove();
		else current.set(context);
	}
}
