package citrix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that stands in for a platform call and runs it through the MDX hooks.
 * wrap = true marks an override in a managed base class that wraps the platform callback.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface InterceptMethod {
    boolean wrap() default false;
}
