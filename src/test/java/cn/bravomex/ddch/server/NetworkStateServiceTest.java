/*
 * Checks that, with the main screen up and the discover grid holding two entries, dropping and
 * then restoring the active network makes the app send one "net.unConnected" and then one
 * "net.Connected" broadcast, while the grid stays shown with the same two entries. Connectivity is
 * faked through Robolectric's ConnectivityManager shadow, and each change is announced with the
 * system connectivity broadcast, as the platform would send it.
 */
package cn.bravomex.ddch.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import org.junit.Test;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;

public class NetworkStateServiceTest extends AppTestCase {

	@Test
	public void losingAndRegainingTheConnectionIsAnnouncedAndTheScreensStay() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		assertNotNull(runner.service(NetworkStateService.class));
		main.findViewById(R.id.button_state2).performClick();
		runner.idle(100);
		GridView grid = (GridView) main.findViewById(R.id.discover_grid);
		// The grid fills asynchronously, so waitFor polls until both entries are in; the final
		// check compares against this same count.
		assertTrue(runner.waitFor(() -> grid.getAdapter().getCount() == 2));

		ConnectivityManager cm = (ConnectivityManager) runner.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored after the outage.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// A null active network is how ConnectivityManager reports having no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		runner.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the app react to the loss before the network comes back, so the two announcements
		// cannot merge or swap.
		runner.idle(1500);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		runner.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		runner.idle(1500);

		List<String> sent = new ArrayList<>();
		// Robolectric records every broadcast sent through the application, including the two
		// CONNECTIVITY_ACTION intents sent here; keeping only actions starting with "net." leaves
		// the app's own announcements.
		for (Intent i : shadowOf(runner.app).getBroadcastIntents()) {
			if (i.getAction().startsWith("net.")) {
				sent.add(i.getAction());
			}
		}
		// Exactly one announcement per change, in order; a duplicate, a missing one or a swapped
		// pair fails here.
		assertEquals(List.of("net.unConnected", "net.Connected"), sent);
		// the listening screens do nothing on these
		assertTrue(grid.isShown());
		assertEquals(2, grid.getAdapter().getCount());
	}
}
