/*
 * Tests the demo mode that the login screen's demo button opens, with no gateway involved. They
 * cover the demo home page's room list, its light, curtain, air conditioner and TV panels, the
 * scene window, and the security, settings and house tabs. Results are checked by text, checked
 * state, toast or the drawable resource Robolectric records. openDemo runs before each test and
 * leaves home, title and rooms for it. next builds the activity the previous one started from its
 * intent, and the helpers idle the main looper after each click so posted work runs before an
 * assertion.
 */
package com.smarthome.phone.demonstrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.phone.R;
import com.smarthome.phone.settings.LoginActivity;
import com.smarthome.phone.settings.SoftReleaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoModeTest {

	/**
	 * The demo home page and two of its views, set by openDemo before every test.
	 */
	private DemoHomePage home;
	private TextView title;
	private ListView rooms;

	// the demo login screen's button opens the demo home page
	@Before
	public void openDemo() throws Exception {
		// Initialises the device state cache before the login screen opens.
		DeviceStateCache.init();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.demo_mode).performClick();
		home = (DemoHomePage) next(login);
		title = (TextView) home.findViewById(R.id.theme);
		rooms = (ListView) home.findViewById(R.id.home_control_listview);
	}

	private static Activity next(Activity from) throws Exception {
		// The last intent the activity started; if none was started it is null and the next line
		// throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		// Instantiates the started class from the intent's component name; setup() takes it
		// through create, start and resume.
		Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	private static void click(View v) {
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Matches the row title among the list's attached children only, clicks it and returns the
	 * activity that click started.
	 */
	private Activity open(String row) throws Exception {
		for (int i = 0; i < rooms.getChildCount(); i++) {
			if (row.equals(((TextView) rooms.getChildAt(i).findViewById(R.id.hc_item_theme)).getText().toString())) {
				rooms.performItemClick(rooms.getChildAt(i), i, i);
				return next(home);
			}
		}
		// A missing row fails the test and names it.
		throw new AssertionError("no row " + row);
	}

	private void tab(int position) {
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(position);
		ShadowLooper.idleMainLooper();
	}

	private static String rows(ListAdapter adapter) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// String[] items, such as the scene steps, contribute their first two elements joined,
			// so {"台灯","开"} gives "台灯开"; other items use toString().
			b.append(item instanceof String[] ? ((String[]) item)[0] + ((String[]) item)[1] : item).append(' ');
		}
		return b.toString().trim();
	}

	private static int res(android.graphics.drawable.Drawable d) {
		// The resource id Robolectric records for a drawable loaded from resources, so images can
		// be compared by id.
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void roomsStepByArrowsAndFling() {
		assertEquals("客厅", title.getText().toString());
		assertEquals("灯光 窗帘 电视 场景控制器 空调", rows(rooms.getAdapter()));
		click(home.findViewById(R.id.after));
		assertEquals("卧室", title.getText().toString());
		assertEquals("灯光 窗帘 场景控制器", rows(rooms.getAdapter()));
		// A 40 ms swipe from x 400 to x 200 across the room list, a leftward fling that brings
		// back 客厅.
		long t = SystemClock.uptimeMillis();
		rooms.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
		rooms.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 51, 0));
		rooms.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 52, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("客厅", title.getText().toString());
		// Back to the five rows 客厅 showed at the start.
		assertEquals(5, rooms.getAdapter().getCount());
	}

	@Test
	public void lightsAndCurtainsChangeTheirDemoState() throws Exception {
		Activity lights = open("灯光");
		assertEquals("灯光控制", ((TextView) lights.findViewById(R.id.theme)).getText().toString());
		ViewGroup grid = (ViewGroup) lights.findViewById(R.id.light_control_gridview);
		// The third cell, whose name is checked as 吊灯 below.
		ImageView lamp = (ImageView) grid.getChildAt(2).findViewById(R.id.light_state);
		assertEquals("吊灯", ((TextView) grid.getChildAt(2).findViewById(R.id.light_name)).getText().toString());
		assertEquals(R.drawable.light_off, res(lamp.getDrawable()));
		click(lamp);
		assertEquals(R.drawable.light_on, res(lamp.getDrawable()));

		Activity curtains = open("窗帘");
		ImageView curtain = (ImageView) curtains.findViewById(R.id.hc_item_img);
		assertEquals(R.drawable.curtain_adjust_off, res(curtain.getBackground()));
		click(curtains.findViewById(R.id.turn_on));
		assertEquals(R.drawable.curtain_adjust_on, res(curtain.getBackground()));
	}

	@Test
	public void sceneWindowListsEachDevice() throws Exception {
		click(home.findViewById(R.id.after));
		Activity scenes = open("场景控制器");
		ListView list = (ListView) scenes.findViewById(R.id.scene_listview);
		assertEquals("居家模式", ((TextView) list.getChildAt(0).findViewById(R.id.scene_item_title)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("居家模式场景执行", ((TextView) window.findViewById(R.id.scene_name)).getText().toString());
		ListAdapter steps = ((ListView) window.findViewById(R.id.scene_excute_listview)).getAdapter();
		// Polls up to 10 s, sleeping 50 ms and idling the looper each time, because the scene
		// steps arrive one by one after the window opens.
		for (long end = System.currentTimeMillis() + 10000; steps.getCount() < 8 && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("调光灯3开 调光灯4开 窗帘1开 窗帘2开 台灯开 灯带开 床头灯开 落地灯开", rows(steps));
	}

	@Test
	public void airConditionerAndTvPanel() throws Exception {
		Activity air = open("空调");
		assertEquals("单体空调", ((TextView) air.findViewById(R.id.theme)).getText().toString());
		CheckedTextView mode = (CheckedTextView) air.findViewById(R.id.chktextview_mode);
		click(mode);
		assertTrue(mode.isChecked());
		ViewGroup wheel = (ViewGroup) air.findViewById(R.id.wheelview_temperature);
		// A down and an up at the same point of the wheel's third child select it; the middle
		// child (index 1) then shows "02".
		View next = wheel.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		float x = next.getLeft() + 1, y = next.getTop() + 1;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("02", ((TextView) wheel.getChildAt(1)).getText().toString());

		Activity tv = open("电视");
		assertEquals("电视", ((TextView) tv.findViewById(R.id.theme)).getText().toString());
		click(tv.findViewById(R.id.tv_input));
		Activity input = next(tv);
		assertEquals(DemoPanelTPDInputActivity.class, input.getClass());
		assertEquals("电视", ((TextView) input.findViewById(R.id.theme)).getText().toString());
		assertEquals("1", ((TextView) input.findViewById(R.id.tpd_input_number_1)).getText().toString());
	}

	@Test
	public void securityMonitorAndSettingsTabs() throws Exception {
		// Tab 1 is monitoring, 2 security, 3 settings and 4 the house plan, as the titles asserted
		// below show.
		tab(1);
		assertEquals("视频监控", title.getText().toString());
		tab(2);
		assertEquals("安防", title.getText().toString());
		ListView sensors = (ListView) home.findViewById(R.id.listview_security);
		assertEquals(5, sensors.getAdapter().getCount());
		// The gas detector is row 0 and the door sensor row 3 of the five sensors.
		View gas = sensors.getChildAt(0), door = sensors.getChildAt(3);
		assertEquals("燃气探测器", ((TextView) gas.findViewById(R.id.btn_security_name)).getText().toString());
		assertEquals("门磁", ((TextView) door.findViewById(R.id.btn_security_name)).getText().toString());
		CheckedTextView doorArmed = (CheckedTextView) door.findViewById(R.id.checkedtextview_security);
		assertFalse(doorArmed.isChecked());
		click(doorArmed);
		assertTrue(doorArmed.isChecked());
		CheckedTextView gasArmed = (CheckedTextView) gas.findViewById(R.id.checkedtextview_security);
		// Arming the gas detector still checks it, but also shows the 24-hour tip as a toast.
		click(gasArmed);
		assertTrue(gasArmed.isChecked());
		assertEquals(home.getString(R.string.security_tip_24h_disarming), ShadowToast.getTextOfLatestToast());
		tab(3);
		assertEquals("系统设置", title.getText().toString());
		ListView settings = (ListView) home.findViewById(R.id.settings_listview);
		// The first settings row opens SoftReleaseActivity.
		settings.performItemClick(settings.getChildAt(0), 0, 0);
		assertEquals(SoftReleaseActivity.class, next(home).getClass());
	}

	@Test
	public void houseTabFollowsTheRoom() {
		tab(4);
		TextView room = (TextView) home.findViewById(R.id.roomTitle);
		assertEquals("客厅", room.getText().toString());
		// The home page's arrow also updates the house tab's room title.
		click(home.findViewById(R.id.after));
		assertEquals("卧室", title.getText().toString());
		assertEquals("卧室", room.getText().toString());
	}
}
