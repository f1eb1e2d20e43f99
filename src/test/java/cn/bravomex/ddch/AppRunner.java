package cn.bravomex.ddch;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app in Robolectric as Android would: starts the services the app asks for (and answers
 * its bindService with them), launches the manifest's launcher activity and follows the activities
 * the app starts. Time passes on the main looper while it waits.
 */
public class AppRunner {
	public final Application app = RuntimeEnvironment.getApplication();

	private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	/** Starts every service the app has asked for so far. */
	public void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Service.class);
			if (!services.containsKey(cls)) {
				services.put(cls, Robolectric.buildService(cls, intent).create().startCommand(0, 1));
			}
		}
	}

	/** Answers bindService with the running services, as Android does once a screen binds. */
	public void bindServices() {
		for (Map.Entry<Class<? extends Service>, ServiceController<? extends Service>> e : services.entrySet()) {
			Intent intent = new Intent(app, e.getKey());
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, e.getKey()),
					e.getValue().get().onBind(intent));
		}
	}

	/** The running service of the given class, or null. */
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> controller = services.get(cls);
		return controller == null ? null : cls.cast(controller.get());
	}

	/** Launches the launcher activity of the manifest, as the home screen would. */
	public Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		startServices();
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	/**
	 * Lets the main looper run for the given time, then starts the activity the app asked for
	 * (null when it asked for none).
	 */
	public Activity next(long millis) throws Exception {
		idle(millis);
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		if (cls != FirstActivity.class) {
			// the guide screen binds nothing; later screens find the services bound
			bindServices();
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		startServices();
		idle(0);
		return activity;
	}

	/** Lets the main looper run for the given (fake) time. */
	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits up to 20 s of real time (for the server and worker threads) until the condition holds. */
	public boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle(100);
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The texts shown by the visible views under the given view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
