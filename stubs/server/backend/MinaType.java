// Stands in for the app's backend: marks a static method of an *Area class as the handler of socket packet types.
package backend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@code @MinaType("3245") static Object t3245(Pkt p)}: type codes as the app writes them (4 hex digits,
 * lower case). A JSONObject return becomes {"R":..}, a JSONArray {"RL":..}, an {@link Out} is sent as
 * built, null sends nothing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MinaType {
	String[] value();
}
