// Stands in for the app's backend: finds the handlers, i.e. the @HttpMethod / @MinaType static methods of every *Area class here.
package backend;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A new area of the backend is a class named SomethingArea in this package; it is picked up without
 * being listed anywhere. A name claimed twice stops the start.
 */
final class Registry {
	static final Map<String, Method> http = new HashMap<>();
	static final Map<String, Method> mina = new HashMap<>();

	private Registry() {
	}

	static synchronized void load() {
		if (!http.isEmpty() || !mina.isEmpty()) {
			return;
		}
		for (Class<?> area : areas()) {
			for (Method m : area.getDeclaredMethods()) {
				// a class-rewriting loader may add private copies of methods; only the declared ones count
				if (!Modifier.isStatic(m.getModifiers()) || Modifier.isPrivate(m.getModifiers()) || m.getName().contains("$")) {
					continue;
				}
				HttpMethod h = m.getAnnotation(HttpMethod.class);
				if (h != null) {
					add(http, h.value(), m, Call.class);
				}
				MinaType t = m.getAnnotation(MinaType.class);
				if (t != null) {
					add(mina, t.value(), m, Pkt.class);
				}
			}
		}
	}

	private static void add(Map<String, Method> map, String[] names, Method m, Class<?> arg) {
		if (m.getParameterCount() != 1 || m.getParameterTypes()[0] != arg) {
			throw new IllegalStateException("backend stand-in: " + m + " must take one " + arg.getSimpleName());
		}
		m.setAccessible(true);
		for (String name : names) {
			Method old = map.put(name, m);
			if (old != null) {
				throw new IllegalStateException("backend stand-in: '" + name + "' handled twice: " + old + " and " + m);
			}
		}
	}

	/** Runs a handler; a Fail or any other exception it throws comes out unwrapped. */
	static Object invoke(Method m, Object arg) throws Exception {
		try {
			synchronized (Db.LOCK) {
				return m.invoke(null, arg);
			}
		} catch (InvocationTargetException e) {
			Throwable c = e.getCause();
			if (c instanceof Exception) {
				throw (Exception) c;
			}
			throw new RuntimeException(c);
		}
	}

	private static List<Class<?>> areas() {
		List<Class<?>> out = new ArrayList<>();
		String pkg = Registry.class.getPackage().getName();
		URL here = Registry.class.getResource("Registry.class");
		List<String> names = new ArrayList<>();
		try {
			if ("file".equals(here.getProtocol())) {
				String[] files = new File(here.toURI()).getParentFile().list();
				if (files != null) {
					for (String f : files) {
						names.add(f);
					}
				}
			} else if ("jar".equals(here.getProtocol())) {
				JarFile jar = ((JarURLConnection) here.openConnection()).getJarFile();
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
					String n = e.nextElement().getName();
					if (n.startsWith(pkg + "/") && n.indexOf('/', pkg.length() + 1) < 0) {
						names.add(n.substring(pkg.length() + 1));
					}
				}
			}
			for (String n : names) {
				if (n.endsWith("Area.class")) {
					out.add(Class.forName(pkg + "." + n.substring(0, n.length() - 6), true, Registry.class.getClassLoader()));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in: cannot list the handler areas beside " + here, e);
		}
		if (out.isEmpty()) {
			throw new IllegalStateException("backend stand-in: no *Area classes found beside " + here);
		}
		return out;
	}
}
