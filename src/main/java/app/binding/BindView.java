/*
 * Runtime annotation on a field whose string value names the view id that ViewBinding.bind
 * resolves and assigns to public fields.
 */
package app.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BindView {
    String value();
}
