/*
 * Drives the phone app's settings screens under Robolectric and checks both what the screens show
 * and what the gateway ends up storing. Most tests log in as admin through settings(), click real
 * rows, buttons and dialogs, then compare gateway files and version counters with the UI. The
 * release test instead builds its screen directly against an upgrade server. The fields g and up
 * hold the running gateway and upgrade server, so end() can stop them after each test. addZone,
 * editZone and zone wrap the dialog and JSON steps that the security-zone test repeats.
 */
package com.smarthome.phone.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.timer.TimingSettingActivity;
import com.smarthome.phone.util.Const;

import gateway.Gateway;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import upgrade.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Gateway of the running test, set by settings(); zone() and the version and sync checks read
	 * it.
	 */
	Gateway g;
	UpgradeServer up;

	/**
	 * Runs after every test, passed or failed; up is only set by the upgrade test, hence its null
	 * check.
	 */
	@After
	public void end() {
		HomeRig.end(g);
		if (up != null)
			up.stop();
	}

	/** Logs in as admin and shows the settings tab. */
	ListView settings() throws Exception {
		g = HomeRig.startGateway();
		Phonev2HomePage home = HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		ListView list = (ListView) home.findViewById(R.id.settings_listview);
		// The rows are filled in asynchronously, so waiting for at least one child keeps the
		// callers' getChildAt calls from finding nothing.
		HomeRig.waitFor("settings rows", 3000, () -> list.getChildCount() > 0);
		return list;
	}

	/**
	 * Clicks the row at position row, passing it as both position and id, and returns the next
	 * activity of type T started from 'from', waiting up to 3000 ms for it.
	 */
	static <T extends Activity> T open(Activity from, ListView list, int row, Class<T> type) {
		list.performItemClick(list.getChildAt(row), row, row);
		return HomeRig.next(from, type, 3000).get();
	}

	@Test
	public void adminRowsOpenEachScreen() throws Exception {
		ListView list = settings();
		Activity home = (Activity) list.getContext();
		// Admin sees exactly four rows, and screens lists the activity that each row index must
		// open, in the same order.
		assertEquals(4, list.getAdapter().getCount());
		Class<?>[] screens = { TimingSettingActivity.class, AccountSettingsActivity.class, ProjectSettingMainActivity.class, SoftReleaseActivity.class };
		Activity release = null;
		// Every click is made on the home page's list; only the last screen opened, the release
		// screen, is kept for the version check.
		for (int i = 0; i < 4; i++)
			release = open(home, list, i, screens[i].asSubclass(Activity.class));
		assertEquals("版本号：2.7.0", ((TextView) release.findViewById(R.id.textview_app_version)).getText().toString());
	}

	@Test
	public void securityZoneAddEditDelete() throws Exception {
		ListView list = settings();
		// Row 2 of the settings list opens project settings, and row 1 of that screen's list opens
		// the security zones.
		ProjectSettingMainActivity project = open((Activity) list.getContext(), list, 2, ProjectSettingMainActivity.class);
		ListView rows = (ListView) project.findViewById(R.id.project_settings_listview);
		SecuritySettingsActivity zones = open(project, rows, 1, SecuritySettingsActivity.class);
		ListView zl = (ListView) zones.findViewById(R.id.listview_security);
		// Two zones to start with; the later counts (3 after the add, 2 after the delete) are
		// relative to this.
		HomeRig.waitFor("zones", 3000, () -> zl.getChildCount() == 2);
		// a name in use is refused
		addZone(zones, "离家");
		// The refusal is shown as a toast, and the add dialog is then dismissed before the next
		// try.
		assertEquals(zones.getString(R.string.security_errot_tip_zone_name_exsit), ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Both values are taken before the add so the waits below can tell that this add reached
		// the gateway: the security version must grow past v, and waitSynced is measured from n.
		int v = g.version("security");
		int n = HomeRig.syncs(g);
		addZone(zones, "书房");
		// All three must hold at once: a newer security version, the zone 书房 present in
		// security.json, and a third row in the list.
		HomeRig.waitFor("zone added", 10000, () -> g.version("security") > v && zone("书房") != null && zl.getChildCount() == 3);
		HomeRig.waitSynced(g, n);
		// Row 2 is the third row, the zone just added.
		final SecuritySettingsEditActivity edit = editZone(zones, zl, 2);
		((EditText) edit.findViewById(R.id.edittext_delay_time)).setText("30");
		edit.findViewById(R.id.imagebtn_add).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The sensor picker's list is the first child of the dialog's content view, and three
		// sensors must be offered.
		ListView sensors = (ListView) ((android.view.ViewGroup) d.findViewById(R.id.content)).getChildAt(0);
		HomeRig.waitFor("sensors", 3000, () -> sensors.getChildCount() == 3);
		sensors.getChildAt(0).findViewById(R.id.chkbox_add_sensor).performClick();
		d.findViewById(R.id.btn_ok).performClick();
		// A fresh sync count, so the wait after saving is measured from the save and not from the
		// add.
		int saved = HomeRig.syncs(g);
		edit.findViewById(R.id.btn_save).performClick();
		// Saving closes the edit screen, and a delay of "30" in security.json shows that the typed
		// value reached the gateway.
		HomeRig.waitFor("zone saved", 10000, () -> edit.isFinishing() && "30".equals(zone("书房").optString("delay")));
		HomeRig.waitSynced(g, saved);
		// The sensor ticked first in the picker is stored as the zone's first sensor, named 门磁.
		assertEquals("门磁", zone("书房").getJSONArray("sensor").getJSONObject(0).getString("name"));
		// Row 1 is 在家, the zone that the wait below expects to be gone.
		SecuritySettingsEditActivity deleting = editZone(zones, zl, 1);
		deleting.findViewById(R.id.btn_delete).performClick();
		// In this confirmation dialog the delete goes ahead on btn_cancel, as the following wait
		// shows.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick();
		HomeRig.waitFor("zone deleted", 10000, () -> deleting.isFinishing() && zone("在家") == null);
		// Robolectric does not deliver activity results by itself, so the result the edit screen
		// set is handed to the zones screen with request code 101; only then does the list drop
		// back to two rows.
		shadowOf(zones).receiveResult(new Intent(zones, SecuritySettingsEditActivity.class), 101, shadowOf(deleting).getResultIntent());
		HomeRig.waitFor("list", 3000, () -> zl.getChildCount() == 2);
	}

	/**
	 * Opens the add dialog, types the name and confirms; the caller checks the outcome, either a
	 * toast or a new zone.
	 */
	void addZone(SecuritySettingsActivity zones, String name) {
		zones.findViewById(R.id.btn_add).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edittext_add_zone_name)).setText(name);
		d.findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * Presses the edit button inside the given row and returns the edit screen it starts, waiting
	 * up to 3000 ms.
	 */
	SecuritySettingsEditActivity editZone(SecuritySettingsActivity zones, ListView zl, int row) {
		zl.getChildAt(row).findViewById(R.id.btn_security_edit).performClick();
		return HomeRig.next(zones, SecuritySettingsEditActivity.class, 3000).get();
	}

	/**
	 * Reads security.json afresh on each call and searches only entries whose type is "zone",
	 * returning the first content item with that name, or null if none matches. Parse errors
	 * become AssertionError, which lets the method be called inside waitFor conditions.
	 */
	JSONObject zone(String name) {
		try {
			JSONArray a = new JSONArray(g.file("security.json"));
			for (int i = 0; i < a.length(); i++) {
				if (!"zone".equals(a.getJSONObject(i).getString("type")))
					continue;
				JSONArray c = a.getJSONObject(i).getJSONArray("content");
				for (int j = 0; j < c.length(); j++)
					if (name.equals(c.getJSONObject(j).getString("name")))
						return c.getJSONObject(j);
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void softReleaseOffersNewerVersionAndInstallsIt() throws Exception {
		// The package sits in a new temp directory and its name carries version 2.8.1, which the
		// update offer must mention.
		Path pkg = Files.createTempDirectory("pkg").resolve("smarthome-2.8.1.apk");
		Files.write(pkg, "新版本的包".getBytes("UTF-8"));
		up = UpgradeServer.start(pkg);
		// The app takes the upgrade server's host and port from Const; here they are read from
		// system properties.
		Const.UPGRADE_SERVER = System.getProperty("upgrade.server");
		Const.UPGRADE_SERVER_PORT = System.getProperty("upgrade.port");
		// The screen is built directly, with no login and no gateway, so g stays null in this
		// test.
		SoftReleaseActivity release = Robolectric.buildActivity(SoftReleaseActivity.class).setup().get();
		HomeRig.waitFor("update offer", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("2.8.1"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array so the waitFor lambda can keep the intent it caught.
		Intent[] install = new Intent[1];
		HomeRig.waitFor("installer", 5000, () -> (install[0] = shadowOf(release).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file the installer intent points to must hold exactly the bytes served, which checks
		// the download end to end.
		assertArrayEquals(Files.readAllBytes(pkg), Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}
}
