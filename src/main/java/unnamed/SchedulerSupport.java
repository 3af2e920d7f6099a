/*
 * Documented, runtime-retained annotation for methods and types, whose single string value names
 * the thread or scheduler the code runs on. Seven constants supply names for that value: NONE,
 * CUSTOM, and five values that share the io.reactivex prefix.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可以使用该注解进行标注，确定某个方法、类是在哪个线程之上执行的。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface SchedulerSupport {

    String NONE = "none";

    String CUSTOM = "custom";

    String COMPUTATION = "io.reactivex:computation";

    String IO = "io.reactivex:io";

    String NEW_THREAD = "io.reactivex:new-thread";

    String TRAMPOLINE = "io.reactivex:trampoline";

    @ConstantMarker
    String SINGLE = "io.reactivex:single";

    /**
     * @see SchedulerSupport#NONE
     */
    String value();
}
