/*
 * Drives the app's account screens under Robolectric: signing in from the Mine tab, the login
 * form's own checks, registration and password reset through the SMS verify screen, and the push
 * token sent when a signed-in user starts the app. Each test uses the runner field to start the
 * app and to wait for background work. It also uses the AccountSteps helpers to open screens, type
 * text and create or sign in accounts. recordRequests installs a JVM-wide cookie handler that
 * collects the address of every HTTP request, and stopRecording removes it after each test.
 * Results are read from the latest toast, whether a screen is finishing, the account kept in
 * settings and AppConfig, and direct queries to the test server.
 */
package cn.bravomex.ddch;

import static cn.bravomex.ddch.AccountSteps.backTo;
import static cn.bravomex.ddch.AccountSteps.freshPhone;
import static cn.bravomex.ddch.AccountSteps.newAccount;
import static cn.bravomex.ddch.AccountSteps.open;
import static cn.bravomex.ddch.AccountSteps.openMine;
import static cn.bravomex.ddch.AccountSteps.signIn;
import static cn.bravomex.ddch.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.kymjs.kjframe.http.HttpParams;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.message.PushAgent;

import app.config.AppConfig;
import cn.bravomex.ddch.base.ContextWrap;

/** Sign-in, registration, password reset and the push token of a signed-in start. */
public class LoginTest extends AppTestCase {
	/**
	 * JUnit 4 builds a new test instance for each test method, so every test gets its own runner.
	 */
	private final AppRunner runner = new AppRunner();

	/**
	 * The tests compare this text with the app's string resources, so a check always reads the
	 * most recent toast only.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The address of each request the app sends from now on (the JDK's client asks its cookie handler). */
	private static List<URI> recordRequests() {
		// A copy-on-write list, because the handler runs on whatever thread sends the request
		// while the test thread streams the list.
		List<URI> sent = new CopyOnWriteArrayList<>();
		// The default handler is global to the JVM, so it stays in place until stopRecording
		// clears it.
		CookieHandler.setDefault(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				sent.add(uri);
				// Returning no headers leaves each request as the app built it, so only its
				// address is recorded.
				return Collections.emptyMap();
			}

			@Override
			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
		return sent;
	}

	/** The password stays out of every address, where servers and proxies log it. */
	private static void assertNoPasswordIn(List<URI> sent, String endpoint) {
		// This first check proves the request was recorded at all, so the next check cannot pass
		// on an empty list.
		assertTrue(sent.stream().anyMatch(uri -> uri.getPath().endsWith("/" + endpoint)));
		// String.valueOf turns a missing query into the text "null", so addresses without a query
		// pass the check.
		assertTrue(sent.stream().noneMatch(uri -> String.valueOf(uri.getRawQuery()).contains("password")));
	}

	@After
	public void stopRecording() {
		// Without this reset, later tests would keep feeding a stale handler and its list.
		CookieHandler.setDefault(null);
	}

	@Test
	public void signInFromTheMineTab() throws Exception {
		MainActivity main = runner.startToMain().get();
		// the start's own refresh is over before the user signs in
		assertTrue(runner.waitFor(() -> !ContextWrap.getSettings().needUpdateValue));
		openMine(runner, main);
		Activity login = open(runner, main.findViewById(R.id.btn_login));
		type(login, R.id.txt_name, "13800000000");
		type(login, R.id.txt_password, "123456");
		// Recording begins only after the fields are filled, just before the click, so it catches
		// the login request and whatever follows it.
		List<URI> sent = recordRequests();
		login.findViewById(R.id.btn_login_1).performClick();

		// The login screen closing is the sign of a successful sign-in; the toast and the stored
		// account are checked after it.
		assertTrue(runner.waitFor(login::isFinishing));
		assertNoPasswordIn(sent, "login");
		assertEquals(login.getString(R.string.info_login_suc), toast());
		assertEquals("13800000000", ContextWrap.getSettings().account);
		backTo(runner, main);
		// the Mine tab shows the account, and the data the server keeps for it arrives
		View mine = main.findViewById(R.id.have_login);
		assertTrue(AppRunner.texts(mine).contains("13800000000"));
		// The account text shows at once, but this value comes with a later response, hence the
		// wait instead of a direct check.
		assertTrue(runner.waitFor(() -> AppRunner.texts(mine).contains("dev-0001")));
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServerCodes() throws Exception {
		// The login screen is built on its own, without the main screen; setup runs it through
		// create, start and resume.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View submit = login.findViewById(R.id.btn_login_1);
		// The first click, with both fields empty, gets info_1. The click with only a name gets
		// info_5. Together they show the name is checked before the password.
		submit.performClick();
		assertEquals(login.getString(R.string.info_1), toast());
		type(login, R.id.txt_name, "13800000000");
		submit.performClick();
		assertEquals(login.getString(R.string.info_5), toast());

		type(login, R.id.txt_password, "000000");
		submit.performClick();
		// Wrong-password and unknown-user messages come from the server's replies, so the test
		// polls the toast instead of reading it at once.
		assertTrue(runner.waitFor(() -> login.getString(R.string.info_password_failure).equals(toast())));
		type(login, R.id.txt_name, freshPhone());
		submit.performClick();
		assertTrue(runner.waitFor(() -> login.getString(R.string.info_warn_noUser).equals(toast())));
		// Neither failure may close the screen or store an account in either place.
		assertFalse(login.isFinishing());
		assertNull(AppConfig.account);
		assertNull(ContextWrap.getSettings().account);
	}

	@Test
	public void aFailedLoginIsSentAgainToServer2() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		HttpParams params = new HttpParams();
		params.put("name", "13800000000");
		params.put("password", "123456");
		// The callback's failure path is called directly with code -1, as if the request had
		// failed. The test then expects the screen to finish and the account to be stored in both
		// AppConfig and settings.
		new LoginSubmitCallBack(login, "13800000000", params).onFailure(-1, "connection refused");

		assertTrue(runner.waitFor(login::isFinishing));
		assertEquals("13800000000", AppConfig.account);
		assertEquals("13800000000", ContextWrap.getSettings().account);
	}

	@Test
	public void registerWithAnSmsCodeFromTheLoginScreen() throws Exception {
		MainActivity main = runner.startToMain().get();
		openMine(runner, main);
		Activity login = open(runner, main.findViewById(R.id.btn_login));
		PhoneVerify verify = (PhoneVerify) open(runner, login.findViewById(R.id.btn_register));
		String phone = freshPhone();
		type(verify, R.id.edit_phone, phone);
		verify.findViewById(R.id.btn_verify).performClick();
		// the code the SMS brings; meanwhile the countdown runs on the button
		assertTrue(runner.waitFor(() -> !verify.expectedCode.isEmpty()));
		TextView verifyButton = (TextView) verify.findViewById(R.id.btn_verify);
		assertTrue(runner.waitFor(() -> verifyButton.getText().toString().startsWith("(17")));
		type(verify, R.id.edit_verify, verify.expectedCode);
		UserRegister register = (UserRegister) open(runner, verify.findViewById(R.id.phone_next));
		verify.requesting = false;

		assertEquals(phone, ((TextView) register.findViewById(R.id.register_phone)).getText().toString());
		type(register, R.id.edit_PW, "abc123");
		// Recording starts right before the submit, so the register request must be among the
		// addresses caught.
		List<URI> sent = recordRequests();
		register.findViewById(R.id.user_register).performClick();
		assertTrue(runner.waitFor(register::isFinishing));
		assertNoPasswordIn(sent, "register");
		assertEquals(register.getString(R.string.info_register_suc), toast());
		assertEquals(phone, ContextWrap.getSettings().account);
		// the screens below close on their way back to the main screen
		backTo(runner, verify);
		assertTrue(verify.isFinishing());
		backTo(runner, login);
		assertTrue(login.isFinishing());
		// Asks the test server directly, outside the app, whether the new phone and password are
		// accepted.
		assertEquals("10", AppRunner.server("login?name=" + phone + "&password=abc123"));
	}

	@Test
	public void resetPasswordWithAnSmsCode() throws Exception {
		// newAccount creates an account with the given password and returns its phone.
		String phone = newAccount("old123");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		PhoneVerify verify = (PhoneVerify) open(runner, login.findViewById(R.id.btn_forgot));
		type(verify, R.id.edit_phone, phone);
		verify.findViewById(R.id.btn_verify).performClick();
		assertTrue(runner.waitFor(() -> !verify.expectedCode.isEmpty()));
		type(verify, R.id.edit_verify, verify.expectedCode);
		UserRegister reset = (UserRegister) open(runner, verify.findViewById(R.id.phone_next));
		verify.requesting = false;

		// The reset flow uses the same UserRegister screen with edit_num hidden.
		assertEquals(View.GONE, reset.findViewById(R.id.edit_num).getVisibility());
		type(reset, R.id.edit_PW, "new456");
		reset.findViewById(R.id.user_register).performClick();
		assertTrue(runner.waitFor(reset::isFinishing));
		assertEquals(reset.getString(R.string.info_edit_suc), toast());
		assertEquals(phone, ContextWrap.getSettings().account);
		assertEquals("10", AppRunner.server("login?name=" + phone + "&password=new456"));
	}

	@Test
	public void theSmsCodeIsCheckedAndExpiresWithTheCountdown() throws Exception {
		// The verify screen is built directly with the same type extra the register test below
		// passes to UserRegister.
		PhoneVerify verify = Robolectric.buildActivity(PhoneVerify.class,
				new Intent().putExtra("type", 1)).setup().get();
		View getCode = verify.findViewById(R.id.btn_verify);
		View next = verify.findViewById(R.id.phone_next);
		getCode.performClick();
		// With no phone typed, the code request is refused locally with info_2.
		assertEquals(verify.getString(R.string.info_2), toast());

		type(verify, R.id.edit_phone, freshPhone());
		getCode.performClick();
		assertTrue(runner.waitFor(() -> !verify.expectedCode.isEmpty()));
		String code = verify.expectedCode;
		next.performClick();
		assertEquals(verify.getString(R.string.info_verify_empty), toast());
		// Picks a code sure to be wrong. If the real code is "111111" it types "222222"; otherwise
		// it types "111111".
		type(verify, R.id.edit_verify, code.equals("111111") ? "222222" : "111111");
		next.performClick();
		assertEquals(verify.getString(R.string.info_verify_1), toast());

		// at the end of the countdown the code no longer counts
		type(verify, R.id.edit_verify, code);
		// Setting the counter to 1 makes the countdown end at its next tick instead of running its
		// full length.
		verify.countdown = 1;
		TextView button = (TextView) getCode;
		assertTrue(runner.waitFor(() -> verify.expectedCode.isEmpty()));
		assertEquals(verify.getString(R.string.btn_get_authcode), button.getText().toString());
		// After expiry even the right code gets the same info_verify_1 refusal as a wrong one, and
		// no screen is started.
		next.performClick();
		assertEquals(verify.getString(R.string.info_verify_1), toast());
		assertNull(shadowOf(runner.app).getNextStartedActivity());

		// a new request starts a new countdown, in which the code counts again
		getCode.performClick();
		assertTrue(runner.waitFor(() -> !verify.expectedCode.isEmpty()));
		type(verify, R.id.edit_verify, verify.expectedCode);
		// Real time has to pass for the countdown to tick; the text still starting "(17" shows a
		// fresh countdown, not one continuing from 1.
		Thread.sleep(1500);
		runner.idle(100);
		assertTrue(button.getText().toString().startsWith("(17"));
		next.performClick();
		verify.requesting = false;
		assertEquals(UserRegister.class.getName(), shadowOf(runner.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registeringRefusesAShortPasswordAndAnExistingUser() throws Exception {
		Activity register = Robolectric.buildActivity(UserRegister.class,
				new Intent().putExtra("type", 1).putExtra("phone", "13800000000")).setup().get();
		// A five-character password is refused locally with info_3. With six characters the check
		// passes, so the request reaches the server, which reports the user exists.
		type(register, R.id.edit_PW, "12345");
		register.findViewById(R.id.user_register).performClick();
		assertEquals(register.getString(R.string.info_3), toast());

		type(register, R.id.edit_PW, "123456");
		register.findViewById(R.id.user_register).performClick();
		assertTrue(runner.waitFor(() -> register.getString(R.string.info_user_have).equals(toast())));
		assertFalse(register.isFinishing());
		assertNull(AppConfig.account);
	}

	@Test
	public void aSignedInStartSendsThePushToken() throws Exception {
		String phone = newAccount("123456");
		// The account is signed in before the start, so the start runs as a signed-in user.
		signIn(phone);
		MainActivity main = runner.startToMain().get();
		assertTrue(runner.waitFor(() -> logged(MainActivity.TAG, "update token finished.")));
		String token = PushAgent.getInstance(main).getRegistrationId();
		// The request log must hold a single line with the umeng_token address, this phone and the
		// device's registration id.
		assertTrue(logged("HTTP_PROCESS", AppConfig.SERVER_URL + "umeng_token?", "name=" + phone, "token=" + token));
	}

	/**
	 * Returns true only when one log entry under the tag contains every part; parts spread over
	 * several entries do not count. With no entries it is false, and with no parts any entry
	 * matches.
	 */
	private static boolean logged(String tag, String... parts) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			boolean all = true;
			for (String part : parts) {
				// &= keeps going through all parts but stays false once any part is missing.
				all &= item.msg.contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}
}
