/*
 * Robolectric tests for the phone app's device control panels, run against a gateway test double,
 * checking both what each screen shows and what the gateway received, holds as state or stored as
 * a file. Each test logs into the home built by home(), opens a panel through ControlTest.open and
 * clicks views. It then uses HomeRig.waitFor to wait for a label text, a new toast, a packet in
 * g.received() or a value in g.state(). The field g is the gateway of the running test, and end()
 * shuts it down after each test. The helpers edit and tapCell find keys through cell, which sees
 * only the grid's current children.
 */
package com.smarthome.phone.control;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.smarthome.HomeRig;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;

import gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
	/**
	 * Set by home(), which each test calls first; end() hands it to HomeRig.end.
	 */
	Gateway g;

	@After
	public void end() {
		HomeRig.end(g);
	}

	/** The seed home plus a central air conditioner in the bedroom: a device on COM2 whose reply codes are in lower case. */
	Phonev2HomePage home() throws Exception {
		// Each key entry is appended with a leading comma, so the first character is dropped
		// below; with no pairs, substring(1) on the empty string would throw
		// StringIndexOutOfBoundsException.
		String keys = "";
		for (String[] k : new String[][] { { "开", "01" }, { "制冷", "02" } })
			keys += ",{\"name\":\"" + k[0] + "\",\"value\":\"AA03" + k[1] + "\",\"query\":\"null\",\"backkey\":\"aa03" + k[1] + "\",\"time\":\"null\"}";
		// The device entry's key array is keys.substring(1), so two entries give
		// "[{...01...},{...02...}]" with no empty first element.
		g = ControlTest.gateway("\\{\\s*\"property\": \"背景音乐\"", "{\"property\":\"中央空调\",\"value\":[{\"name\":\"书房空调\",\"prio\":\"FFFFFFFFFFFFF\",\"value\":\"null\",\"key\":[" + keys.substring(1) + "]}]},$0",
				"{\"property\":\"中央空调\",\"content\":[{\"name\":\"书房空调\"}]},$0");
		// Logs in as the admin account against g; the returned home page is where every panel is
		// opened from.
		return HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
	}

	static String text(Activity a, int id) {
		// Searches the whole decor view, so a label anywhere in the window is found, not only one
		// inside the content view.
		return ControlTest.text(a.getWindow().getDecorView(), id);
	}

	/** Presses a button; the label shows the reported state and the success message comes. */
	static void press(Activity a, int id, int label, String shows) {
		// Snapshot taken before the click, so the wait below needs a toast newer than any left by
		// an earlier press.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		// Both conditions are needed: the label can already show the expected text before the
		// reply, as the TV's title does, so only a new toast shows the reply came back.
		HomeRig.waitFor(shows, 5000, () -> shows.equals(text(a, label)) && ShadowToast.shownToastCount() > toasts);
		// Fails if some other toast, such as a failure message, was the last one shown.
		assertEquals(a.getString(R.string.control_msg_success), ShadowToast.getTextOfLatestToast());
	}

	/** The first control packet for the TV the gateway got after {@code from} ones: heartbeats and the state queries after a sync come between, and their replies bring the success message too. */
	static String tvKey(Gateway g, int from) {
		// A one-element array, because the lambda may only capture effectively final locals but
		// has to hand the found packet back.
		String[] p = new String[1];
		// Skips the from packets already received before the press, then takes the first later one
		// containing the fragment; the lambda is retried until that is non-null.
		HomeRig.waitFor("the key's packet", 5000, () -> (p[0] = g.received().stream().skip(from).filter(s -> s.contains("0506060002")).findFirst().orElse(null)) != null);
		return p[0];
	}

	@Test
	public void airConditionersShowWhatTheGatewayReports() throws Exception {
		Phonev2HomePage home = home();
		// its keys are made from its state, which the home page queries after the sync
		HomeRig.waitFor("unit state", 5000, () -> com.smarthome.core.db.DeviceStateCache.getCache("030001") != null);
		// The independent unit, whose state 030001 was awaited above so its keys can be built.
		PanelIndependentAirConditionActivity unit = ControlTest.open(home, "客厅空调", PanelIndependentAirConditionActivity.class);
		press(unit, R.id.btn_on, R.id.state_onoff, "开");
		press(unit, R.id.chktextview_mode, R.id.state_workmode, "制冷");
		// Centre of the wheel's third child, which the tap below selects.
		float[] warmer = ControlTest.center(((ViewGroup) unit.findViewById(R.id.wheelview_temperature)).getChildAt(2));
		// Start and end points are the same, so this is a tap, not a drag.
		ControlTest.finger(unit, warmer[0], warmer[1], warmer[0], warmer[1]);
		// The temperature label joins the mode and the temperature, giving "制冷17℃".
		HomeRig.waitFor("17℃", 5000, () -> "制冷17℃".equals(text(unit, R.id.state_temperature)));
		press(unit, R.id.btn_wind_ud, R.id.wind_direction, "上下排风");
		// still on, cooling at 17℃ (hex 22), now swinging up and down
		assertEquals("01010122", g.state("030001"));
		// dehumidify changes the mode only
		press(unit, R.id.btn_wet, R.id.state_workmode, "除湿");
		// Against 01010122 only the first two characters changed; the other six stay as they were.
		assertEquals("05010122", g.state("030001"));
		press(unit, R.id.btn_speed_add, R.id.air_volume, "中速");
		// Steps the home page to another room before opening the central unit by name.
		home.findViewById(R.id.prevoius).performClick();
		PanelAirConditionActivity central = ControlTest.open(home, "书房空调", PanelAirConditionActivity.class);
		press(central, R.id.air_condition_on, R.id.state_onoff, "开");
		press(central, R.id.air_condition_func_cool, R.id.state_workmode, "制冷");
		// the same reply again, asked by nobody (the unit's own remote): the state shows, no success message
		int toasts = ShadowToast.shownToastCount();
		// Replays to the app the first packet the gateway sent ending in AA0301. That is the
		// upper-case form of the 开 key's backkey aa0301, so the reply still matches a key stored
		// in lower case.
		g.push(g.sent().stream().filter(p -> p.endsWith("AA0301")).findFirst().get());
		HomeRig.waitFor("开 again", 5000, () -> "开".equals(text(central, R.id.state_onoff)));
		// No new toast: a reply nobody asked for updates the label but gives no success message.
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void panelKeysSendTheirInstructionsAndShowTheReportedState() throws Exception {
		Phonev2HomePage home = home();
		PanelTPDActivity tv = ControlTest.open(home, "客厅电视", PanelTPDActivity.class);
		// Packets received so far; tvKey skips these so an earlier packet cannot match.
		int sent = g.received().size();
		press(tv, R.id.tpd_voice_add, R.id.theme, "客厅电视");
		String key = tvKey(g, sent);
		// The packet itself is the assertion message, so a failure shows what was actually sent.
		assertTrue(key, key.contains("A55A0C0506060002018002A1"));
		// Number key 1 is disabled on this seed TV; in the learning test, after a code for it is
		// saved, pressing it sends a packet.
		assertFalse(tv.findViewById(R.id.tpd_input_number_1).isEnabled());
		tv.finish();
		home.findViewById(R.id.prevoius).performClick();
		PanelBackgroundActivity music = ControlTest.open(home, "卧室音乐", PanelBackgroundActivity.class);
		press(music, R.id.bg_func_play, R.id.play_state, "播放");
		press(music, R.id.bg_off, R.id.play_state, "关");
		// The fan panel's key grid, which fills in after the panel opens, hence the wait for three
		// cells.
		CustumKeyGridView grid = (CustumKeyGridView) ControlTest.open(home, "卧室风扇", PanelDefaultActivity.class).findViewById(R.id.custom_command_grid);
		HomeRig.waitFor("keys", 3000, () -> grid.getChildCount() == 3);
		assertEquals("摇头", ControlTest.text(grid.getChildAt(1), R.id.custom_command));
		int toasts = ShadowToast.shownToastCount();
		// Clicks the second cell, 摇头, with position 1 and id 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		HomeRig.waitFor("reply", 5000, () -> ShadowToast.shownToastCount() > toasts);
		// The gateway's stored fan state after that key's instruction.
		assertEquals("018008", g.state("060001"));
		// the kitchen's serial device: its own keys, sent as raw bytes through the pass-through module
		home.findViewById(R.id.prevoius).performClick();
		CustumKeyGridView serial = (CustumKeyGridView) ControlTest.open(home, "厨房串口", PanelDefaultActivity.class).findViewById(R.id.custom_command_grid);
		tapCell(serial, "照明");
		// The serial device's other key is listed too, besides the one just tapped.
		assertNotNull(cell(serial, "排风"));
		HomeRig.waitFor("serial bytes", 5000, () -> g.received().stream().anyMatch(p -> p.contains("0509090001045AA50301")));
	}

	/**
	 * Linear search over the grid's attached children, comparing each ViewHolder tag's key.
	 * Returns null when no child has that key, including a key scrolled out of view.
	 */
	static View cell(CustumKeyGridView grid, String key) {
		for (int i = 0; i < grid.getChildCount(); i++)
			if (key.equals(((DefaultPanelAdapter.ViewHolder) grid.getChildAt(i).getTag()).key))
				return grid.getChildAt(i);
		return null;
	}

	static void tapCell(CustumKeyGridView grid, String key) {
		// Waits up to 3000 ms for the cell to appear, then clicks it with its own child index as
		// position and id 0.
		HomeRig.waitFor(key, 3000, () -> cell(grid, key) != null);
		grid.performItemClick(cell(grid, key), grid.indexOfChild(cell(grid, key)), 0);
	}

	/** Long press on a key: renamed, or deleted when rename is null. */
	static void edit(CustumKeyGridView grid, String key, String rename) {
		// Calls the long-click listener directly. The key must be present: otherwise cell returns
		// null and indexOfChild gives -1.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, key), grid.indexOfChild(cell(grid, key)), 0);
		// The dialog the long press just opened.
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		if (rename == null) {
			edit.findViewById(R.id.delete).performClick();
			// Delete opens a second, confirmation dialog, which is now the latest one; its OK
			// completes the deletion.
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		} else {
			((EditText) edit.findViewById(R.id.txt_edit_key)).setText(rename);
			edit.findViewById(R.id.ok).performClick();
		}
		// Done when the old key is gone and, for a rename, the new name is listed.
		HomeRig.waitFor(key + " edited", 3000, () -> cell(grid, key) == null && (rename == null || cell(grid, rename) != null));
	}

	@Test
	public void irLearningAddsRenamesAndDeletesKeysAndUploadsControlJson() throws Exception {
		Phonev2HomePage home = home();
		// Opened from the all-devices list, where the panel shows its learning controls and
		// editable key grid.
		PanelTPDActivity tv = ControlTest.open(ControlTest.allDevices(home), "客厅电视", PanelTPDActivity.class);
		CustumKeyGridView grid = (CustumKeyGridView) tv.findViewById(R.id.custom_command_grid);
		// The empty name comes first, so its refusal is checked before the two real keys are
		// added.
		for (String key : new String[] { "", "回看", "多余" }) {
			// The add cell is found by its label, DefaultPanelAdapter.ADD_BTN_TXT.
			tapCell(grid, DefaultPanelAdapter.ADD_BTN_TXT);
			AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) add.findViewById(R.id.txt_add_key)).setText(key);
			add.findViewById(R.id.btn_ok).performClick();
			// an empty name is refused and the dialog stays for another try
			assertEquals(key.isEmpty(), add.isShowing());
			if (key.isEmpty())
				assertEquals(tv.getString(R.string.control_learn_msg_key_not_none), ShadowToast.getTextOfLatestToast());
		}
		// While learning, number key 1 and the new key 回看 are pressed before learning ends.
		tv.findViewById(R.id.start_learn).performClick();
		tv.findViewById(R.id.tpd_input_number_1).performClick();
		tapCell(grid, "回看");
		tv.findViewById(R.id.end_learn).performClick();
		// Exactly two learning packets, one for each of the two keys pressed while learning.
		HomeRig.waitFor("learning sent", 5000, () -> g.received().stream().filter(p -> p.contains("0706060002")).count() == 2);
		edit(grid, "回看", "回放");
		edit(grid, "多余", null);
		// Leaving asks for confirmation; its OK uploads the keys and syncs, which can take up to
		// 15 s before the panel finishes.
		tv.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		HomeRig.waitFor("uploaded and synced", 15000, () -> tv.isFinishing());
		String control = g.file("control.json");
		// The uploaded file has the renamed key and the learned number key "1", and not the
		// deleted one; the file is the assertion message.
		assertTrue(control, control.contains("回放") && control.contains("\"name\":\"1\"") && !control.contains("多余"));
		// the learned number key works from the control tab
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		PanelTPDActivity again = ControlTest.open(home, "客厅电视", PanelTPDActivity.class);
		int sent = g.received().size();
		press(again, R.id.tpd_input_number_1, R.id.theme, "客厅电视");
		String key = tvKey(g, sent);
		// The learned number key now sends its own packet fragment.
		assertTrue(key, key.contains("A55A0C0506060002018000"));
	}

	@Test
	public void savingLearnedKeysWithTheGatewayGoneShowsTheFailure() throws Exception {
		// Learning starts at once, and one key is pressed so there is something to save.
		PanelTPDActivity tv = ControlTest.open(ControlTest.allDevices(home()), "客厅电视", PanelTPDActivity.class);
		tv.findViewById(R.id.start_learn).performClick();
		tv.findViewById(R.id.tpd_input_number_1).performClick();
		// The gateway stops before the save, so the upload fails.
		g.stop();
		tv.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		String fail = tv.getString(R.string.control_learn_toats_sync_fail);
		HomeRig.waitFor("the failure", 5000, () -> fail.equals(ShadowToast.getTextOfLatestToast()));
		// Counts every shown toast whose text, read from the shadow's private field "text", equals
		// the failure message. Exactly one means the failure is not reported twice.
		assertEquals(1, org.robolectric.Shadows.shadowOf(tv.getApplication()).getShownToasts().stream()
				.filter(t -> fail.equals(org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(t), "text"))).count());
		// No dialog stays open after the failure.
		assertNull(ControlTest.dialog());
		// The panel stays open, so the learned keys are not discarded.
		assertFalse(tv.isFinishing());
	}
}
