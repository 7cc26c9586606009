package gs.akira.digitalrain;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 stand-in for the tests: GL does not run under Robolectric, so this one records the
 * arguments of each call by the method's name.
 */
class RecordingGL {

	final List<String> names = new ArrayList<>();
	final List<Object[]> args = new ArrayList<>();
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, a) -> {
				names.add(method.getName());
				args.add(a);
				return null;
			});

	List<Object[]> calls(String name) {
		List<Object[]> found = new ArrayList<>();
		for (int i = 0; i < names.size(); i++)
			if (names.get(i).equals(name))
				found.add(args.get(i));
		return found;
	}

	void clear() {
		names.clear();
		args.clear();
	}
}
