/*
 * Package-private type annotation kept only in class files, listing extension and module names;
 * both arrays default to empty.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@interface Index {

    String[] extensions() default {};

    String[] modules() default {};
}
