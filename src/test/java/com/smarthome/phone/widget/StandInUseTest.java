/*
 * Runs app screens under Robolectric and drives them with synthetic touches and clicks. It checks
 * four things: a dragged home-page row changes the room's stored device order, also after a swipe
 * to the next room; the air-conditioner wheels feed a scene step's command; the light grid lays
 * out its lights; and a scanned QR picture fills the gateway serial. Every test starts from
 * ActivitiesOpenTest.loggedInHome and ends with leaveHome. Gestures go through finger, at points
 * that center gives in window coordinates, and order checks compare what sorts reads before and
 * after a drag.
 */
package com.smarthome.phone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.QRCodeScanActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.phone.ActivitiesOpenTest;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.control.LightControlActivity;
import com.smarthome.phone.scenery.AddSceneDevice;
import com.smarthome.phone.scenery.SceneEdit;
import com.smarthome.phone.settings.LoginActivity;
import com.smarthome.phone.settings.LoginSettingsActivity;
import com.smarthome.services.ServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The stand-ins (drag-sort list, spinner wheel, v7 GridLayout, QR scan activity, push manager) doing their jobs in the
// app's own screens. The radial progress widget has none: no caller asks DialogFactory for its radial dialog (type 3).
@RunWith(RobolectricTestRunner.class)
public class StandInUseTest {

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before each test, so every screen opens on what loggedInHome prepares; tearDown
		// calls leaveHome after each test, pass or fail.
		ActivitiesOpenTest.loggedInHome(app);
	}

	@After
	public void tearDown() {
		ActivitiesOpenTest.leaveHome();
	}

	private static void idle() {
		// The paused main looper runs nothing on its own, so this advances it 50 ms and lets
		// posted and briefly delayed work run before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	// a finger on the window: down at the first point, then moves to the others, up at the last, ms apart
	private static void finger(Activity a, long ms, float... xy) {
		// All events share this down time and are stamped at 0, ms, 2·ms and so on after it; ms
		// 100 with four points gives 0, 100, 200 and 300 ms.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is the down, the last the up and any pair between a move; a single
			// pair would send only a down, so callers pass at least two.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(down, down + i / 2 * ms, action, xy[i], xy[i + 1], 0);
			a.dispatchTouchEvent(ev);
			ev.recycle();
		}
		// Moves the clock past the gesture's span plus 500 ms, so handlers timed from the event
		// times see the gesture as over before idle runs them.
		SystemClock.sleep(xy.length / 2 * ms + 500);
		idle();
	}

	private static float[] center(View v) {
		int[] at = new int[2];
		// Window coordinates are the space in which the activity's dispatchTouchEvent takes
		// events; a view at (0, 120) of size 480 by 80 gives (240, 160).
		v.getLocationInWindow(at);
		return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
	}

	private static List<String> sorts(String room) {
		List<String> names = new ArrayList<String>();
		for (RoomDeviceSort s : ServiceManager.getRoomService().queryRoomDeviceSortByRoom(ServiceManager.getRoomService().getRoomByName(room).getId())) {
			names.add(s.getDeviceName());
		}
		return names;
	}

	// drags the first row by its handle onto the second
	private static void dragFirstRowDown(Activity home, ListView list) {
		// Needs at least two laid-out rows, the first with a drag handle.
		float[] from = center(list.getChildAt(0).findViewById(R.id.drag_handle));
		float toY = center(list.getChildAt(1))[1];
		// Steps 100 ms apart: down on the handle, 20 px down, then to the second row's middle; the
		// up comes at that same point.
		finger(home, 100, from[0], from[1], from[0], from[1] + 20, from[0], toY, from[0], toY);
	}

	@Test
	public void dragReordersTheRoomsDeviceTypesAlsoAfterASwipeToTheNextRoom() {
		Activity home = Robolectric.buildActivity(Phonev2HomePage.class).setup().get();
		idle();
		// no gateway answers the config sync here: the user picks the settings tab and then the home tab, which shows the first room
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		tabs.setCurrentTab(0);
		idle();
		ListView list = home.findViewById(R.id.home_control_listview);
		// Read before the drag; the two lines below build the expected order by moving the first
		// name to second place, so [A, B, C] becomes [B, A, C].
		List<String> living = sorts("客厅");
		dragFirstRowDown(home, list);
		living.add(1, living.remove(0));
		assertEquals(living, sorts("客厅"));

		float y = center(list.getChildAt(0))[1];
		// A fast sweep along the first row, 10 ms per step from x 10 to 300; the page takes it as
		// a swipe to the next room, not as a tap or a drag.
		finger(home, 10, 10, y, 110, y, 210, y, 300, y);
		assertEquals("卧室", ((TextView) home.findViewById(R.id.theme)).getText().toString());
		// the swipe opens no row
		assertNull(shadowOf(home).getNextStartedActivity());
		List<String> bedroom = sorts("卧室");
		dragFirstRowDown(home, list);
		bedroom.add(1, bedroom.remove(0));
		assertEquals(bedroom, sorts("卧室"));
	}

	@Test
	public void acWheelsPutThePickedModeAndTemperatureIntoTheSceneStep() {
		// Opens the stored scene in modify mode; the step whose device text matches is the one
		// whose edit button is clicked.
		Activity edit = Robolectric.buildActivity(SceneEdit.class, new Intent().putExtra("type", "modify").putExtra("sceneName", "回家")).setup().get();
		idle();
		ListView steps = edit.findViewById(R.id.devices);
		for (int i = 0; i < steps.getChildCount(); i++) {
			TextView step = steps.getChildAt(i).findViewById(R.id.device);
			if (step != null && "单体空调".contentEquals(step.getText())) {
				steps.getChildAt(i).findViewById(R.id.edit).performClick();
			}
		}
		// The click only records the intent, and the screen is built from it here so that it gets
		// the step's extras.
		Activity add = Robolectric.buildActivity(AddSceneDevice.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		idle();
		ViewGroup mode = add.findViewById(R.id.work_model), temperature = add.findViewById(R.id.temperature);
		float[] next = center(mode.getChildAt(2));
		// A tap is a down and an up at one point; the mode wheel's third child is tapped once and
		// the temperature wheel's twice.
		finger(add, 10, next[0], next[1], next[0], next[1]);
		float[] warmer = center(temperature.getChildAt(2));
		finger(add, 10, warmer[0], warmer[1], warmer[0], warmer[1]);
		finger(add, 10, warmer[0], warmer[1], warmer[0], warmer[1]);
		// Confirm writes the step back into the static SceneEdit.devices list that the assertion
		// below reads.
		add.findViewById(R.id.confirm).performClick();
		// mode 制冷 (01), no swing (00), low speed (01), third temperature code (24) for the unit 000007
		assertTrue(SceneEdit.devices.get(1).getValue(), SceneEdit.devices.get(1).getValue().contains("A55A0D0503000007" + "01000124"));
	}

	@Test
	public void lightsFillTheGridAdjustableOnesAcrossPlainOnesInColumns() {
		long room = ServiceManager.getRoomService().getRoomByName("客厅").getId();
		Activity a = Robolectric.buildActivity(LightControlActivity.class, new Intent().putExtra("roomId", room)).setup().get();
		idle();
		ViewGroup grid = a.findViewById(R.id.light_control_gridview);
		assertEquals(5, grid.getChildCount());
		View adjustable = grid.getChildAt(0), first = grid.getChildAt(1), third = grid.getChildAt(3), fourth = grid.getChildAt(4);
		assertEquals(grid.getWidth(), adjustable.getWidth());
		// Plain lights sit below the adjustable one, each narrower than a third of the grid, so
		// three fit on a row.
		assertTrue(first.getTop() >= adjustable.getBottom() && first.getWidth() == third.getWidth() && first.getWidth() < grid.getWidth() / 3);
		assertTrue(first.getTop() == third.getTop() && first.getRight() < grid.getChildAt(2).getLeft() && third.getRight() <= grid.getWidth());
		// The fourth plain light wraps to a second row at the first one's left edge.
		assertTrue(fourth.getLeft() == first.getLeft() && fourth.getTop() >= first.getBottom() && fourth.getBottom() <= grid.getHeight());
	}

	/**
	 * Native graphics make setPixel and PNG compression real, so the file holds a picture that can
	 * be decoded.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scannedGatewayQrCodeFillsTheSnOnTheLoginSettings() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_settings).performClick();
		Activity settings = Robolectric.buildActivity(LoginSettingsActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.btn_scan_sn).performClick();
		Intent scan = shadowOf(settings).getNextStartedActivity();
		// the camera's picture of the gateway's label
		BitMatrix code = new QRCodeWriter().encode("GW0123456789", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// One pixel per module: black where the matrix bit is set, white where it is not.
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File file = new File(app.getCacheDir(), "label.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The scanner is built from the intent that settings sent, plus the picture's path;
		// receiveResult then hands its result back, as Android would when it finishes.
		Activity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan.putExtra("IMAGE_PATH", file.getPath())).setup().get();
		shadowOf(settings).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("GW0123456789", ((EditText) settings.findViewById(R.id.edit_sn_number)).getText().toString());
	}
}
