/*
 * Robolectric tests for the security tab: each logs in as admin to a fresh gateway, arms or
 * disarms zones and sensors through the tab's rows and confirm dialogs, then checks the rows, the
 * toasts and the gateway's security.json and securitynote.json. Tests that use open must call it
 * first, because it starts the gateway and fills list; end stops that gateway. toggle and
 * waitUpload take the gateway's security version and sync count before an action. They then wait
 * for a higher version, the upload success toast and one more sync, so later assertions see the
 * reloaded list.
 */
package com.smarthome.phone.security;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;

import gateway.Gateway;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	Gateway g;
	Phonev2HomePage home;
	ListView list;

	@After
	public void end() {
		HomeRig.end(g);
	}

	void open() throws Exception {
		g = HomeRig.startGateway();
		home = HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		list = (ListView) home.findViewById(R.id.listview_security);
		// Waits until a zone row and a sensor row are both laid out, since the list fills after
		// login.
		HomeRig.waitFor("security list", 5000, () -> list.getVisibility() == View.VISIBLE && row("离家") != null && row("烟雾") != null);
		// states as the gateway's security.json has them: the smoke sensor is watched round the clock
		assertTrue(state("烟雾").isChecked() && !state("门磁").isChecked() && !state("离家").isChecked());
	}

	/**
	 * Only laid-out children are searched; null when none matches, so waiting loops can poll it.
	 */
	View row(String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			// the separator row keeps the text of the row its view showed before, under a hidden content view
			if (r.findViewById(R.id.item_content).getVisibility() == View.VISIBLE
					&& name.equals(((TextView) r.findViewById(R.id.btn_security_name)).getText().toString()))
				return r;
		}
		return null;
	}

	CheckedTextView state(String name) {
		return (CheckedTextView) row(name).findViewById(R.id.checkedtextview_security);
	}

	/** Waits until the reloaded list shows the row armed or not. */
	void shows(String name, boolean armed) {
		// row is checked for null first because the list is rebuilt after each sync.
		HomeRig.waitFor(name + (armed ? " armed" : " disarmed"), 5000, () -> row(name) != null && state(name).isChecked() == armed);
	}

	/** The named zone or sensor in the gateway's security.json. */
	JSONObject gw(String type, String name) throws Exception {
		// security.json is an array of parts, each with a type and a content array; an entry
		// matches on name, or on sensorName when it has no name, and null means no match.
		JSONArray a = new JSONArray(g.file("security.json"));
		for (int i = 0; i < a.length(); i++) {
			JSONObject part = a.getJSONObject(i);
			if (!type.equals(part.getString("type")))
				continue;
			JSONArray c = part.getJSONArray("content");
			for (int j = 0; j < c.length(); j++) {
				JSONObject o = c.getJSONObject(j);
				if (name.equals(o.optString("name", o.optString("sensorName"))))
					return o;
			}
		}
		return null;
	}

	/** Taps the row's state box, confirms, and waits for security.json to reach the gateway and the phone to sync again. */
	void toggle(String name) {
		// Version and sync count are read before the click so the wait cannot be met by an earlier
		// upload.
		int v = g.version("security");
		int n = HomeRig.syncs(g);
		state(name).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		waitUpload(v, n);
	}

	void waitUpload(int v, int n) {
		HomeRig.waitFor("security.json upload", 10000, () -> g.version("security") > v
				&& home.getString(R.string.security_toast_uploading_success).equals(ShadowToast.getTextOfLatestToast()));
		// Waits for the phone to sync again after the upload.
		HomeRig.waitSynced(g, n);
		// Clearing the toast keeps the next wait from matching this upload's success text.
		ShadowToast.reset();
	}

	@Test
	public void armZoneWithDelayThenDisarm() throws Exception {
		open();
		toggle("离家");
		shows("离家", true);
		// Arming the zone sets its state to 1 with delay 10 and sets isAlarm 1 on its 红外 sensor.
		JSONObject zone = gw("zone", "离家");
		assertEquals("1", zone.getString("state"));
		assertEquals("10", zone.getString("delay"));
		assertEquals("1", gw("sensor", "红外").getString("isAlarm"));
		toggle("离家");
		shows("离家", false);
		assertEquals("0", gw("zone", "离家").getString("state"));
		assertEquals("0", gw("sensor", "红外").getString("isAlarm"));
	}

	@Test
	public void armSensorChangeSettingsAndDisarmAll() throws Exception {
		open();
		// a round-the-clock sensor cannot be disarmed: only a toast
		state("烟雾").performClick();
		assertEquals(home.getString(R.string.security_tip_24h_disarming), ShadowToast.getTextOfLatestToast());
		toggle("门磁");
		shows("门磁", true);
		assertEquals("1", gw("sensor", "门磁").getString("isAlarm"));
		// Sensor settings go through the name button's dialog rather than the state box, so the
		// snapshot and wait are done here by hand.
		int v = g.version("security");
		int n = HomeRig.syncs(g);
		row("红外").findViewById(R.id.btn_security_name).performClick();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) d.findViewById(R.id.chkbox_24h)).setChecked(true);
		d.findViewById(R.id.btn_ok).performClick();
		waitUpload(v, n);
		assertEquals("1", gw("sensor", "红外").getString("sensor24h"));
		v = g.version("security");
		n = HomeRig.syncs(g);
		// Disarm-all clears 门磁 but leaves the round-the-clock 烟雾 at 1.
		home.findViewById(R.id.btn_security_disarming).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		waitUpload(v, n);
		shows("门磁", false);
		assertEquals("0", gw("sensor", "门磁").getString("isAlarm"));
		assertEquals("1", gw("sensor", "烟雾").getString("isAlarm"));
	}

	@Test
	public void failedArmPutsOldStateBack() throws Exception {
		open();
		String before = g.file("security.json");
		// With the app's HTTP port set to 1 the upload fails, and the row has to return to
		// disarmed.
		System.setProperty("smarthome.http.port", "1");
		state("在家").performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
		HomeRig.waitFor("fail toast", 10000, () -> home.getString(R.string.security_toast_uploading_fail).equals(ShadowToast.getTextOfLatestToast()));
		shows("在家", false);
		assertFalse(com.smarthome.services.ServiceManager.getSecurityService().getSecurityZoneByName("在家").getState());
		// The gateway file has to equal, as a string, what it held before the attempt.
		assertEquals(before, g.file("security.json"));
		System.setProperty("smarthome.http.port", String.valueOf(g.httpPort()));
	}

	// security.json and securitynote.json come on threads of their own: the seed's alarm still counts at login when its sensors come last
	@Test
	public void alarmCountsAtLoginWhenItsSensorsComeLast() throws Exception {
		JSONArray sec = new JSONArray(Files.readString(Paths.get("stubs/gateway/seed/security.json")));
		// A note of 3 << 20 characters, 3145728, makes security.json large enough that it arrives
		// after securitynote.json.
		sec.getJSONObject(0).put("note", "x".repeat(3 << 20));
		// The gateway is started on a temporary data directory holding this security.json.
		Path data = Files.createTempDirectory("gw");
		Files.writeString(data.resolve("security.json"), sec.toString());
		g = HomeRig.startGateway("--data", data.toString());
		home = HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
		HomeRig.waitFor("alarm count", 10000, () -> com.smarthome.services.ServiceManager.getSecurityService().getNewAlarmMsgsCount() == 1);
	}

	@Test
	public void alarmShowsInBadgeAndMessages() throws Exception {
		open();
		toggle("离家");
		// The test stops here if the gateway did not take the alarm.
		assertTrue(g.alarm("00124B000101"));
		TextView badge = (TextView) home.findViewById(R.id.textview_security_msg_top);
		// the seed's old alarm is new after the first sync: two new ones
		HomeRig.waitFor("badge", 10000, () -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
		// The alarm mark shows on the 门磁 row.
		HomeRig.waitFor("alarm mark", 5000, () -> row("门磁") != null && row("门磁").findViewById(R.id.imageview_alarm).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.framelayout_security_msg).performClick();
		Activity msgs = HomeRig.next(home, AlarmMsgActivity.class, 3000).get();
		ListView l = (ListView) msgs.findViewById(R.id.listview_security_msg);
		HomeRig.waitFor("alarm list", 5000, () -> l.getVisibility() == View.VISIBLE && l.getChildCount() == 2);
		assertEquals("门磁", ((TextView) l.getChildAt(0).findViewById(R.id.textview_alarm_name)).getText().toString());
		// Opening the message list marks the alarms as read, so the new count drops to 0.
		assertEquals(0, com.smarthome.services.ServiceManager.getSecurityService().getNewAlarmMsgsCount());
		// disarming the sensor deals with its alarm: securitynote.json goes up too
		toggle("门磁");
		shows("门磁", false);
		JSONArray notes = new JSONArray(g.file("securitynote.json"));
		// Every note must have isDeal "true" after the sensor is disarmed.
		for (int i = 0; i < notes.length(); i++)
			assertEquals("true", notes.getJSONObject(i).optString("isDeal"));
	}
}
