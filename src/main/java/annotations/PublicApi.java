package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member the host app calls; it is part of the SDK's public surface.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
