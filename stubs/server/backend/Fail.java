// Stands in for the app's backend: a handler throws this for a refused request.
package backend;

/**
 * HTTP: {"result_code":code,"result_msg":msg,"result_data":{}}; socket: R {isSuccess "1", errormsg, errmsg}.
 */
public class Fail extends RuntimeException {
	public final String code;

	public Fail(String msg) {
		this("1", msg);
	}

	public Fail(String code, String msg) {
		super(msg);
		this.code = code;
	}
}
