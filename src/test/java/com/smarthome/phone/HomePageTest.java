/*
 * Robolectric tests of the phone home page, run against a gateway that HomeRig starts and logs
 * into, plus a local push server in one test. They check room switching with the arrow buttons,
 * tab titles, the security and door-lock badges, the gateway time-sync dialog, the relogin dialog
 * after a kick, guard notifications and the receivers that restart the guard, the exit button in
 * the guard notification, and push registration and messages. The gateway field is shared by
 * home() and the tests, so a test can start and configure a gateway before logging in. tearDown
 * ends the gateway and stops the push server when one was started. Dialogs and views are found by
 * their text through the recursive shown helper.
 */
package com.smarthome.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.phone.message.MessageActivity;
import com.smarthome.phone.settings.LoginActivity;
import com.smarthome.phone.util.DateUtil;

import gateway.Gateway;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import push.PushServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the system NotificationManager, used to look up posted notifications by tag and
	 * id; JUnit builds a new test object per test, so each test gets its own.
	 */
	private final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	private Gateway g;
	private PushServer push;

	@After
	public void tearDown() throws Exception {
		HomeRig.end(g);
		if (push != null)
			push.stop();
	}

	/**
	 * Starts a gateway only when the test has not already started one, so a test that sets the
	 * gateway clock first keeps that gateway; it then logs in as admin and returns the home page.
	 */
	private Phonev2HomePage home() throws Exception {
		if (g == null)
			g = HomeRig.startGateway();
		return HomeRig.loginToHome(g, HomeRig.ADMIN, HomeRig.ADMIN_PWD);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static boolean has(View v, String text) {
		return shown(v, text) != null;
	}

	// the view showing the text
	private static TextView shown(View v, String text) {
		// Depth-first search: a TextView whose whole text equals the given text wins; otherwise
		// the children are searched in order, and the loop stops at the first hit. A leaf without
		// a match gives null, so searching for 本机时间 finds a label reading exactly that, not one
		// reading 本机时间: 08:00.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		TextView found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = shown(((ViewGroup) v).getChildAt(i), text);
		return found;
	}

	// the showing dialog that reads the text
	private static Dialog dialog(String text) {
		// getShownDialogs also lists dialogs that were shown earlier and since dismissed, so only
		// those still showing are taken; the first match is returned.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && has(d.getWindow().getDecorView(), text))
				return d;
		return null;
	}

	// the dialog's text stands out from the background its theme gives it
	private static void readable(Dialog d, String text) {
		android.util.TypedValue bg = new android.util.TypedValue();
		// Resolving with references followed leaves the theme's background colour itself in
		// bg.data, which is then read as a colour.
		d.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, bg, true);
		// Luminance runs from 0 to 1, so text and background must differ by more than half the
		// range: black text on white gives 1.0 and passes, while mid-grey (0.5) on white fails.
		assertTrue(Math.abs(Color.luminance(bg.data) - Color.luminance(shown(d.getWindow().getDecorView(), text).getCurrentTextColor())) > 0.5f);
	}

	private static long millis(LocalDateTime t) {
		// Reads the wall-clock time in the JVM's default zone, so the gateway clock is set to that
		// local time.
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void roomsByArrowsTabsAndBadges() throws Exception {
		Phonev2HomePage home = home();
		// The door-lock badge must read 1 right after login, before any tab is touched.
		assertEquals(View.VISIBLE, home.findViewById(R.id.textview_doorlock_msg_top).getVisibility());
		assertEquals("1", text(home, R.id.textview_doorlock_msg_top));
		// From 客厅, prevoius leads to 卧室; after then goes back through 客厅 and reaches 厨房 on its
		// second click.
		home.findViewById(R.id.prevoius).performClick();
		HomeRig.waitFor("next room", 1000, () -> "卧室".equals(text(home, R.id.theme)));
		home.findViewById(R.id.after).performClick();
		home.findViewById(R.id.after).performClick();
		HomeRig.waitFor("last room", 1000, () -> "厨房".equals(text(home, R.id.theme)));

		TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		// Tab indices give titles: 2 is 安防, 3 is 系统设置, and 0 shows the room again, expected as 客厅
		// rather than the last room shown, 厨房.
		tabs.setCurrentTab(2);
		assertEquals("安防", text(home, R.id.theme));
		assertEquals(View.VISIBLE, home.findViewById(R.id.framelayout_security_msg).getVisibility());
		// The count is read before the alarm, so the wait can demand a strictly larger number
		// whatever the badge showed before.
		long count = Long.parseLong(text(home, R.id.textview_security_msg_top));
		g.alarm("00124B000103");
		HomeRig.waitFor("security badge", 10000, () -> Long.parseLong(text(home, R.id.textview_security_msg_top)) > count);
		// the alarm's app-wide broadcast is handled before the test stops the SDK
		HomeRig.waitFor("alarm broadcast", 5000, () -> notes.getNotification("tag.alarm", 2) != null);
		tabs.setCurrentTab(3);
		assertEquals("系统设置", text(home, R.id.theme));
		tabs.setCurrentTab(0);
		assertEquals("客厅", text(home, R.id.theme));
		assertEquals(View.VISIBLE, home.findViewById(R.id.start_timing).getVisibility());
	}

	@Test
	public void gatewayTimeSyncShowsBothTimesAndSetsTheGateways() throws Exception {
		// The gateway is started and its clock set before home(), which reuses it, so the app
		// meets the set time at login.
		g = HomeRig.startGateway();
		long gatewayTime = millis(LocalDateTime.of(2020, 1, 1, 8, 0, 5));
		g.setClock(gatewayTime);
		// Taken before login, so it is no later than the moment the dialog reads the local time.
		long shownAfter = System.currentTimeMillis();
		home();
		// The dialog is matched by the gateway time formatted to the minute.
		HomeRig.waitFor("time sync dialog", 15000, () -> dialog(DateUtil.milliseconds2YMDHM(gatewayTime)) != null);
		Dialog d = dialog(DateUtil.milliseconds2YMDHM(gatewayTime));
		assertTrue(has(d.getWindow().getDecorView(), "网关时间同步"));
		// the local time is read when the dialog is made, so the minute may have turned since
		String local = text(d.getWindow().getDecorView(), R.id.local_time);
		assertTrue(local, local.equals(DateUtil.milliseconds2YMDHM(shownAfter)) || local.equals(DateUtil.milliseconds2YMDHM(System.currentTimeMillis())));
		// Checks the 本机时间 label against the dialog theme's background.
		readable(d, "本机时间");
		d.findViewById(R.id.btn_ok).performClick();
		// Pressing OK must lead to the success dialog.
		HomeRig.waitFor("synced", 5000, () -> dialog("时间同步成功") != null);
	}

	@Test
	public void kickShowsTheReloginDialogThatLeadsToTheLoginScreen() throws Exception {
		Phonev2HomePage home = home();
		g.push("@#$%1003000E07"); // logged in elsewhere
		HomeRig.waitFor("relogin dialog", 5000, () -> dialog("连接已断开，请重新登录") != null);
		readable(dialog("连接已断开，请重新登录"), "连接已断开，请重新登录");
		// OK on the relogin dialog must open LoginActivity and finish the home page.
		dialog("连接已断开，请重新登录").findViewById(R.id.btn_ok).performClick();
		HomeRig.next(home, LoginActivity.class, 1000);
		assertTrue(home.isFinishing());
	}

	@Test
	public void guardTurnsAlarmsAndLostConnectionIntoNotificationsAndReceiversRestartTheGuard() throws Exception {
		home();
		// A door-lock notification (tag.doorlockalarm, id 4) is expected after login, before any
		// alarm is raised.
		HomeRig.waitFor("door-lock notification", 5000, () -> notes.getNotification("tag.doorlockalarm", 4) != null);
		g.alarm("00124B000103");
		HomeRig.waitFor("alarm notification", 10000, () -> notes.getNotification("tag.alarm", 2) != null);
		g.stop();
		// Losing the gateway must post the guard notification (id 3) and remove the alarm
		// notification.
		HomeRig.waitFor("guard notification", 10000, () -> notes.getNotification("tag.guard", 3) != null);
		assertEquals(null, notes.getNotification("tag.alarm", 2));
		// The gateway is already stopped, so the field is cleared before tearDown runs.
		g = null;

		// The receivers are checked only once the SDK has stopped, so the guard service they start
		// is a restart.
		HomeRig.waitFor("sdk stopped", 5000, () -> !SmartHomeSDKMananger.isRun());
		var networks = shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
		// Reports network type 1, ConnectivityManager.TYPE_WIFI, as connected, so the connectivity
		// broadcast finds a network.
		networks.setNetworkInfo(1, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, 1, 0, true, android.net.NetworkInfo.State.CONNECTED));
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, "android.net.conn.CONNECTIVITY_CHANGE" }) {
			java.util.Set<String> started = startedOn(action);
			// Both broadcasts must start the guard service and not the timing service; the started
			// set is printed on failure.
			assertTrue(action + started, started.contains("com.smarthome.guard.ACTION") && !started.contains("com.smarthome.phone.action.service.timing"));
		}
		// With the mobile (0) and Wi-Fi (1) entries removed there is no network, and a
		// connectivity change must not start the guard.
		networks.setNetworkInfo(0, null);
		networks.setNetworkInfo(1, null);
		assertFalse(startedOn("android.net.conn.CONNECTIVITY_CHANGE").contains("com.smarthome.guard.ACTION"));
	}

	/** Sends the system broadcast and returns the services it started. */
	private java.util.Set<String> startedOn(String action) {
		app.sendBroadcast(new Intent(action));
		// Runs the main looper so the receivers handle the broadcast before the started services
		// are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		java.util.Set<String> started = new java.util.HashSet<>();
		// Reading the queue consumes each started service, so a later call sees only what its own
		// broadcast started; explicit intents are named by component class, implicit ones by
		// action.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
		return started;
	}

	@Test
	public void exitButtonOfTheGuardNotificationEndsTheApp() throws Exception {
		Phonev2HomePage home = home();
		// Id 100 is the guard notification posted at login; its RemoteViews are inflated so its
		// buttons can be clicked like views.
		Notification n = notes.getNotification(100);
		View content = n.contentView.apply(app, null);
		assertEquals("用户：admin", text(content, R.id.textview_logined_username));
		content.findViewById(R.id.btn_guard_noti_exit).performClick();
		HomeRig.waitFor("sdk stopped", 5000, () -> !SmartHomeSDKMananger.isRun());
		assertTrue(home.isFinishing());
		// Exiting also logs out, so the gateway must end up listing no logged-in users.
		HomeRig.waitFor("logout", 5000, () -> g.loggedIn().isEmpty());
	}

	@Test
	public void pushIdsGoToTheRegistrationServerAndMessagesShow() throws Exception {
		// The push server starts before login, so the registration sent during login reaches it.
		push = PushServer.start();
		home();
		HomeRig.waitFor("push registration", 5000, () -> push.received().size() == 1);
		byte[] b = push.received().get(0);
		// The frame must start with 0x9d and carry in bytes 5 and 6 a big-endian length equal to
		// the whole frame, e.g. 0x00 0x5a for 90 bytes; the UTF-8 JSON body runs from byte 7 to
		// the end.
		assertEquals((byte) 0x9d, b[0]);
		assertEquals(b.length, ((b[5] & 0xff) << 8) | (b[6] & 0xff));
		JSONObject ids = new JSONObject(new String(b, 7, b.length - 7, "UTF-8"));
		android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		// The sent ids must equal those in the default preferences, whose keys differ from the
		// JSON names: channel_id against channelid, user_id against userid.
		assertEquals(sp.getString("appid", null), ids.getString("appid"));
		assertEquals(sp.getString("channel_id", null), ids.getString("channelid"));
		assertEquals(sp.getString("user_id", null), ids.getString("userid"));

		// A push message broadcast addressed to this package must pop up a dialog with its text.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName()).putExtra("message_string", "今晚有雨"));
		HomeRig.waitFor("message dialog", 1000, () -> dialog("今晚有雨") != null);
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(app.getPackageName())
				.putExtra("notification_content", "今晚有雨"));
		Intent[] open = new Intent[1];
		// The wait keeps the started activity intent so it can be checked and then built with
		// Robolectric.
		HomeRig.waitFor("message screen", 1000, () -> (open[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(MessageActivity.class.getName(), open[0].getComponent().getClassName());
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, open[0]).setup().get();
		assertEquals("今晚有雨", text(message, R.id.message_content));
	}
}
