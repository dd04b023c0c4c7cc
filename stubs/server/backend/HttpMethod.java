// Stands in for the app's backend: marks a static method of an *Area class as the handler of CommonRequestServlet methods.
package backend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** {@code @HttpMethod("login") static Object login(Call c)}: the return value is result_data. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpMethod {
	String[] value();
}
