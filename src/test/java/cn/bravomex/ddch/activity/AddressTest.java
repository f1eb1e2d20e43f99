package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;

public class AddressTest extends AppTestCase {

	@Test
	public void listsAddsAndDeletesAddresses() throws Exception {
		String account = AccountSteps.newAccount("123456");
		// The server gets one default address in slot 0 before sign-in, so the first sync has
		// something to bring down.
		saveOnServer("insertUserAddress", account, "张三");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		// the sync after the start brings the server's addresses
		assertTrue(runner.waitFor(() -> "张三".equals(localNames())));
		ActivityController<AddressActivity> list = openAddresses(runner, main);
		GridView grid = (GridView) list.get().findViewById(R.id.grid_address);
		assertEquals("张三", names(grid));
		// txt_right marks the default: it is visible on the single address, which was saved with
		// status 1.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.txt_right).getVisibility());

		// a new one takes the next free slot and becomes the default; the old default is demoted here
		// and on the server
		add(runner, list, "李四", "13712345678", "示例街1号");
		// After the first add the server holds 张三 in slot 0 at status 0 and 李四 in slot 1 at status
		// 1. The second add moves the default on to slot 2.
		assertTrue(runner.waitFor(() -> "0:0:张三 1:1:李四".equals(serverSlots(account))));
		assertEquals("张三 李四", names(grid));
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.txt_right).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.txt_right).getVisibility());
		add(runner, list, "王五", "15912345678", "示例街2号");
		assertTrue(runner.waitFor(() -> "0:0:张三 1:0:李四 2:1:王五".equals(serverSlots(account))));

		// After lable_more, btn_right on the first row deletes 张三. The server keeps slots 1 and 2
		// as they were and does not renumber them.
		list.get().findViewById(R.id.lable_more).performClick();
		runner.idle(100);
		grid.getChildAt(0).findViewById(R.id.btn_right).performClick();
		runner.idle(100);
		assertEquals("李四 王五", names(grid));
		assertTrue(runner.waitFor(() -> "1:0:李四 2:1:王五".equals(serverSlots(account))));
	}

	@Test
	public void refusesEmptyOrWrongEntriesAndAFullBookAndAnyAddressCanBePickedAsTheDefault() throws Exception {
		AccountSteps.signIn(AccountSteps.newAccount("123456"));
		AppRunner runner = new AppRunner();
		ActivityController<AddressActivity> list = openAddresses(runner, runner.startToMain().get());
		list.get().findViewById(R.id.btn_add).performClick();
		list.pause();
		AddressAdd add = runner.open(AddressAdd.class, 300).get();
		// Each row holds name, phone, address and the expected toast. An empty name gives info_6;
		// a ten-digit phone or one starting with 12 gives info_2; an empty address gives info_7.
		Object[][] refused = { { "", "13712345678", "示例街1号", R.string.info_6 },
				{ "李四", "1371234567", "示例街1号", R.string.info_2 }, { "李四", "12712345678", "示例街1号", R.string.info_2 },
				{ "李四", "13712345678", "", R.string.info_7 } };
		for (Object[] entry : refused) {
			// Clearing the toast shadow makes a missing toast fail instead of matching the
			// previous one.
			ShadowToast.reset();
			Thread.sleep(800); // the app drops a repeated toast within 800 ms
			fill(add, (String) entry[0], (String) entry[1], (String) entry[2]);
			assertEquals(add.getString((Integer) entry[3]), ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
		}
		// None of the refused entries reached the local table.
		assertTrue(SqlHelper.readFromDb(AddressModel.class).isEmpty());

		// a book of 20 addresses, none of them the default
		for (int i = 0; i < 20; i++) {
			AddressModel a = new AddressModel();
			a.name = "收货人" + i;
			a.phone = "13712345678";
			a.address = "示例街" + i;
			// Positions 0 to 19 fill every slot the book has.
			a.position = i;
			SqlHelper.insertToDb(a);
		}
		// picking one in the list makes it the default and closes the list
		list.resume();
		runner.idle(100);
		GridView grid = (GridView) list.get().findViewById(R.id.grid_address);
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		assertTrue(list.get().isFinishing());
		// getAddressbyStatus(1) returns the default, here the row picked at index 3.
		assertEquals(3, AddressModel.getAddressbyStatus(1).position);

		// 20 is the most the book takes
		fill(add, "李四", "13712345678", "示例街1号");
		// With 20 rows the save is refused with info_8 and the table keeps 20 rows.
		assertEquals(add.getString(R.string.info_8), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(20, SqlHelper.readFromDb(AddressModel.class).size());
		// Deleting the eighth row read back frees one slot, which the assertions below expect to
		// be slot 7. The next save fills it and becomes the only address with status 1, so slot 3
		// is no longer the default.
		SqlHelper.deleteFromDb((AddressModel) SqlHelper.readFromDb(AddressModel.class).get(7));
		fill(add, "李四", "13712345678", "示例街1号");
		assertTrue(add.isFinishing());
		assertEquals(1, AddressModel.getAddressListbyStatus(1).size());
		assertEquals(7, AddressModel.getAddressbyStatus(1).position);
	}

	@Test
	public void theListFollowsTheServerOnTheNextStart() throws Exception {
		String account = AccountSteps.newAccount("123456");
		saveOnServer("insertUserAddress", account, "张三");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		runner.startToMain();
		assertTrue(runner.waitFor(() -> "张三".equals(localNames())));

		// The server's slot 0 is renamed after the first sync, so only a new sync can bring 张三丰
		// down.
		saveOnServer("updateUserAddress", account, "张三丰");
		// the next start of the app (a new process) syncs again
		Robolectric.buildService(CommonService.class).create().startCommand(0, 1);
		assertTrue(runner.waitFor(() -> localNames().contains("张三丰")));
		// The exact match checks that the rename replaced the old row rather than being added
		// beside it.
		assertEquals("张三丰", localNames());
	}

	private static void saveOnServer(String endpoint, String account, String name) throws Exception {
		// The JSON body is one address row: account, slot 0, status 1, address, name, phone and an
		// empty remark.
		AppRunner.server(endpoint, "json", new JSONObject().put("account_name", account).put("position", 0).put("status", 1)
				.put("address", "示例路8号").put("name", name).put("phone", "13800000000").put("remark", "").toString());
	}

	private static String localNames() {
		StringBuilder out = new StringBuilder();
		// Joins the local names with single spaces in the order readFromDb returns them; the
		// result is empty when there are no rows.
		for (Object a : SqlHelper.readFromDb(AddressModel.class)) {
			out.append(out.length() == 0 ? "" : " ").append(((AddressModel) a).name);
		}
		return out.toString();
	}

	/** From the main screen to the address book: Mine tab, account settings, addresses. */
	private static ActivityController<AddressActivity> openAddresses(AppRunner runner, MainActivity main)
			throws Exception {
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(100);
		main.findViewById(R.id.account_layout).performClick();
		AccountSet settings = runner.open(AccountSet.class, 300).get();
		settings.findViewById(R.id.address_layout).performClick();
		return runner.open(AddressActivity.class, 300);
	}

	/** Adds an address through the add screen and comes back to the list. */
	private static void add(AppRunner runner, ActivityController<AddressActivity> list, String name, String phone,
			String address) throws Exception {
		list.get().findViewById(R.id.btn_add).performClick();
		// The list is paused while the add screen is up. The grid checks after resume rely on the
		// list showing the new entry once it comes back.
		list.pause();
		AddressAdd add = runner.open(AddressAdd.class, 300).get();
		fill(add, name, phone, address);
		assertTrue(add.isFinishing());
		list.resume();
		runner.idle(100);
	}

	private static void fill(AddressAdd add, String name, String phone, String address) {
		((EditText) add.findViewById(R.id.edt_name)).setText(name);
		((EditText) add.findViewById(R.id.edt_phone)).setText(phone);
		((EditText) add.findViewById(R.id.edt_address)).setText(address);
		add.findViewById(R.id.btn_save).performClick();
	}

	private static String names(GridView grid) {
		StringBuilder out = new StringBuilder();
		// Reads names from the grid's child views, so it counts only rows that have been laid out.
		for (int i = 0; i < grid.getChildCount(); i++) {
			out.append(i == 0 ? "" : " ").append(((TextView) grid.getChildAt(i).findViewById(R.id.address_name)).getText());
		}
		return out.toString();
	}

	/** The account's addresses on the server as "slot:status:name", by slot. */
	private static String serverSlots(String account) throws Exception {
		JSONArray rows = UserData.rows("getUserAddress", "account", account);
		// One entry per slot, matching the 20-address limit; an a_position outside 0 to 19 would
		// throw ArrayIndexOutOfBoundsException.
		String[] slots = new String[20];
		for (int i = 0; i < rows.length(); i++) {
			JSONObject a = rows.getJSONObject(i);
			slots[a.getInt("a_position")] = a.getInt("a_position") + ":" + a.getInt("a_status") + ":" + a.getString("a_name");
		}
		StringBuilder out = new StringBuilder();
		// Empty slots are skipped, so a deleted slot simply drops out of the string.
		for (String s : slots) {
			if (s != null) {
				out.append(out.length() == 0 ? "" : " ").append(s);
			}
		}
		return out.toString();
	}
}
