package cn.bravomex.ddch;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.indicator.CirclePageIndicator;

/**
 * Runs the app in Robolectric as Android would: starts the services the app asks for (and answers
 * its bindService with them), launches the manifest's launcher activity and follows the activities
 * the app starts. Time passes on the main looper while it waits.
 */
public class AppRunner {
	public final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Insertion order is kept, so bindServices registers the services in the order they were
	 * started.
	 */
	private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	/** Starts every service the app has asked for so far. */
	public void startServices() throws Exception {
		Intent intent;
		// This drains every queued start. A class already running is skipped, so it gets no second
		// startCommand.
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
			// Later bindService calls for this component receive the binder the running service
			// returned from onBind.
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
		// The services are started before the screen, so ones asked for earlier are already
		// running when it is created.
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
		// Only one queued start is taken. Any others stay queued for the next call.
		return build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.get();
	}

	/**
	 * As next, for an activity that must be of the given class; its controller drives the
	 * activity's lifecycle further.
	 */
	public <T extends Activity> ActivityController<T> open(Class<T> cls, long millis) throws Exception {
		idle(millis);
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getName() + " to start, not " + intent);
		}
		return build(cls, intent);
	}

	private <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) throws Exception {
		// Binding comes before setup, so a screen that binds during its creation finds its
		// services. Services it asks for are started after setup.
		if (cls != FirstActivity.class) {
			// the guide screen binds nothing; later screens find the services bound
			bindServices();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		startServices();
		// This runs what the screen posted at zero delay.
		idle(0);
		return controller;
	}

	/**
	 * Launches the app and, on a first install, passes its guide once it has prepared the database
	 * (swiped on past the last page); returns the main screen.
	 */
	public ActivityController<MainActivity> startToMain() throws Exception {
		launch();
		// 1500 ms of looper time pass before the screen the welcome activity asked for is read.
		idle(1500);
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (FirstActivity.class.getName().equals(intent.getComponent().getClassName())) {
			Activity first = build(FirstActivity.class, intent).get();
			// This is real time, because the database is prepared outside the looper's control.
			if (!waitFor(() -> !ContextWrap.getSettings().firstInstallFlag)) {
				throw new AssertionError("the guide did not prepare the database");
			}
			((ViewPager) first.findViewById(R.id.first_pager)).setCurrentItem(2);
			CirclePageIndicator indicator = (CirclePageIndicator) first.findViewById(R.id.first_indicator);
			indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
			indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
			return open(MainActivity.class, 300);
		}
		if (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected the main screen to start, not " + intent);
		}
		return build(MainActivity.class, intent);
	}

	/**
	 * A GET on the shop server stand-in's /server/ endpoint (a query may follow its name), with the
	 * given keys and values URL-encoded; the reply body.
	 */
	public static String server(String endpoint, String... keyValues) throws Exception {
		StringBuilder url = new StringBuilder("http://" + System.getProperty("ddch.server.host") + "/server/"
				+ endpoint);
		// The arguments come in key and value pairs, so an odd count fails on keyValues[i + 1]. If
		// the endpoint already holds a query, pairs join with '&'.
		for (int i = 0; i < keyValues.length; i += 2) {
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			// The reply is read whole and decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Lets the main looper run for the given (fake) time. */
	public void idle(long millis) {
		// The main looper's clock moves forward, and every task due within that span runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits up to 20 s of real time (for the server and worker threads) until the condition holds. */
	public boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Each round advances the looper by 100 ms of fake time and sleeps 50 ms of real time, so
		// posted timers and worker threads both progress.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle(100);
			// A null result counts as false.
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
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so the output has no blank lines.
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
