package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a table column
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {

    /**
     * The name of column
     */
    String name();

    /**
     * The name of property
     */
    String property() default "";

    /**
     * Is the ID column?
     */
    boolean isId() default false;

    /**
     * Is auto generated?
     */
    boolean autoGen() default true;
}
