/*
 * Runtime-visible annotation holding one required BindingMode, readable through reflection.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigBinding {
    BindingMode value();
}
