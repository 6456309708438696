package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Documents that the annotated parameter, return value or field is never null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotNullable {
}
