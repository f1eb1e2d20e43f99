/*
 * Offers two ways to send a test mail. send_email2 starts a background Email thread, and
 * send_email opens a mail app through a mailto intent with the default TO address and subject.
 */
package cn.bravomex.ddch.controls.email;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.bravomex.ddch.BaseActivity;

public class EmailTest extends BaseActivity {
	private EmailProperties emailProperties=new EmailProperties();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void send_email2(){
		Email email=new Email("test");
		email.start();
	}
	private void send_email(){
		final Intent ii = new Intent(Intent.ACTION_SENDTO);
		ii.setData(Uri.parse("mailto:"+emailProperties.TO));
		ii.putExtra(Intent.EXTRA_SUBJECT, emailProperties.Email_Subject);
		ii.putExtra(Intent.EXTRA_TEXT, "test");
		try {
			// Any exception, such as no app handling mailto, is only logged.
			startActivity(ii);
		} catch (Exception e) {
			Log.e("email", e.toString());
		}
	}
}
