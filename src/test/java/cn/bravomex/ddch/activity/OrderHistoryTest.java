/*
 * Tests the order history reached from the Mine tab's "all orders" row. Two orders are posted to
 * the server for a fresh account, the app syncs, and the grid must show both with their status
 * text, product names and totals. Deleting the first through its confirm dialog must remove it
 * from both the server and the grid. settingRow finds the row to click by searching the view tree
 * for its title text.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;

public class OrderHistoryTest extends AppTestCase {

	@Test
	public void listsTheAccountsOrdersAndDeletesOneOnTheServer() throws Exception {
		String name = OrderSupport.newAccount();
		// Status 1 is shown as 待确认 and status 3 as 配送中; the item names come from the synced
		// catalogue for codes 1003, 1004 and 1006.
		postOrder(name, 1, "2024-05-01 09:00:00", "[1003|2x88.0];", 176.0);
		postOrder(name, 3, "2024-05-02 10:00:00", "[1004|1x399.0];[1006|1x168.0];", 567.0);
		AccountSteps.signIn(name);
		AppRunner runner = new AppRunner();
		Activity main = OrderSupport.startAndSync(runner);
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(500);
		settingRow(main.getWindow().getDecorView(), main.getString(R.string.all_order)).performClick();
		OrderHistory history = OrderSupport.started(runner, OrderHistory.class).get();
		GridView grid = (GridView) history.findViewById(R.id.grid_history);
		assertTrue(runner.waitFor(() -> grid.getChildCount() == 2));
		String shown = AppRunner.texts(grid);
		assertTrue(shown, shown.contains("2024-05-01 09:00:00\n待确认\n博世无骨雨刷\n88.0 x 2\n176.00\n"));
		// Each item prints as price x quantity from o_info, followed by the order total with two
		// decimals.
		assertTrue(shown, shown.contains("2024-05-02 10:00:00\n配送中\n高清行车记录仪\n399.0 x 1\n四季通用座垫\n168.0 x 1\n567.00\n"));

		// The first child is the earlier order, so after the delete only the order of the second
		// day may remain.
		grid.getChildAt(0).findViewById(R.id.order_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除此订单？", ((TextView) confirm.findViewById(R.id.dialog_info_text)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm).performClick();
		assertTrue(runner.waitFor(() -> orders(name).length() == 1 && grid.getChildCount() == 1));
		assertEquals("2024-05-02 10:00:00", orders(name).getJSONObject(0).getString("o_time"));
		assertTrue(AppRunner.texts(grid).startsWith("2024-05-02 10:00:00\n"));
	}

	private static void postOrder(String name, int status, String time, String info, double money) throws Exception {
		// The time string doubles as o_number, which keeps the two order numbers distinct.
		AppRunner.server("postOrder", "json", new JSONObject().put("o_status", status).put("o_time", time)
				.put("o_info", info).put("o_money", money).put("o_number", time).put("o_name", name)
				.put("remark", "").toString());
	}

	private static JSONArray orders(String name) throws Exception {
		return new JSONObject(AppRunner.server("getOrder", "name", name)).getJSONArray("results");
	}

	/** The Mine tab's setting row showing the given title. */
	private static View settingRow(View root, String title) {
		// The search is depth-first and returns the first TextView whose text equals the title.
		if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
			View row = root;
			// From the matching text it climbs to the nearest ancestor tagged with an Integer,
			// which is the row that takes the click.
			while (!(row.getTag() instanceof Integer)) {
				row = (View) row.getParent();
			}
			return row;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View row = settingRow(((ViewGroup) root).getChildAt(i), title);
				if (row != null) {
					return row;
				}
			}
		}
		// A null return means the subtree lacks the title, so the caller's loop tries the next
		// child.
		return null;
	}
}
