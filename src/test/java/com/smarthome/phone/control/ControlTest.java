/*
 * Robolectric tests of the control screens reached from the home page's control list: room rows,
 * lights, curtains, plugs, the door lock, permission greying and the all-devices list. Each test
 * runs against a gateway that HomeRig starts, and is checked through the views and the gateway's
 * recorded state and received commands. Static helpers read rows of home_control_listview by their
 * hc_item_theme text, tap a row and start the activity it opens, walk the settings tab to
 * AllDeviceActivity, read the progress dialog's message and synthesise touch gestures. gateway
 * builds a gateway from edited copies of the seed files, while home starts one on the seed as it
 * stands. end stops the gateway held in g after each test.
 */
package com.smarthome.phone.control;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.scenery.SceneActivity;
import com.smarthome.phone.settings.AllDeviceActivity;
import com.smarthome.phone.settings.ProjectSettingMainActivity;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ServiceManager;

import gateway.Gateway;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	/**
	 * Gateway of the running test, set by home() or by the test itself and ended after it.
	 */
	Gateway g;

	@After
	public void end() {
		HomeRig.end(g);
	}

	/** The stand-in on the seed, control.json and room.json (unless null) changed by regex. */
	static Gateway gateway(String regex, String control, String room) throws Exception {
		// Both seed files are copied into a fresh temporary directory with the same regex applied
		// to each. replaceFirst changes only the first match, a null replacement copies the file
		// unchanged, and replacements may use group references such as $1 or $0.
		var data = Files.createTempDirectory("gw");
		for (String[] f : new String[][] { { "control.json", control }, { "room.json", room } }) {
			String text = Files.readString(Paths.get("stubs/gateway/seed", f[0]));
			Files.writeString(data.resolve(f[0]), f[1] == null ? text : text.replaceFirst(regex, f[1]));
		}
		return HomeRig.startGateway("--data", data.toString());
	}

	Phonev2HomePage home() throws Exception {
		g = HomeRig.startGateway();
		return HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
	}

	static List<String> rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.home_control_listview);
		// Waits until the list has laid out at least one row; only laid-out children are read, so
		// rows scrolled off screen are missing from the result.
		HomeRig.waitFor("rows", 5000, () -> l.getChildCount() > 0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++)
			names.add(text(l.getChildAt(i), R.id.hc_item_theme));
		return names;
	}

	/** Taps the row showing this text and starts the screen it opens. */
	static <T extends Activity> ActivityController<T> tap(Activity a, String row, Class<T> type) {
		HomeRig.waitFor(row, 3000, () -> rows(a).contains(row));
		// The child index is also passed as the adapter position, which matches only while the
		// list's first row sits at the top.
		int i = rows(a).indexOf(row);
		ListView l = (ListView) a.findViewById(R.id.home_control_listview);
		l.performItemClick(l.getChildAt(i), i, i);
		// Returns the controller of the activity of the given type started from a, waiting up to 3
		// seconds for it.
		return HomeRig.next(a, type, 3000);
	}

	static <T extends Activity> T open(Activity a, String row, Class<T> type) {
		return tap(a, row, type).get();
	}

	/** Settings tab, project settings, all devices. */
	static AllDeviceActivity allDevices(Phonev2HomePage home) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Waits for at least three entries so that index 2 exists before it is clicked; the same
		// index is then clicked in the project settings list.
		HomeRig.waitFor("settings", 3000, () -> home.findViewById(R.id.settings_listview) != null && ((ViewGroup) home.findViewById(R.id.settings_listview)).getChildCount() > 2);
		ListView settings = (ListView) home.findViewById(R.id.settings_listview);
		settings.performItemClick(settings.getChildAt(2), 2, 2);
		Activity project = HomeRig.next(home, ProjectSettingMainActivity.class, 3000).get();
		ListView rows = (ListView) project.findViewById(R.id.project_settings_listview);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		return HomeRig.next(project, AllDeviceActivity.class, 3000).get();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String dialog() {
		// Null when no progress dialog exists or it is hidden; otherwise the text of its
		// dialog_message view.
		return DialogFactory.getProgressDialog() == null || !DialogFactory.getProgressDialog().isShowing() ? null : text(DialogFactory.getProgressDialog().getWindow().getDecorView(), R.id.dialog_message);
	}

	/** The resource drawn by the row's or icon's hc_item_img. */
	static int image(View row) {
		// Drawables are compared by the resource id Robolectric recorded when each was created.
		return shadowOf(((ImageView) row.findViewById(R.id.hc_item_img)).getDrawable()).getCreatedFromResId();
	}

	/** A finger on the window: down at the first point, moves, up at the last. */
	static void finger(Activity a, float... xy) {
		long down = SystemClock.uptimeMillis();
		// Coordinates come as x,y pairs: the first pair is DOWN, the last UP and any between MOVE,
		// with times 50 ms per coordinate apart, so four pairs give offsets 0, 100, 200 and 300.
		// One pair gives only a DOWN; two pairs at one point make a tap.
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			a.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, xy[i], xy[i + 1], 0));
		}
		HomeRig.waitFor("touch", 1000, () -> true);
	}

	static float[] center(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Centre of the view in window coordinates, the space dispatchTouchEvent on the activity
		// expects.
		return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
	}

	@Test
	public void controlTabListsTheRoomOpensRowsAndKeepsTheDraggedOrder() throws Exception {
		Phonev2HomePage home = home();
		List<String> living = rows(home);
		// The seed's living-room rows in display order, which the drag below must change.
		assertEquals("[灯光, 窗帘, 客厅空调, 客厅电视, 门锁控制, 大门门磁, 场景模式]", living.toString());
		assertEquals("客厅", open(home, "灯光", LightControlActivity.class).getIntent().getStringExtra("roomName"));
		open(home, "客厅电视", PanelTPDActivity.class);
		open(home, "客厅空调", PanelIndependentAirConditionActivity.class);
		open(home, "场景模式", SceneActivity.class);
		ListView l = (ListView) home.findViewById(R.id.home_control_listview);
		// The gesture presses the first row's drag handle, moves 20 pixels down, then moves to the
		// second row's vertical centre and lifts there.
		float[] from = center(l.getChildAt(0).findViewById(R.id.drag_handle));
		float to = center(l.getChildAt(1))[1];
		finger(home, from[0], from[1], from[0], from[1] + 20, from[0], to, from[0], to);
		// Expected order: the first row moved into second place.
		living.add(1, living.remove(0));
		// Leaving the room and coming back reloads the rows, so the dragged order must survive the
		// room change.
		home.findViewById(R.id.prevoius).performClick();
		HomeRig.waitFor("卧室", 3000, () -> rows(home).contains("卧室音乐"));
		home.findViewById(R.id.after).performClick();
		HomeRig.waitFor("客厅 again", 3000, () -> rows(home).contains("客厅电视"));
		assertEquals(living, rows(home));
	}

	@Test
	public void lightsSwitchDimFollowTheGatewayAndTimeOutWithoutAnswer() throws Exception {
		Phonev2HomePage home = home();
		ImageView state = (ImageView) open(home, "灯光", LightControlActivity.class).findViewById(R.id.light_state);
		// The light starts off; one click must switch it on both in the view and on the gateway.
		assertEquals(R.drawable.light_off, shadowOf(state.getDrawable()).getCreatedFromResId());
		state.performClick();
		HomeRig.waitFor("light on", 5000, () -> shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.light_on);
		assertEquals("64", g.state("010001"));
		home.findViewById(R.id.prevoius).performClick();
		LightControlActivity bedroom = open(home, "灯光", LightControlActivity.class);
		View strip = bedroom.findViewById(R.id.adjust_img);
		float[] half = center(strip);
		// Both points are the same spot, 45% across the strip (half minus a twentieth of its
		// width), so this is a tap; the test expects it to show 50% and to leave the gateway at
		// 32.
		finger(bedroom, half[0] - strip.getWidth() / 20f, half[1], half[0] - strip.getWidth() / 20f, half[1]);
		HomeRig.waitFor("gateway at 50%, dialog closed", 5000, () -> "32".equals(g.state("010002")) && dialog() == null);
		assertEquals("50%", text(bedroom.getWindow().getDecorView(), R.id.adjust_progress));
		// no answer (the gateway is held; its connection stays up): the controlling dialog turns into the timeout dialog
		synchronized (g) {
			bedroom.findViewById(R.id.light_state).performClick();
			// Both waits stay inside the block, so the gateway stays held from the click until the
			// timeout dialog replaces the controlling one, up to 12 seconds.
			HomeRig.waitFor("controlling", 3000, () -> bedroom.getString(R.string.control_ing).equals(dialog()));
			HomeRig.waitFor("timeout", 12000, () -> bedroom.getString(R.string.control_timer_out).equals(dialog()));
		}
	}

	@Test
	public void rowsWithoutPermissionAreGreyAndRefused() throws Exception {
		// zhang (id 1) may not use the door lock (seed) nor, here, the TV
		g = gateway("(客厅电视\",\\s*\"prio\": \")F{13}", "$1FFFFFFFFFFFE", null);
		// Logs in as the ordinary user rather than admin.
		Phonev2HomePage home = HomeRig.loginToHome(g, HomeRig.USER, HomeRig.USER_PWD);
		ListView l = (ListView) home.findViewById(R.id.home_control_listview);
		int tv = rows(home).indexOf("客厅电视");
		// Rows the user may not use are drawn with alpha below 1, while a permitted row keeps
		// exactly 1.
		assertTrue(l.getChildAt(tv).getAlpha() < 1f);
		assertEquals(1f, l.getChildAt(rows(home).indexOf("客厅空调")).getAlpha(), 0f);
		// The click on the greyed TV row is followed directly by the door-lock row, whose screen
		// must then open.
		l.performItemClick(l.getChildAt(tv), tv, tv);
		var c = tap(home, "门锁控制", DoorlockControlActivity.class);
		GridView grid = (GridView) c.get().findViewById(R.id.doorlock_control_gridview);
		assertTrue(grid.getChildAt(0).getAlpha() < 1f);
		// The number of commands the gateway has received is taken before the tap and must be
		// unchanged after it.
		int sent = g.received().size();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		HomeRig.waitFor("tap", 1000, () -> true);
		assertEquals(sent, g.received().size());
		// The activity is taken down through its lifecycle before the test ends.
		c.pause().stop().destroy();
	}

	@Test
	public void curtainsOpenCloseAndKeepTheirPickedBackground() throws Exception {
		Phonev2HomePage home = home();
		CurtainControlActivity curtains = open(home, "窗帘", CurtainControlActivity.class);
		ListView list = (ListView) curtains.findViewById(R.id.curtain_control_gridview);
		HomeRig.waitFor("curtain rows", 3000, () -> list.getChildCount() > 0);
		View row = list.getChildAt(0), img = row.findViewById(R.id.hc_item_img);
		row.findViewById(R.id.turn_on).performClick();
		// The curtain image's background follows each command, on then off.
		HomeRig.waitFor("open", 5000, () -> shadowOf(img.getBackground()).getCreatedFromResId() == R.drawable.curtain_on);
		row.findViewById(R.id.turn_off).performClick();
		HomeRig.waitFor("closed", 5000, () -> shadowOf(img.getBackground()).getCreatedFromResId() == R.drawable.curtain_off);
		assertEquals("00", g.state("020001"));
		row.findViewById(R.id.turn_on).performClick();
		HomeRig.waitFor("open again", 5000, () -> shadowOf(img.getBackground()).getCreatedFromResId() == R.drawable.curtain_on);
		// Long-clicking the row opens a colour picker popup; picking entry 2 must close it and
		// store 2 as the curtain's background.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		var picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		var colours = (ListView) picker.getContentView().findViewById(R.id.color_list);
		colours.performItemClick(colours.getChildAt(2), 2, 2);
		assertFalse(picker.isShowing());
		HomeRig.waitFor("saved", 3000, () -> Integer.valueOf(2).equals(ServiceManager.getDeviceService().getDevice("客厅窗帘").getBackground()));
		curtains.finish();
		View again = ((ListView) open(home, "窗帘", CurtainControlActivity.class).findViewById(R.id.curtain_control_gridview)).getChildAt(0);
		// A freshly opened screen must draw the row with colour entry 2 and show the curtain still
		// open.
		assertEquals(BackgroundSelectorWind.mColorArray[2], shadowOf(again.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.curtain_on, shadowOf(again.findViewById(R.id.hc_item_img).getBackground()).getCreatedFromResId());
	}

	/** Scrolled curtain rows are bound anew: a row of a permitted curtain reused for one zhang may not use sends nothing. */
	@Test
	public void recycledCurtainRowOfAnUnpermittedCurtainIsRefused() throws Exception {
		String control = "", room = "";
		// Builds five curtains, 窗帘2 to 窗帘6: each fragment closes the entry it starts and opens the
		// next. Only 窗帘2 gets a prio ending in F, the rest end in E. The value ends with i and
		// 0x0F + i in hex, so i = 3 gives A55A0A02020002000312.
		for (int i = 2; i <= 6; i++) {
			control += String.format("\"name\": \"窗帘%d\", \"prio\": \"FFFFFFFFFFFF%s\", \"value\": \"A55A0A0202000200%02X%02X\", \"key\": []}, {", i, i == 2 ? "F" : "E", i, 0x0F + i);
			room += "\"name\": \"窗帘" + i + "\"}, {";
		}
		// $0 puts the matched text back after the new entries, so the five curtains come before
		// 客厅窗帘 in both files.
		g = gateway("\"name\": \"客厅窗帘\"", control + "$0", room + "$0");
		Phonev2HomePage home = HomeRig.loginToHome(g, HomeRig.USER, HomeRig.USER_PWD);
		ListView list = (ListView) open(home, "窗帘", CurtainControlActivity.class).findViewById(R.id.curtain_control_gridview);
		HomeRig.waitFor("curtain rows", 3000, () -> list.getChildCount() > 0);
		View first = list.getChildAt(0);
		// Scrolling by one row plus the divider moves 窗帘2 off the top, and the list reuses that
		// row view for a row entering at the bottom.
		list.scrollListBy(first.getHeight() + list.getDividerHeight());
		// the top row (窗帘2) scrolled out and came back in as the row of a curtain zhang may not use
		HomeRig.waitFor("recycled", 1000, () -> first.getParent() == list && !"窗帘2".equals(text(first, R.id.hc_item_txt)));
		// g.state takes the first six characters of the device number; that curtain must still
		// read 00 on the gateway.
		String number = ServiceManager.getDeviceService().getDevice(text(first, R.id.hc_item_txt)).getNumber().substring(0, 6);
		assertTrue(first.getAlpha() < 1f);
		int sent = g.received().size();
		first.findViewById(R.id.turn_on).performClick();
		HomeRig.waitFor("tap", 1000, () -> true);
		assertEquals(sent, g.received().size());
		assertEquals("00", g.state(number));
	}

	@Test
	public void plugsSwitchOnAndOff() throws Exception {
		Phonev2HomePage home = home();
		home.findViewById(R.id.prevoius).performClick();
		// Plugs are in the room reached by prevoius, under the 电器 row.
		GridView grid = (GridView) open(home, "电器", ApplianceControlActivity.class).findViewById(R.id.appliance_control_gridview);
		assertEquals(R.drawable.appliance_off, image(grid.getChildAt(0)));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		HomeRig.waitFor("on", 5000, () -> image(grid.getChildAt(0)) == R.drawable.appliance_on);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		HomeRig.waitFor("off", 5000, () -> image(grid.getChildAt(0)) == R.drawable.appliance_off);
		// After switching on and then off, the gateway must report 00 for the plug.
		assertEquals("00", g.state("040001"));
	}

	@Test
	public void doorLockUnlocksAndItsMessagesAreListedAndRead() throws Exception {
		var c = tap(home(), "门锁控制", DoorlockControlActivity.class);
		GridView grid = (GridView) c.get().findViewById(R.id.doorlock_control_gridview);
		TextView badge = (TextView) c.get().findViewById(R.id.textview_doorlock_msg_top);
		// One door-lock message is unread at the start.
		assertEquals("1", badge.getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The lock must show unlocked and then turn locked again by itself within 10 seconds, and
		// the badge must grow by two events.
		HomeRig.waitFor("unlocked", 5000, () -> image(grid.getChildAt(0)) == R.drawable.doorlock_on);
		HomeRig.waitFor("locked again", 10000, () -> image(grid.getChildAt(0)) == R.drawable.doorlock_off);
		HomeRig.waitFor("two new events", 10000, () -> "3".equals(badge.getText().toString()));
		var notes = shadowOf((android.app.NotificationManager) c.get().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
		// The door-lock notification's title must give the new count, 3.
		HomeRig.waitFor("no alarm note", 5000, () -> notes.getNotification("tag.doorlockalarm", 4) != null && "您有3条新门锁信息未查看，点击查看！".equals(String.valueOf(shadowOf(notes.getNotification("tag.doorlockalarm", 4)).getContentTitle())));
		c.get().findViewById(R.id.framelayout_doorlock_msg).performClick();
		ListView list = (ListView) HomeRig.next(c.get(), DoorlockAlarmMsgActivity.class, 3000).get().findViewById(R.id.listview_security_msg);
		HomeRig.waitFor("events", 5000, () -> list.getChildCount() == 3);
		String shown = "";
		for (int i = 0; i < 3; i++)
			for (int id : new int[] { R.id.textview_alarm_username, R.id.textview_alarm_member, R.id.textview_alarm_location, R.id.textview_alarm_opration })
				shown += text(list.getChildAt(i), id) + (id == R.id.textview_alarm_opration ? ";" : " ");
		assertEquals("admin 男主人 大门锁 关门;admin 男主人 大门锁 家庭网关开门;admin 男主人 大门锁 密码开门;", shown);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The detail dialog is read through the parent of its device content view, whose children
		// 2 to 5 are two label and value pairs: user and role.
		ViewGroup detail = (ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.textview_alarm_detail_device_content).getParent();
		String labelled = "";
		for (int i = 2; i < 6; i++)
			labelled += ((TextView) detail.getChildAt(i)).getText() + " ";
		assertEquals("用户 admin 角色 男主人 ", labelled);
		// After pausing and resuming the screen, the badge must read 0 and be hidden.
		c.pause().resume();
		assertEquals("0", badge.getText().toString());
		assertEquals(View.INVISIBLE, badge.getVisibility());
		c.pause().stop().destroy();
	}

	@Test
	public void allDevicesListsCategoriesAndDevicesThatOpenTheirScreens() throws Exception {
		AllDeviceActivity all = allDevices(home());
		// Only the first six rows are compared.
		assertEquals("[灯光, 窗帘, 电器, 门锁控制, 客厅空调, 客厅电视]", rows(all).subList(0, 6).toString());
		assertEquals(2, ((ViewGroup) open(all, "灯光", LightControlActivity.class).findViewById(R.id.light_control_gridview)).getChildCount());
		assertTrue(open(all, "客厅电视", PanelTPDActivity.class).findViewById(R.id.infrared_learn).isShown());
		ViewGroup curtains = (ViewGroup) open(all, "窗帘", CurtainControlActivity.class).findViewById(R.id.curtain_control_gridview);
		// The curtain list fills after the screen starts, so its single row is waited for.
		HomeRig.waitFor("curtain", 3000, () -> curtains.getChildCount() == 1);
	}
}
