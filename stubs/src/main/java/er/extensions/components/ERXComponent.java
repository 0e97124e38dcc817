/* Stand-in for Project Wonder's ERXComponent: the component base class the project's components extend. */
package er.extensions.components;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

public class ERXComponent extends WOComponent {
	public ERXComponent(WOContext context) {
		super(context);
	}
}
