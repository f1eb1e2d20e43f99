/*
 * Screen with two test ways to send a message to the default order address: handing a mailto
 * intent to another app, or starting an Email thread in the background. onCreate calls neither
 * helper.
 */
package cn.bravomex.ddch.email;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.bravomex.ddch.BaseActivity;

public class EmailTest extends BaseActivity {

	private EmailProperties emailProperties = new EmailProperties();
	
	private void send_email() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
		
        // ACTION_SENDTO with a mailto URI targets email apps only; if none is installed,
        // startActivity throws and the error is only logged.
        emailIntent.setData(Uri.parse("mailto:"+emailProperties.TO));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailProperties.Email_Subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "test");
        try {
			startActivity(emailIntent);
		} catch (Exception e) {
			Log.e("email", e.toString());
		}
	}
	private void send_email2() {
		// The thread runs without a lister, so its result is never reported back.
		new Email("test").start();		
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	        
}
