/*
 * Robolectric tests that drive the phone app's scene screens against a gateway started fresh for
 * each test and logged in as admin. Each test checks three things: what the app shows, what the
 * scene service stores, and what the gateway received or holds in scene.json and room.json. The
 * static helpers tap rows, buttons and spinners or touch a point, then idle the main looper so
 * posted UI work has run before the next assertion. result passes a finished child's result code
 * and intent to its parent through the parent's shadow. Tests chain the helpers in the order the
 * app needs: open a screen, fill it, confirm, return the result, save, then wait for the upload.
 */
package com.smarthome.phone.scenery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.model.Instruct;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.settings.ProjectSettingMainActivity;
import com.smarthome.services.ServiceManager;

import gateway.Gateway;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	/**
	 * Frames the runScene watcher looks for in the gateway's received list; CURTAIN_ON is also the
	 * value scene.json must hold for the 客厅窗帘 step after the edit tests.
	 */
	private static final String LIGHT_ON = "@#$%01010020A55A0A05010100016475", CURTAIN_ON = "@#$%01010020A55A0A05020200016477";
	private Gateway g;
	private Phonev2HomePage home;

	/**
	 * Each test gets its own gateway and admin session, and end stops that gateway after the test.
	 */
	@Before
	public void login() throws Exception {
		g = HomeRig.startGateway();
		home = HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
	}

	@After
	public void end() {
		HomeRig.end(g);
	}

	/** Taps the list row whose view {@code id} shows {@code text}. */
	public static View row(ListView list, int id, String text) {
		// Only children currently laid out are searched, and the child index is passed as both
		// position and id of the click.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (text.equals(((TextView) v.findViewById(id)).getText().toString())) {
				list.performItemClick(v, i, i);
				return v;
			}
		}
		// A missing row fails the test instead of returning null, so callers can chain
		// findViewById on the result.
		throw new AssertionError("no row " + text);
	}

	/** The settings tab's row; row 2 (admin) opens project settings and then its row {@code project}. */
	public static Activity settings(Phonev2HomePage home, int row, int project, Class<? extends Activity> type) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Idling lets the settings tab build its list before the row is clicked.
		ShadowLooper.idleMainLooper();
		((ListView) home.findViewById(R.id.settings_listview)).performItemClick(null, row, row);
		// Rows other than 2 open type directly; row 2 goes through ProjectSettingMainActivity,
		// whose row project then opens type, with each step waiting up to 5000 ms for the next
		// started activity.
		if (row != 2)
			return HomeRig.next(home, type, 5000).get();
		Activity settings = HomeRig.next(home, ProjectSettingMainActivity.class, 5000).get();
		((ListView) settings.findViewById(R.id.project_settings_listview)).performItemClick(null, project, project);
		return HomeRig.next(settings, type, 5000).get();
	}

	public static void tap(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A finger put down and lifted at (x, y) of the view. */
	public static void touch(View v, float x, float y) {
		// DOWN then UP at the same point with zero times makes a tap at (x, y) in the view's own
		// coordinates, so a view that handles its own touches reacts to the child under that
		// point.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The confirm button of the app's message dialog. */
	public static void ok() {
		// Reads the latest alert dialog, so it must be called right after the action that showed
		// it.
		tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok));
	}

	/**
	 * Each entry's view is built from the adapter with no convertView and its textview_name read,
	 * so the adapter's items must contain that view; the first match is selected and the looper
	 * idled so selection listeners have run, and no match fails the test.
	 */
	public static void pick(Activity a, int id, String text) {
		Spinner s = (Spinner) a.findViewById(id);
		for (int i = 0; i < s.getCount(); i++) {
			if (text.equals(((TextView) s.getAdapter().getView(i, null, s).findViewById(R.id.textview_name)).getText().toString())) {
				s.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no entry " + text);
	}

	/** Delivers the result {@code from} finished with to {@code to}, which started it. */
	public static void result(Activity from, Activity to) {
		// The request is matched by the intent to started for result, and the code and data are
		// the ones from set before finishing.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Opens AddSceneDevice from the button; picks the device and its instruct when given. */
	static AddSceneDevice device(Activity edit, View button, String dev, String instruct) {
		// With dev null the screen opens on the step's current values, as the edit tests use it;
		// otherwise the room filter is set to 全部 first so the device spinner holds dev, and each
		// instruct named instruct is clicked.
		tap(button);
		AddSceneDevice add = HomeRig.next(edit, AddSceneDevice.class, 5000).get();
		if (dev != null) {
			pick(add, R.id.room_area, "全部");
			pick(add, R.id.device_name, dev);
			ListView ins = (ListView) add.findViewById(R.id.instructions);
			for (int i = 0; i < ins.getCount(); i++) {
				if (instruct.equals(((Instruct) ins.getItemAtPosition(i)).getName()))
					ins.performItemClick(null, i, i);
			}
		}
		return add;
	}

	/**
	 * Returns the same activity so callers can check isFinishing, which stays false when the delay
	 * or instruct is refused.
	 */
	static AddSceneDevice confirm(AddSceneDevice add, String delay) {
		((EditText) add.findViewById(R.id.delay)).setText(delay);
		tap(add.findViewById(R.id.confirm));
		return add;
	}

	/**
	 * Joins scene names in adapter order with single spaces; trim drops the leading space, so two
	 * scenes give "回家 离家".
	 */
	static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			b.append(' ').append(((Scene) list.getItemAtPosition(i)).getName());
		return b.toString().trim();
	}

	// J7: the room's scenes; a tap runs 回家: the window lists each device's operation, the gateway gets them in order, 1 s apart
	@Test
	public void runScene() {
		// Opening 场景模式 from the home control list starts SceneActivity, whose list must hold 回家
		// then 离家.
		row((ListView) home.findViewById(R.id.home_control_listview), R.id.hc_item_theme, "场景模式");
		ListView list = (ListView) HomeRig.next(home, SceneActivity.class, 5000).get().findViewById(R.id.scene_listview);
		assertEquals("回家 离家", names(list));
		// at[0] records when LIGHT_ON first appears and at[1] when CURTAIN_ON appears; the watcher
		// polls every 5 ms and stops once at[1] is set or after 1000 rounds, at least 5 s.
		long[] at = new long[2];
		Thread watch = new Thread(() -> {
			for (int i = 0; i < 1000 && at[1] == 0; i++) {
				List<String> r = g.received();
				at[0] = at[0] == 0 && r.contains(LIGHT_ON) ? System.nanoTime() : at[0];
				// at[1] stays 0 until CURTAIN_ON is seen, which also ends the loop.
				at[1] = r.contains(CURTAIN_ON) ? System.nanoTime() : 0;
				LockSupport.parkNanos(5000000);
			}
		});
		// Started before the tap so the first frame's arrival time is not missed.
		watch.start();
		row(list, R.id.scene_item_title, "回家");
		// The scene's progress window is the latest popup the application showed.
		PopupWindow window = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListAdapter rows = ((ListView) window.getContentView().findViewById(R.id.scene_excute_listview)).getAdapter();
		// The 6000 ms wait covers the watcher's own limit; the check then needs the curtain frame
		// at least 900000000 ns, 0.9 s, after the light frame, a little under the 1 s step gap.
		HomeRig.waitFor("both sent", 6000, () -> !watch.isAlive());
		assertTrue(at[0] > 0 && at[1] - at[0] >= 900000000L);
		HomeRig.waitFor("rows", 2000, () -> rows.getCount() == 2);
		// Each row item is a String array of device, operation and interval, so the two rows read
		// [客厅灯, 开, 0] and [客厅窗帘, 开, 1].
		assertEquals("[客厅灯, 开, 0][客厅窗帘, 开, 1]", Arrays.toString((String[]) rows.getItem(0)) + Arrays.toString((String[]) rows.getItem(1)));
		assertTrue(window.isShowing());
		// Running the main looper 2 s ahead lets the window's delayed close happen; it has to
		// still be showing before that.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(window.isShowing());
	}

	/**
	 * Gives the room followed by each device name with its interval appended, such as 卧室 卧室灯0.0
	 * 客厅空调1.5; a missing scene gives an empty string so waiting loops can poll before it exists.
	 */
	static String stored(String name) {
		Scene s = ServiceManager.getSceneService().querySceneByName(name);
		StringBuilder b = new StringBuilder(s == null ? "" : s.getRoom());
		for (SceneDevice d : s == null ? new java.util.ArrayList<SceneDevice>() : s.getDevices())
			b.append(' ').append(d.getName()).append(d.getInterval());
		return b.toString();
	}

	// J8: a new scene 晚安 in 卧室: the bedroom light full, then the air conditioner turned to cooling on its wheel; database and gateway hold it
	@Test
	public void addScene() {
		// Settings row 2 and project row 0 open SceneSetting.
		SceneSetting setting = (SceneSetting) settings(home, 2, 0, SceneSetting.class);
		tap(setting.findViewById(R.id.btn_add_scene));
		SceneEdit edit = HomeRig.next(setting, SceneEdit.class, 5000).get();
		((EditText) edit.findViewById(R.id.scene_name)).setText("晚安");
		pick(edit, R.id.scene_room, "卧室");
		// Reads inside out: open AddSceneDevice, pick 卧室灯 with 亮度100%, confirm with delay 0, then
		// hand its result to edit.
		result(confirm(device(edit, edit.findViewById(R.id.add_device), "卧室灯", "亮度100%"), "0"), edit);
		// SceneEdit.devices is static, so the step just confirmed is read from the class; its idx
		// must exceed what queryMaxSceneDeviceIdx(-1) reports.
		assertTrue(SceneEdit.devices.get(0).getIdx() > ServiceManager.getSceneService().queryMaxSceneDeviceIdx(-1));
		// the air conditioner's instructs show once the app has its state (it asks each device type in turn after login)
		HomeRig.waitFor("the air conditioner's state", 10000, () -> DeviceStateCache.getCache("030001") != null);
		AddSceneDevice ac = device(edit, edit.findViewById(R.id.add_device), "客厅空调", "开");
		// Child 1 of the temperature wheel shows 16℃ when the screen opens.
		assertEquals("16℃", ((TextView) ((android.view.ViewGroup) ac.findViewById(R.id.temperature)).getChildAt(1).findViewById(R.id.text)).getText().toString());
		View mode = ((android.view.ViewGroup) ac.findViewById(R.id.work_model)).getChildAt(2);
		// Adding 1 to mode's left and top puts the touch just inside child 2 of the work mode
		// view, selecting that mode.
		touch(ac.findViewById(R.id.work_model), mode.getLeft() + 1, mode.getTop() + 1);
		// Delay 1.5 is accepted, so the screen finishes.
		assertTrue(confirm(ac, "1.5").isFinishing());
		result(ac, edit);
		tap(edit.findViewById(R.id.save));
		// The edit screen finishes once the scene has been uploaded, so later checks can read the
		// gateway.
		HomeRig.waitFor("uploads", 10000, edit::isFinishing);
		result(edit, setting);
		// 晚安 is listed after the two seeded scenes.
		assertEquals("回家 离家 晚安", names((ListView) setting.findViewById(R.id.scene_listview)));
		// the app syncs its own upload back (config changed), rebuilding the tables: read once that has settled
		HomeRig.waitFor("the scene in the database", 10000, () -> "卧室 卧室灯0.0 客厅空调1.5".equals(stored("晚安")));
		// Unset fields are written as the string null, and the intervals come back as 0.0 and 1.5.
		assertTrue(g.file("scene.json").contains("{\"id\":\"null\",\"name\":\"晚安\",\"type\":1,\"prio\":\"null\",\"room\":\"卧室\",\"scene\":\"null\",\"delay\":\"null\",\"status\":\"on\",\"isedit\":1,\"device\":["
				+ "{\"name\":\"卧室灯\",\"operation\":\"亮度100%\",\"value\":\"@#$%01010020A55A0A05010100026476\",\"interval\":\"0.0\"},"
				+ "{\"name\":\"客厅空调\",\"operation\":\"开\",\"value\":\"@#$%01010026A55A0D0503030001010001203A\",\"interval\":\"1.5\"}]}"));
		// room.json lists 晚安 under the 场景控制器 property just before the 厨房 room.
		assertTrue(g.file("room.json").contains("{\"content\":[{\"name\":\"晚安\"}],\"property\":\"场景控制器\"}]},{\"name\":\"厨房\""));
		// Both files must be at version 2 after this one save.
		assertEquals("2 2", g.version("scene.json") + " " + g.version("room.json"));
	}

	// J8: 回家's curtain delay changed (a delay that is no number refused first), then 回家 deleted; each reaches the gateway
	@Test
	public void editAndDeleteScene() {
		SceneSetting setting = (SceneSetting) settings(home, 2, 0, SceneSetting.class);
		ListView list = (ListView) setting.findViewById(R.id.scene_listview);
		tap(row(list, R.id.scene_item_title, "回家").findViewById(R.id.edit_scene));
		SceneEdit edit = HomeRig.next(setting, SceneEdit.class, 5000).get();
		// Row 2 of the edit list is the step the asserted JSON shows as 客厅窗帘; dev null keeps its
		// device and instruct, and 1秒 is not a number.
		AddSceneDevice add = confirm(device(edit, ((ListView) edit.findViewById(R.id.devices)).getChildAt(2).findViewById(R.id.edit), null, null), "1秒");
		// The refused delay keeps the screen open and shows the message dialog, which is dismissed
		// before the second confirm.
		assertFalse(add.isFinishing());
		assertEquals("延时必须是数字", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// Delay 2 is stored as 2.0 in scene.json.
		assertTrue(confirm(add, "2").isFinishing());
		tap(edit.findViewById(R.id.save));
		HomeRig.waitFor("upload", 10000, edit::isFinishing);
		assertTrue(g.file("scene.json").contains("{\"name\":\"客厅窗帘\",\"operation\":\"开\",\"value\":\"" + CURTAIN_ON + "\",\"interval\":\"2.0\"}"));
		result(edit, setting);
		// 回家 is opened again from the same list, this time to delete it.
		tap(row(list, R.id.scene_item_title, "回家").findViewById(R.id.edit_scene));
		SceneEdit again = HomeRig.next(setting, SceneEdit.class, 5000).get();
		tap(again.findViewById(R.id.delete_scene));
		// Confirms the deletion in the message dialog.
		ok();
		HomeRig.waitFor("upload", 10000, again::isFinishing);
		result(again, setting);
		assertEquals("离家", names(list));
		assertNull(ServiceManager.getSceneService().querySceneByName("回家"));
		assertFalse(g.file("scene.json").contains("回家"));
		// room.json keeps only 离家 under the scene controller.
		assertTrue(g.file("room.json").contains("{\"content\":[{\"name\":\"离家\"}],\"property\":\"场景控制器\"}"));
	}

	// J8: 回家's curtain step switched to another device without an instruct is refused; after cancel the step is saved unchanged
	@Test
	public void refusedStepEditLeavesStep() {
		SceneSetting setting = (SceneSetting) settings(home, 2, 0, SceneSetting.class);
		tap(row((ListView) setting.findViewById(R.id.scene_listview), R.id.scene_item_title, "回家").findViewById(R.id.edit_scene));
		SceneEdit edit = HomeRig.next(setting, SceneEdit.class, 5000).get();
		// The step opens on its current values, then 客厅灯 is picked without choosing an instruct.
		AddSceneDevice add = device(edit, ((ListView) edit.findViewById(R.id.devices)).getChildAt(2).findViewById(R.id.edit), null, null);
		pick(add, R.id.device_name, "客厅灯");
		// Confirming with delay 5 is refused with 请选择指令 and the screen stays open.
		assertFalse(confirm(add, "5").isFinishing());
		assertEquals("请选择指令", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// After cancel the step stays as loaded, so the save keeps interval 1 as written, neither
		// 1.0 nor 5.
		tap(add.findViewById(R.id.cancle));
		tap(edit.findViewById(R.id.save));
		HomeRig.waitFor("upload", 10000, edit::isFinishing);
		assertTrue(g.file("scene.json").contains("{\"name\":\"客厅窗帘\",\"operation\":\"开\",\"value\":\"" + CURTAIN_ON + "\",\"interval\":\"1\"}"));
	}
}
