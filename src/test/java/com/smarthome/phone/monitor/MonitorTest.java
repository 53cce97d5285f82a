/*
 * Registers a launchable activity in Robolectric's package manager, then opens the monitor list
 * through the monitor tab's add button. Three picks are checked: one resolves to the registered
 * app, one to a view intent for a web page, and one shows a toast and starts nothing.
 */
package com.smarthome.phone.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;

import gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** J12 monitors: the monitor tab's add button lists the monitors of the gateway's ipc.json and opens the one picked. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

	private Gateway g;

	@After
	public void end() {
		HomeRig.end(g);
	}

	/**
	 * Clicks the cell at position, idles the looper and returns the intent it started, or null if
	 * nothing was started.
	 */
	private static Intent pick(MonitorActivity monitors, GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
		return shadowOf(monitors).getNextStartedActivity();
	}

	@Test
	public void addButtonListsAndOpensMonitors() throws Exception {
		g = HomeRig.startGateway();
		Phonev2HomePage home = HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
		ComponentName app = new ComponentName("com.example.ipcam", "com.example.ipcam.Main");
		ShadowPackageManager pm = shadowOf(home.getPackageManager());
		// The component gets a MAIN/LAUNCHER filter, so a launcher-intent query for its package
		// can resolve it.
		pm.addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(app, launcher);

		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.camera_add).performClick();
		MonitorActivity monitors = HomeRig.next(home, MonitorActivity.class, 5000).get();
		GridView grid = (GridView) monitors.findViewById(R.id.monitor_grid);
		ShadowLooper.idleMainLooper();
		String[] names = { "客厅摄像头", "门口监控", "车库监控" };
		// One cell for each of the three monitors, in the listed order.
		assertEquals(names.length, grid.getChildCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.mt_name)).getText().toString());

		Intent open = pick(monitors, grid, 0);
		assertEquals(app, open.getComponent());
		open = pick(monitors, grid, 1);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The second monitor opens its page through ACTION_VIEW with that URI.
		assertEquals(Uri.parse("http://127.0.0.1/door.html"), open.getData());
		// an iOS-only monitor has nothing to open here: a toast, no activity
		assertNull(pick(monitors, grid, 2));
		assertEquals("该监控没有可打开的应用", ShadowToast.getTextOfLatestToast());
	}
}
