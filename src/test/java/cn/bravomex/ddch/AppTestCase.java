package cn.bravomex.ddch;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.base.ContextWrap;

/**
 * Base of the app's tests: the shop server stand-in runs before the Application is created, and
 * each test starts from a fresh install (the app's static state, which outlives an Application in
 * Robolectric, is put back as a new process would have it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static Map<Field, Object> initialConfig;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
		// The values are captured once per JVM, at the first test class, so every later test is
		// reset to those first values.
		if (initialConfig == null) {
			initialConfig = new HashMap<>();
			for (Class<?> c : new Class<?>[] { AppConfig.class, AppUtils.class }) {
				for (Field f : c.getDeclaredFields()) {
					// Only static non-final fields are captured, since finals cannot be set back.
					if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
						f.setAccessible(true);
						initialConfig.put(f, f.get(null));
					}
				}
			}
		}
	}

	/**
	 * Ends the app's sync thread (CommonService's PollTask loops for ever), as the end of its
	 * process would, and lets the requests already sent deliver their replies within this test,
	 * so that none lands in the next test's Application.
	 */
	@After
	@SuppressWarnings({ "deprecation", "removal" })
	public void endProcess() throws Exception {
		for (Thread t : threadsIn("cn.bravomex.ddch.server.PollTask")) {
			// PollTask never returns, so its thread is stopped rather than joined.
			t.stop();
		}
		long end = System.currentTimeMillis() + 5000;
		// This waits up to 5 s for the HTTP threads to finish, so their replies are posted within
		// this test.
		while (!threadsIn("org.kymjs.kjframe").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		try {
			// This delivers the replies those threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (RuntimeException e) {
			// what the app does after the test's end is not this test's subject
		}
	}

	private static List<Thread> threadsIn(String classPrefix) {
		List<Thread> found = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : e.getValue()) {
				if (frame.getClassName().startsWith(classPrefix)) {
					found.add(e.getKey());
					// A thread counts once, as soon as any frame matches the prefix.
					break;
				}
			}
		}
		return found;
	}

	@Before
	public void freshProcessState() throws Exception {
		for (Map.Entry<Field, Object> e : initialConfig.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
		Field settings = ContextWrap.class.getDeclaredField("settings");
		settings.setAccessible(true);
		// The previous test's cached settings are dropped before the lines below read
		// ContextWrap.getSettings() again.
		settings.set(null, null);
		// as InitApp.onCreate does
		AppConfig.account = ContextWrap.getSettings().account;
		AppConfig.lastPosition = ContextWrap.getSettings().auth;
		AppConfig.loginToken = ContextWrap.getSettings().app_name;
	}
}
