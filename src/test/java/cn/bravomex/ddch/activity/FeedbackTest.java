/*
 * Opens the help page and the feedback form from the main screen. The tests check the web page the
 * help screen loads, its hiding on a load error, and the mail the form sends. openHelp and
 * openForm chain the steps: Mine tab, the help item, then the feedback button, each new screen
 * taken from runner.next(0). Mail tests run against a LocalSmtpServer in try-with-resources, so
 * the server closes after each test. The failure test points the app at a closed port through the
 * ddch.smtp system properties and clears them in finally.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.email.EmailProperties;
import cn.bravomex.ddch.email.LocalSmtpServer;

/** The help page and the feedback form, opened from the Mine tab. Conscrypt off: see EmailSendTest. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackTest extends AppTestCase {

	/** From the main screen: Mine tab, then the help item (the fifth setting item). */
	private static FeedbackMain openHelp(AppRunner runner) throws Exception {
		MainActivity main = runner.startToMain().get();
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(100);
		((ViewGroup) main.findViewById(R.id.tab4_layout2)).getChildAt(1).performClick();
		return (FeedbackMain) runner.next(0);
	}

	private static FeedbackActivity openForm(AppRunner runner, FeedbackMain help) throws Exception {
		help.findViewById(R.id.btn_feedback).performClick();
		return (FeedbackActivity) runner.next(0);
	}

	@Test
	public void theHelpPageShowsTheIssuePageForTheUserAndHidesOnError() throws Exception {
		AppRunner runner = new AppRunner();
		FeedbackMain help = openHelp(runner);
		WebView web = (WebView) help.findViewById(R.id.feedback_web);
		// The page loads after the screen opens, so the test waits until the web view has an
		// address.
		assertTrue(runner.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("/page/issue.html", page.getPath());
		assertEquals("0", page.getQueryParameter("usertype"));
		assertEquals("0374", page.getQueryParameter("userarea"));
		assertEquals(View.VISIBLE, web.getVisibility());

		// A failed load is simulated by calling the client's error callback directly; the view
		// must then be hidden.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page.toString());
		assertEquals(View.GONE, web.getVisibility());
	}

	@Test
	public void feedbackArrivesByMailAndTheThanksAreShown() throws Exception {
		AppRunner runner = new AppRunner();
		FeedbackActivity form = openForm(runner, openHelp(runner));
		try (LocalSmtpServer smtp = LocalSmtpServer.start()) {
			((EditText) form.findViewById(R.id.edit_text)).setText("刹车片磨损太快了");
			((EditText) form.findViewById(R.id.edit_conact)).setText("qq 10001");
			form.findViewById(R.id.btn_submit).performClick();
			// The thanks dialog appears only after the mail has been sent in the background, so
			// the test polls for it.
			assertTrue(runner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
			AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(form.getString(R.string.info_10), shadowOf(thanks).getMessage());

			// By the time the thanks show, exactly one mail has arrived.
			assertEquals(1, smtp.received.size());
			MimeMessage mail = smtp.received.get(0);
			EmailProperties p = new EmailProperties();
			assertEquals(p.Email_Subject2, mail.getSubject());
			assertEquals("Feedback <" + p.FROM_Buy + ">", mail.getFrom()[0].toString());
			assertEquals(p.TO, mail.getAllRecipients()[0].toString());
			// The body holds the text, then the contact, each ending in CRLF.
			assertTrue(((String) mail.getContent()).startsWith("刹车片磨损太快了\r\nqq 10001\r\n"));

			// The negative button of the thanks dialog closes the form.
			thanks.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			runner.idle(100);
			assertTrue(form.isFinishing());
		}
	}

	@Test
	public void aFormClosedWhileTheMailIsSentShowsNoThanks() throws Exception {
		AppRunner runner = new AppRunner();
		FeedbackActivity form = openForm(runner, openHelp(runner));
		try (LocalSmtpServer smtp = LocalSmtpServer.start()) {
			((EditText) form.findViewById(R.id.edit_text)).setText("刹车片磨损太快了");
			form.findViewById(R.id.btn_submit).performClick();
			// The form is closed right after submit, before the send can finish.
			form.onBackPressed();
			assertTrue(runner.waitFor(() -> smtp.received.size() == 1));
			// Waiting for the mail, then idling, lets any callback posted after the send run
			// before the dialog check.
			runner.idle(100);
			AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(thanks == null || !thanks.isShowing());
		}
	}

	@Test
	public void aShortTextIsRefusedAndAFailedSendIsReported() throws Exception {
		AppRunner runner = new AppRunner();
		FeedbackActivity form = openForm(runner, openHelp(runner));
		((EditText) form.findViewById(R.id.edit_text)).setText("不好用");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals(form.getString(R.string.info_11), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Thread.sleep(1000); // the app drops the same toast again within 800 ms

		// no mail server where the setting points
		int closed;
		// Port 0 takes a free port; closing the socket at once leaves nothing listening there, so
		// the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("ddch.smtp.host", "127.0.0.1");
		System.setProperty("ddch.smtp.port", String.valueOf(closed));
		try {
			((EditText) form.findViewById(R.id.edit_text)).setText("刹车片磨损太快了");
			form.findViewById(R.id.btn_submit).performClick();
			// A failed send shows the same info_11 toast as the short text, which is why the toast
			// was reset and the test slept above.
			assertTrue(runner.waitFor(() -> form.getString(R.string.info_11).equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(!form.isFinishing());
		} finally {
			// Clearing both properties returns later tests to the normal mail setting.
			System.clearProperty("ddch.smtp.host");
			System.clearProperty("ddch.smtp.port");
		}
	}
}
