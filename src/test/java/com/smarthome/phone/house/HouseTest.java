/*
 * Tests the house floor-plan tab: icons placed on houses through IHouseService follow the home
 * page's room and the plan's own arrow. Tapping a lamp or a scene icon changes the shown device
 * state, a TV icon opens its panel, and in edit mode a dragged icon's new position is saved. place
 * writes straight through the service field s, which the test sets before the first call.
 */
package com.smarthome.phone.house;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.model.House;
import com.smarthome.model.HouseDeviceConfig;
import com.smarthome.model.HouseSceneConfig;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.control.PanelTPDActivity;
import com.smarthome.services.IHouseService;
import com.smarthome.services.ServiceManager;

import gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseTest {
	Gateway g;
	IHouseService s;

	@After
	public void end() {
		HomeRig.end(g);
	}

	/** Puts a device (or a scene) on a house as a house editor would; no screen of the app makes houses. */
	void place(String house, String device, String scene) {
		// Creates the house only when it is missing, so several placements on one house share it.
		if (!s.exsit(house))
			s.addHouse(new House(null, house));
		HouseDeviceConfig d = device == null ? null : s.getDeviceByName(device);
		HouseSceneConfig c = scene == null ? null : s.getSceneByName(scene);
		// A found device wins. With a null or unknown device the scene branch runs, and that scene
		// must exist.
		if (d != null) {
			d.setHouse(s.getHouseByName(house));
			// Device icons get a 160 by 160 box at 40,40 and are marked edited.
			d.setLeft(40); d.setTop(40); d.setRight(200); d.setBottom(200); d.setIsEdited(1);
			s.updateDevice(d);
		} else {
			c.setHouse(s.getHouseByName(house));
			// Scenes get a box of the same size, starting at x 240 to the right of the device box.
			c.setLeft(240); c.setTop(40); c.setRight(400); c.setBottom(200);
			s.updateScene(c);
		}
	}

	@Test
	public void floorPlanTabFollowsTheRoomControlsFromIconsAndKeepsMovedIcons() throws Exception {
		g = HomeRig.startGateway();
		Phonev2HomePage home = HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
		s = ServiceManager.getHouseService();
		place("客厅", "客厅灯", null);
		place("客厅", "客厅电视", null);
		place("客厅", "客厅窗帘", null);
		place("客厅", null, "回家");
		place("卧室", "卧室灯", null);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		HomeRig.waitFor("house tab", 3000, () -> home.findViewById(R.id.drag_layout) != null);
		DragWidgetFrameLayout plan = (DragWidgetFrameLayout) home.findViewById(R.id.drag_layout);
		TextView title = (TextView) home.findViewById(R.id.roomTitle);
		HomeRig.waitFor("客厅 plan", 5000, () -> "客厅".equals(title.getText().toString()) && plan.getViewByDev("客厅灯") != null);
		// Only the current room's icons are shown.
		assertTrue(plan.getViewByDev("客厅灯").isShown() && !plan.getViewByDev("卧室灯").isShown());
		// the home page's arrow moves to the bedroom, the plan follows
		home.findViewById(R.id.prevoius).performClick();
		HomeRig.waitFor("卧室 plan", 3000, () -> "卧室".equals(title.getText().toString()));
		assertTrue(plan.getViewByDev("卧室灯").isShown() && !plan.getViewByDev("客厅灯").isShown());
		// the plan's own arrow moves between houses
		((View) title.getParent()).findViewById(R.id.after).performClick();
		HomeRig.waitFor("next house", 3000, () -> "客厅".equals(title.getText().toString()));
		ImageView lamp = (ImageView) plan.getViewByDev("客厅灯").findViewById(R.id.light_state);
		lamp.performClick();
		HomeRig.waitFor("lamp on", 5000, () -> shadowOf(lamp.getDrawable()).getCreatedFromResId() == R.drawable.house_light_on);
		plan.getViewByDev("回家").performClick();
		View curtain = plan.getViewByDev("客厅窗帘").findViewById(R.id.hc_item_img);
		HomeRig.waitFor("scene ran", 5000, () -> shadowOf(curtain.getBackground()).getCreatedFromResId() == R.drawable.house_curtain_on);
		plan.getViewByDev("客厅电视").performClick();
		// The TV icon opens its panel, with the device named in the DEVICE_NAME extra.
		assertEquals("客厅电视", HomeRig.next(home, PanelTPDActivity.class, 3000).get().getIntent().getStringExtra("DEVICE_NAME"));
		// edit mode, as a house editor would use it (no screen opens one): a dragged icon keeps its place
		DragWidgetFrameLayout edit = new DragWidgetFrameLayout(home);
		edit.setHouseHandler(new Handler());
		edit.setHouseDeviceConfigData(s.getAllDeviceConfigs(), s.getAllSceneConfigs());
		edit.init(true, false, new LinearLayout(home));
		home.addContentView(edit, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		View icon = edit.getViewByDev("客厅灯");
		HomeRig.waitFor("edit plan", 3000, () -> icon.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		// Down at 50,50, moves to 70,70 and 90,90, then up at 90,90, which drags the icon.
		for (int[] p : new int[][] { { MotionEvent.ACTION_DOWN, 50 }, { MotionEvent.ACTION_MOVE, 70 }, { MotionEvent.ACTION_MOVE, 90 }, { MotionEvent.ACTION_UP, 90 } })
			icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, p[0], p[1], p[1], 0));
		HouseDeviceConfig saved = s.getDeviceByName("客厅灯");
		// The stored left and top equal the icon's laid-out position after the drag.
		assertEquals(icon.getLeft() + "," + icon.getTop(), saved.getLeft() + "," + saved.getTop());
		// The icon no longer sits at the 40 set by place.
		assertNotEquals(40, icon.getLeft());
	}
}
