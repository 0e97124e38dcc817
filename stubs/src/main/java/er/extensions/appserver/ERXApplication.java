/* Stand-in for Project Wonder's ERXApplication: the application base class with typed page creation; main (inherited
 * from WOApplication) starts the HTTP server. */
package er.extensions.appserver;

import com.webobjects.appserver.WOApplication;
import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class ERXApplication extends WOApplication {
	public static ERXApplication erxApplication() {
		return (ERXApplication) application();
	}

	public <T extends WOComponent> T pageWithName(Class<T> componentClass, WOContext context) {
		return componentClass.cast(pageWithName(componentClass.getName(), context));
	}
}
