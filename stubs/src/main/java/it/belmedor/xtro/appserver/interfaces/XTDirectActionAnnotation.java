/* Stand-in for the CMS framework's direct action annotation: the container classes an action answers for. */
package it.belmedor.xtro.appserver.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface XTDirectActionAnnotation {
	String[] validClasses();
}
