package cn.bravomex.ddch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.base.FilePathHelper;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;

public class WelcomeActivityTest extends AppTestCase {

	@Test
	public void theSplashImageSavedFromTheServerShowsOnTheNextStart() throws Exception {
		AppRunner runner = new AppRunner();
		ActivityController<MainActivity> main = runner.startToMain();
		AppStarts.waitForCatalogue(runner);
		// The image URL of the first entry of type 0. The next start must save this image as the
		// splash.
		String splashUrl = ((OwerUpdateModel) OwerUpdateModel.getOwerByType(0).get(0)).icon;

		// the user signs in and comes back to the main screen, which marks the service as running
		main.pause();
		AppStarts.signIn("13800000000");
		main.resume();
		CommonService service = runner.service(CommonService.class);
		assertTrue(runner.waitFor(() -> service.isRunning()));

		// the next start's main screen finds the service running and saves the splash entry's image
		runner.launch();
		runner.next(1500);
		// update_time stays 0 until the image is saved. It also names the file, as update_time +
		// ".jpg".
		assertTrue(runner.waitFor(() -> ContextWrap.getSettings().update_time != 0));
		assertEquals(splashUrl, ContextWrap.getSettings().home_page);
		File saved = new File(FilePathHelper.getAbsRootDir(), ContextWrap.getSettings().update_time + ".jpg");
		assertTrue(saved.exists());

		// and the start after it shows that image instead of the built-in one
		WelcomeActivity welcome = (WelcomeActivity) runner.launch();
		ImageView splash = (ImageView) welcome.findViewById(R.id.img_welcome);
		// The saved image replaces the built-in background. The bitmap shown is 240 pixels wide.
		assertNull(splash.getBackground());
		assertEquals(240, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
	}
}
