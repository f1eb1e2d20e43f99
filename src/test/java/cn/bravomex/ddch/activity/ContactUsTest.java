/*
 * Starts to the main screen and waits until the two area contacts from the start-up request are
 * stored. It then opens the contact screen from the first entry of the Mine tab's second list. It
 * checks each row's title and numbers, and that tapping a row starts the dialer with the digits
 * only. When no activity can handle the dial intent, the number must go to the clipboard with a
 * toast instead.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AreaContactUsModel;

public class ContactUsTest extends AppTestCase {

	@Test
	public void showsTheAreaContactsAndDialsOrCopiesTheNumber() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		// the area contacts come with the account information the app asks for at the start
		assertTrue(runner.waitFor(() -> SqlHelper.readFromDb(AreaContactUsModel.class).size() == 2));
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(100);
		((ViewGroup) main.findViewById(R.id.tab4_layout2)).getChildAt(0).performClick();
		ContactUsActivity contact = runner.open(ContactUsActivity.class, 300).get();

		LinearLayout rows = (LinearLayout) contact.findViewById(R.id.contact_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("订货电话", text(rows, 0, R.id.txt_title));
		assertEquals("0374-1234567(魏都门店)", text(rows, 0, R.id.txt_info));
		assertEquals("0374-7654321(东城门店)", text(rows, 1, R.id.txt_info));

		rows.getChildAt(1).performClick();
		// Tapping the second row dials 0374-7654321 as tel:03747654321, dropping the dash and the
		// bracketed shop name.
		Intent dial = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:03747654321", dial.getDataString());

		// without a dialer the number is copied
		shadowOf(runner.app).checkActivities(true);
		rows.getChildAt(0).performClick();
		assertNull(shadowOf(runner.app).getNextStartedActivity());
		ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("03741234567", clipboard.getText().toString());
		assertEquals(contact.getString(R.string.info_copy_suc), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Text of one view inside the given row of the contact list.
	 */
	private static String text(LinearLayout rows, int row, int id) {
		return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
	}
}
