package cn.bravomex.ddch.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;

import cn.bravomex.ddch.AppTestCase;

/** Conscrypt off: the JDK's TLS, which the local SMTP server and javax.mail use, cannot start beside it. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmailSendTest extends AppTestCase {

	@Test
	public void aFeedbackMailGoesOverTlsWithTheFeedbackSubjectAndSender() throws Exception {
		try (LocalSmtpServer smtp = LocalSmtpServer.start()) {
			Email mail = new Email("车灯不亮\r\n13800000000");
			mail.setIsfeedback(true);
			mail.start();
			assertTrue(mail.getSendState());
			assertEquals(1, smtp.received.size());
			MimeMessage got = smtp.received.get(0);
			EmailProperties p = new EmailProperties();
			assertEquals(p.Email_Subject2, got.getSubject());
			InternetAddress from = (InternetAddress) got.getFrom()[0];
			assertEquals(p.FROM_Buy, from.getAddress());
			assertEquals(p.MAIL_NAME2, from.getPersonal());
			assertEquals(p.TO, got.getAllRecipients()[0].toString());
			assertEquals("车灯不亮\r\n13800000000", ((String) got.getContent()).trim());
		}
	}
}
