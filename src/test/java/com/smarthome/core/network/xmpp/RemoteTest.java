/*
 * Runs the app's remote mode end to end. Once per class, a script starts an XMPP server for the
 * fixed SN, and the JVM gets its trust store and host name. Each test then starts a gateway with
 * that SN joined to the server, saves a login and presses the remote-mode button on the real login
 * screen. Tests check the login outcome, config sync and file download, light control, a timer
 * push and a room upload, reading both the screens and what the gateway recorded. HomeRig.end
 * stops the SDK, the host's services and the gateway after every test.
 */
package com.smarthome.core.network.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.HomeRig;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.Phonev2HomePage;
import com.smarthome.phone.R;
import com.smarthome.phone.control.LightControlActivity;
import com.smarthome.phone.settings.LoginActivity;
import com.smarthome.phone.settings2.RoomSettingActivity;
import com.smarthome.phone.widget.DialogFactory;
import com.smarthome.services.ServiceManager;

import gateway.Gateway;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.TreeSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The remote mode (netType 2): the app reaches the gateway stand-in through prosody on loopback (stubs/xmpp/start). */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
	/** Lower case: the server hands out JIDs in that form and the app compares the gateway's JID as it has it. */
	static final String SN = "gw00000000000000000000000001";
	/**
	 * Set by remoteLogin; HomeRig.end skips stopping the gateway when a test fails before that.
	 */
	Gateway g;

	@BeforeClass
	public static void server() throws Exception {
		// Runs once for the class: the start script must exit with 0, and its output goes to the
		// test's console.
		assertEquals(0, new ProcessBuilder("bash", "stubs/xmpp/start", SN).inheritIO().start().waitFor());
		// The trust store sits in XMPP_DIR, or in /tmp/smarthome-xmpp when that is unset;
		// javax.net.ssl.trustStore makes the JVM's default SSL context trust the certificates in
		// it.
		System.setProperty("javax.net.ssl.trustStore", System.getenv().getOrDefault("XMPP_DIR", "/tmp/smarthome-xmpp") + "/truststore.jks");
		System.setProperty("smarthome.xmpp.host", "localhost");
	}

	@After
	public void end() {
		HomeRig.end(g);
	}

	LoginActivity remoteLogin(String password) throws Exception {
		// Uses the same SN that server() passed to the start script, and joins the gateway to the
		// XMPP server on localhost:5222. Unlike HomeRig.startGateway, the SN is fixed rather than
		// derived from the process ID.
		g = Gateway.start("--tcp-port", "0", "--http-port", "0", "--sn", SN, "--xmpp", "localhost:5222");
		HomeRig.saveLogin(g, HomeRig.ADMIN, password);
		LoginActivity login = HomeRig.startLogin();
		login.findViewById(R.id.remote_mode).performClick();
		return login;
	}

	Phonev2HomePage home() throws Exception {
		// Waits up to 20 s for the home page, then up to 30 s for its title to show 客厅, which
		// marks the config sync as done.
		Phonev2HomePage home = HomeRig.next(remoteLogin(HomeRig.ADMIN_PWD), Phonev2HomePage.class, 20000).get();
		TextView title = (TextView) home.findViewById(R.id.theme);
		HomeRig.waitFor("config sync", 30000, () -> "客厅".equals(title.getText().toString()));
		return home;
	}

	static String dialog() {
		// Gives null when no progress dialog exists or it is hidden; otherwise gives the dialog's
		// message text.
		return DialogFactory.getProgressDialog() == null || !DialogFactory.getProgressDialog().isShowing() ? null
				: ((TextView) DialogFactory.getProgressDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void remoteLoginOpensTheHomePage() throws Exception {
		HomeRig.next(remoteLogin(HomeRig.ADMIN_PWD), Phonev2HomePage.class, 20000);
		assertEquals(2, Configuration.getConfiguration().getNetType());
		// The login is checked from both sides: the app's netType is 2, and the gateway lists only
		// admin as logged in.
		assertEquals("[admin]", g.loggedIn().toString());
		assertTrue(g.received().get(0).startsWith("@#$%1003"));
	}

	@Test
	public void remoteLoginWithAWrongPasswordIsRefused() throws Exception {
		LoginActivity login = remoteLogin("000000");
		// The refusal is read from the progress dialog's message, which is what the user sees.
		HomeRig.waitFor("refusal", 20000, () -> "密码错误".equals(dialog()));
		// No activity was started, so the app stayed on the login screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertTrue(g.loggedIn().isEmpty());
	}

	@Test
	public void configSyncRunsOverXmppFileTransfer() throws Exception {
		home();
		TreeSet<String> names = new TreeSet<>();
		for (SmartControlDevice d : ServiceManager.getDeviceService().getAllDevice())
			names.add(d.getName());
		assertTrue(names.toString(), names.containsAll(g.devices().values()));
		assertEquals(String.valueOf(g.version("control")), ServiceManager.getConfigFileService().getConfigFileByName("control").getVersion());
		int[] progress = { -1 }, state = { 0 };
		// Registered on the application context, not with LocalBroadcastManager, so it catches
		// progress broadcasts sent app-wide; only scene.json's progress is kept.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				if ("scene.json".equals(i.getStringExtra("name")))
					progress[0] = i.getIntExtra("progress", -1);
			}
		}, new IntentFilter("com.smarthome.downlaod.download.download_file_progress"));
		// The callback stores the status for scene.json and -1 for any other file, so another
		// file's callback fails the later check.
		FileDownloadCenter.getManager().downLoad("scene.json", null, true, (name, s) -> state[0] = "scene.json".equals(name) ? s : -1);
		// Both the callback and 100% progress must arrive. The file saved under SYSTEM_FILES_PATH
		// must then match the gateway's copy as UTF-8 text.
		HomeRig.waitFor("scene.json", 10000, () -> state[0] != 0 && progress[0] == 100);
		assertEquals(3, state[0]);
		assertEquals(g.file("scene.json"), new String(Files.readAllBytes(Paths.get(SystemConst.SYSTEM_FILES_PATH, "scene.json")), "UTF-8"));
	}

	/** The home page's 灯光 row opened: the light screen's state icon. */
	static ImageView light(Phonev2HomePage home) {
		ListView rows = (ListView) home.findViewById(R.id.home_control_listview);
		// Rows exist only after the adapter fills the list, so the loop first waits for at least
		// one child.
		HomeRig.waitFor("rows", 5000, () -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Every row titled 灯光 is clicked; next() then builds the light screen the home page
			// starts, from a parcelled copy of its intent.
			if ("灯光".equals(((TextView) rows.getChildAt(i).findViewById(R.id.hc_item_theme)).getText().toString()))
				rows.performItemClick(rows.getChildAt(i), i, i);
		}
		return (ImageView) HomeRig.next(home, LightControlActivity.class, 3000).get().findViewById(R.id.light_state);
	}

	@Test
	public void lightSwitchedRemotelyReportsItsState() throws Exception {
		Phonev2HomePage home = home();
		ImageView light = light(home);
		light.performClick();
		// getCreatedFromResId reports which resource the current drawable came from, so this
		// tracks the icon the screen switched to.
		HomeRig.waitFor("light on", 10000, () -> shadowOf(light.getDrawable()).getCreatedFromResId() == R.drawable.light_on);
		assertEquals("64", g.state("010001"));
	}

	/** 早上开灯 fired by the gateway reaches the phone as a crontab IQ; the light switched after it still gets its answer. */
	@Test
	public void timerPushedRemotelyLeavesLaterAnswersReadable() throws Exception {
		Phonev2HomePage home = home();
		// Sets the gateway's clock to 07:30 local time on the next Monday, which is always after
		// today, as epoch milliseconds.
		g.setClock(LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).atTime(7, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for the notification the phone shows once the gateway's push arrives; its text is
		// compared exactly.
		HomeRig.waitFor("timer notification", 10000, () -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> "定时 早上开灯 发生！".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
		ImageView light = light(home);
		HomeRig.waitFor("light on by the timer", 5000, () -> shadowOf(light.getDrawable()).getCreatedFromResId() == R.drawable.light_on);
		// The click after the timer must still get an answer: the icon turns to light_off and the
		// gateway state to 00.
		light.performClick();
		HomeRig.waitFor("light off", 10000, () -> shadowOf(light.getDrawable()).getCreatedFromResId() == R.drawable.light_off);
		assertEquals("00", g.state("010001"));
	}

	@Test
	public void addedRoomReachesTheGatewayByFileTransfer() throws Exception {
		home();
		RoomSettingActivity rooms = Robolectric.buildActivity(RoomSettingActivity.class).setup().get();
		ListView list = (ListView) rooms.findViewById(R.id.room_listview);
		// The last row of the room list is clicked; the test relies on this opening the dialog
		// whose name field and confirm button are used next.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("书房");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// The toast confirms the upload on the phone; the gateway's room.json is then checked
		// separately for the new room.
		HomeRig.waitFor("upload", 20000, () -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
		HomeRig.waitFor("room.json at the gateway", 5000, () -> g.file("room.json").contains("书房"));
	}
}
