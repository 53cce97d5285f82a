/*
 * Tests the camera list and the screens it opens under Robolectric, against NativeCaller: setUp
 * initialises it and starts BridgeService, and tearDown frees it. openList stores cameras through
 * DatabaseUtil and shows a CameraListFragment in a bare SherlockFragmentActivity, and rows are
 * found by their UID text. Statuses and images arrive asynchronously, so tests poll with waitFor.
 * Screens opened by clicks are popped and built by next. Their results go back to the list by
 * receiveResult, with the request intent peeked before next consumes it.
 */
package com.weldevo.bw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.smarthome.phone.R;
import com.weldevo.bw.utils.DatabaseUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vstc2.nativecaller.NativeCaller;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * ON is expected to come online with a snapshot and BAD to end in a connection error with
	 * none; LOGIN is used to change the login.
	 */
	private static final String ON = "ABCD-123456-EFGHI";
	private static final String BAD = "NOT-A-UID";
	private static final String LOGIN = "WXYZ-654321-ABCDE";
	/**
	 * Set by openList; list must be looked up again whenever the fragment's view is rebuilt.
	 */
	private SherlockFragmentActivity home;
	private ListView list;

	@Before
	public void setUp() {
		// what Phonev2HomePage.onCreate does before its tabs
		NativeCaller.PPPPInitialOther("key");
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), BridgeService.class));
	}

	@After
	public void tearDown() {
		NativeCaller.Free();
	}

	private void openList(String... uids) {
		DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
		db.open();
		for (String uid : uids) {
			// Each camera is named "cam " plus its UID, with login admin/123, the values the tests
			// later expect in the list and in the user screen.
			db.addCamera("cam " + uid, uid, "admin", "123");
		}
		db.close();
		home = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CameraListFragment()).commit();
		// commit only queues the transaction; running it now creates the fragment's view, so the
		// list can be found at once.
		home.getSupportFragmentManager().executePendingTransactions();
		list = (ListView) home.findViewById(R.id.list_camera);
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Checks after each 50 ms looper step and sleeps 20 ms of real time between checks so work
		// off the main thread can go on; fails with "timed out" after 15 s of wall time.
		for (idle(); !cond.getAsBoolean(); idle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private View row(String uid) {
		// Only the rows now laid out are searched, and null means no shown row has this UID.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.txt_udid);
			if (t != null && uid.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private boolean shows(String uid, String status) {
		return row(uid) != null && status.equals(text(row(uid), R.id.txt_status));
	}

	private <T extends Activity> T next(Class<T> cls, Activity from) {
		// Pops the earliest intent started from the given activity and fails unless it targets
		// cls; the new activity is built from it, so it gets the intent's extras.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private ArrayList<IPCamera> stored() {
		DatabaseUtil db = new DatabaseUtil(home);
		db.open();
		ArrayList<IPCamera> all = db.fetchAllCameras();
		db.close();
		return all;
	}

	@Test
	public void listShowsStatusAndSnapshotOfStoredCameras() throws Exception {
		openList(ON, BAD);
		// Just after opening, the rows are still connecting; the online status and snapshot come
		// later and are awaited.
		assertEquals("正在连接", text(row(ON), R.id.txt_status));
		assertEquals("cam " + ON, text(row(ON), R.id.txt_name));
		waitFor(() -> shows(ON, "在线") && ((ImageView) row(ON).findViewById(R.id.img_snapshot)).getDrawable() != null);
		waitFor(() -> shows(BAD, "连接错误"));
		assertNull(((ImageView) row(BAD).findViewById(R.id.img_snapshot)).getDrawable());
	}

	@Test
	public void addCameraStoresItAndListsItConnecting() throws Exception {
		openList();
		// With no stored cameras, the last child is the entry that opens AddCameraActivity.
		list.getChildAt(list.getChildCount() - 1).performClick();
		// Peeked, not popped, so next can still take it; receiveResult needs this intent to match
		// the result to its request.
		Intent req = shadowOf(home).peekNextStartedActivityForResult().intent;
		AddCameraActivity add = next(AddCameraActivity.class, home);
		// Saving with no UID shows a prompt and keeps the screen open.
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入摄像机UID", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.editDID)).setText(ON);
		((EditText) add.findViewById(R.id.edit_dev_name)).setText("门口");
		((EditText) add.findViewById(R.id.editUser)).setText("admin");
		((EditText) add.findViewById(R.id.editPwd)).setText("888");
		add.findViewById(R.id.btn_save).performClick();
		assertTrue(add.isFinishing());
		assertEquals(1, stored().size());
		assertEquals("888", stored().get(0).getUserPwd());
		shadowOf(home).receiveResult(req, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		idle();
		assertEquals("门口", text(row(ON), R.id.txt_name));
		assertEquals("正在连接", text(row(ON), R.id.txt_status));
		waitFor(() -> shows(ON, "在线"));
	}

	@Test
	public void settingsRenameOpenUserAndWifiThenDelete() throws Exception {
		openList(ON);
		waitFor(() -> shows(ON, "在线"));
		row(ON).findViewById(R.id.btn_setting).performClick();
		Intent req = shadowOf(home).peekNextStartedActivityForResult().intent;
		SettingMainActivity main = next(SettingMainActivity.class, home);
		main.findViewById(R.id.btn_param_setting).performClick();
		SettingActivity set = next(SettingActivity.class, main);
		set.findViewById(R.id.wifi_setting).performClick();
		SettingWifiActivity wifi = next(SettingWifiActivity.class, set);
		assertEquals(ON, ((TextView) wifi.findViewById(R.id.txt_udid)).getText().toString());
		((EditText) wifi.findViewById(R.id.edit_ssid)).setText("家");
		((EditText) wifi.findViewById(R.id.editPwd)).setText("12345678");
		wifi.findViewById(R.id.btn_save).performClick();
		assertTrue(wifi.isFinishing());
		// NativeCaller.sWifis holds, for each UID, the SSID and password last sent for it.
		assertArrayEquals(new String[] {"家", "12345678"}, NativeCaller.sWifis.get(ON));

		((EditText) main.findViewById(R.id.edit_dev_name)).setText("客厅");
		((EditText) main.findViewById(R.id.editPwd)).setText("456");
		// The main settings screen is still open under the others, so it is edited and saved
		// directly.
		main.findViewById(R.id.btn_save).performClick();
		shadowOf(home).receiveResult(req, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
		idle();
		assertEquals("客厅", text(row(ON), R.id.txt_name));
		assertEquals("456", stored().get(0).getUserPwd());
		assertEquals("客厅", stored().get(0).getName());
		// The new login makes the row drop its online status and then regain it as the camera
		// reconnects.
		waitFor(() -> !shows(ON, "在线"));
		waitFor(() -> shows(ON, "在线"));

		row(ON).findViewById(R.id.btn_setting).performClick();
		req = shadowOf(home).peekNextStartedActivityForResult().intent;
		main = next(SettingMainActivity.class, home);
		assertEquals("456", ((EditText) main.findViewById(R.id.editPwd)).getText().toString());
		main.findViewById(R.id.btn_delete).performClick();
		shadowOf(home).receiveResult(req, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
		idle();
		assertNull(row(ON));
		assertTrue(stored().isEmpty());
		// Once the camera is deleted, stopping its connection is expected to return -1.
		assertEquals(-1, NativeCaller.StopPPPP(ON));
	}

	@Test
	public void userSettingChangesLoginOnCameraAndForTheList() throws Exception {
		openList(LOGIN);
		waitFor(() -> shows(LOGIN, "在线"));
		row(LOGIN).findViewById(R.id.btn_setting).performClick();
		SettingMainActivity main = next(SettingMainActivity.class, home);
		main.findViewById(R.id.btn_param_setting).performClick();
		SettingActivity set = next(SettingActivity.class, main);
		set.findViewById(R.id.pwd_setting).performClick();
		SettingUserActivity user = next(SettingUserActivity.class, set);
		assertEquals("admin", ((EditText) user.findViewById(R.id.editUser)).getText().toString());
		assertEquals("123", ((EditText) user.findViewById(R.id.editPwd)).getText().toString());
		((EditText) user.findViewById(R.id.editUser)).setText("root");
		((EditText) user.findViewById(R.id.editPwd)).setText("789");
		user.findViewById(R.id.btn_save).performClick();
		assertTrue(user.isFinishing());
		// The settings screens are closed first; the click below opens a fresh main screen, which
		// must show the new stored password.
		set.finish();
		main.finish();
		row(LOGIN).findViewById(R.id.btn_setting).performClick();
		assertEquals("789", ((EditText) next(SettingMainActivity.class, home).findViewById(R.id.editPwd)).getText().toString());
		// the list, rebuilt as the pager does, reconnects with the stored login; the camera takes only the new one
		Fragment frag = home.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Detaching and attaching rebuild the fragment's view, so a new ListView replaces the old
		// one and is looked up again.
		home.getSupportFragmentManager().beginTransaction().detach(frag).attach(frag).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		list = (ListView) home.findViewById(R.id.list_camera);
		waitFor(() -> shows(LOGIN, "在线"));
	}

	@Test
	public void playShowsWhatTheCameraDelivers() throws Exception {
		openList(ON);
		row(ON).findViewById(R.id.layout_info).performClick();
		PlayActivity play = next(PlayActivity.class, home);
		ImageView img = (ImageView) play.findViewById(R.id.img_snapshot);
		assertEquals("cam " + ON, ((TextView) play.findViewById(R.id.theme)).getText().toString());
		// The play screen shows nothing until the camera's first image arrives.
		assertNull(img.getDrawable());
		waitFor(() -> img.getDrawable() != null);
	}
}
