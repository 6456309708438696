package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents that the annotated method or constructor must be called on the main (UI) thread.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface UiThreadOnly {
}
