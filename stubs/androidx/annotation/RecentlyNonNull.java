/* Stand-in for androidx.annotation.RecentlyNonNull, a nullness marker that ships only inside the Android SDK's
 * android.jar (not in android-all or any served androidx artifact). app/tasks uses it. */
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
