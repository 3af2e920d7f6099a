/*
 * Runtime-retained field annotation carrying a single int value that can be read by reflection.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME) //元注解
@Target({ElementType.FIELD})  //元注解
public @interface FieldOrder {
    int value();
}
