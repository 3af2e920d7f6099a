/*
 * Type annotation kept in class files but hidden from runtime reflection; glideName defaults to
 * GlideApp.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface GlideModule {
  String glideName() default "GlideApp";
}
