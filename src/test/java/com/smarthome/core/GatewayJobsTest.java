/*
 * Calls the SDK the way the app does (discovery, local login, config sync, device and scene
 * control, user management, room upload and a second login) against a gateway started on loopback
 * for each test. It checks the app's database and broadcasts as well as what the gateway recorded.
 * setUp registers one local receiver that appends each matching broadcast to got; tests clear got
 * or count its entries to find what a step caused. home() logs in and syncs, so tests that read
 * devices, scenes or rooms call it first; tearDown stops everything through HomeRig.end.
 */
package com.smarthome.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.smarthome.HomeRig;
import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.authentication.AUTHCMD;
import com.smarthome.core.authentication.User;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.network.GatewayInfo;
import com.smarthome.core.network.ProcessIP;
import com.smarthome.core.room.RoomJsonTool;
import com.smarthome.core.synchronization.SyncCallback;
import com.smarthome.core.synchronization.SystemSync;
import com.smarthome.model.ConfigFile;
import com.smarthome.model.Room;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.AuthenticationManager;
import com.smarthome.services.ServiceManager;

import gateway.Gateway;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's jobs as the app calls them, against the gateway stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A copy-on-write list, so got(action) and the waitFor conditions can iterate it while the
	 * receiver appends, without a ConcurrentModificationException.
	 */
	final List<Intent> got = new CopyOnWriteArrayList<>();
	Gateway g;

	@Before
	public void setUp() throws Exception {
		g = HomeRig.startGateway();
		IntentFilter f = new IntentFilter("com.smarthome.authentication");
		for (String a : new String[] { "com.smarthome.NETWORKSTATE", "com.smarthome.control.dev_state", "com.smarthome.SCENCE_EXCUTE", "com.smarthome.broadcast.ACTION.auth" })
			f.addAction(a);
		// Registered with LocalBroadcastManager, so only broadcasts sent through it for these five
		// actions are collected.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.add(i);
			}
		}, f);
	}

	@After
	public void tearDown() {
		HomeRig.end(g);
	}

	/**
	 * Builds a new list of the collected intents with this action, in arrival order, so later
	 * arrivals leave it unchanged.
	 */
	private List<Intent> got(String action) {
		List<Intent> l = new ArrayList<>();
		for (Intent i : got)
			if (action.equals(i.getAction()))
				l.add(i);
		return l;
	}

	/** Local login as LoginActivity starts it; returns the login result broadcast. */
	private Intent login(String user, String pwd) {
		// The configuration carries the user, the loopback address, and the TCP port and SN of
		// this test's gateway.
		Configuration c = new Configuration();
		c.setNetType(1);
		c.getUser().setUserName(user);
		c.getUser().setPassWord(pwd);
		c.setGatewayIP("127.0.0.1");
		c.setGatewayPort(g.tcpPort());
		c.setSn(g.sn());
		// Cleared before starting, so the result returned below comes from this login and not from
		// an earlier one in the same test.
		got.clear();
		SmartHomeSDKMananger.init(app);
		SmartHomeSDKMananger.startSDK(c);
		// Waits up to 10 s; the first authentication broadcast is taken as the login result.
		HomeRig.waitFor("login result", 10000, () -> !got("com.smarthome.authentication").isEmpty());
		return got("com.smarthome.authentication").get(0);
	}

	/** Logs in as admin and runs the config sync as the home page does. */
	private void home() {
		assertEquals("00", login(HomeRig.ADMIN, HomeRig.ADMIN_PWD).getStringExtra("result"));
		// A one-element array lets the anonymous callback record which of the three outcomes ended
		// the sync.
		String[] end = new String[1];
		SystemSync.getSystemSync().registerCallback(new SyncCallback() {
			public void syncOK() {
				end[0] = "ok";
			}

			public void downloadFail(String s) {
				end[0] = "fail " + s;
			}

			public void downloadTimeout() {
				end[0] = "timeout";
			}

			public void roomDownloadOK() {
			}
		});
		SystemSync.getSystemSync().sync();
		// Waiting for any outcome and then asserting "ok" makes a failed or timed-out sync show
		// its reason in the assertion message.
		HomeRig.waitFor("sync", 20000, () -> end[0] != null);
		assertEquals("ok", end[0]);
	}

	@Test
	public void discoveryFindsTheGateway() {
		List<GatewayInfo> found = new CopyOnWriteArrayList<>();
		ProcessIP p = new ProcessIP(false);
		p.registerNetworkCallback(new ProcessIP.NetworkInfoCallback() {
			public void addressInfoCallback(List<GatewayInfo> l) {
				found.addAll(l);
			}

			public void receiveData(String data) {
			}

			public void findIpAndPortSocketTimeOut(IOException e) {
			}
		});
		p.start();
		// The callback fills found; only the first reported gateway is checked.
		HomeRig.waitFor("discovery", 5000, () -> !found.isEmpty());
		GatewayInfo gi = found.get(0);
		// SN, address and port are joined into one string, so a mismatch shows all three.
		assertEquals(g.sn() + "/127.0.0.1/" + g.tcpPort(), gi.getSn() + "/" + gi.getIp() + "/" + gi.getPort());
	}

	@Test
	public void localLoginSucceeds() {
		assertEquals("00", login(HomeRig.USER, HomeRig.USER_PWD).getStringExtra("result"));
		// The ordinary user must get jurisdiction 1, and the gateway must list exactly this one
		// user as logged in.
		assertEquals(1, Configuration.getConfiguration().getUser().getJurisdiction());
		assertEquals(Arrays.asList(HomeRig.USER), g.loggedIn());
	}

	@Test
	public void loginFailsForAnUnknownUser() {
		assertEquals("01", login("nobody", "123456").getStringExtra("result"));
		// An unknown user yields result "01" and user desc 6, and the gateway's logged-in list
		// stays empty.
		assertEquals(6, Configuration.getConfiguration().getUser().getDesc());
		assertTrue(g.loggedIn().isEmpty());
	}

	@Test
	public void syncFillsTheDatabase() {
		home();
		// A sorted set, so the failure message lists the synced names in order; every device the
		// gateway holds must appear, plus 卧室音乐.
		TreeSet<String> names = new TreeSet<>();
		for (SmartControlDevice d : ServiceManager.getDeviceService().getAllDevice())
			names.add(d.getName());
		assertTrue(names.toString(), names.containsAll(g.devices().values()) && names.contains("卧室音乐"));
		assertEquals("07:30", ServiceManager.getTimerService().getTimerByNumber("1700000000001").getTime());
		// The stored config file version is a string, so the gateway's numeric version is
		// converted before comparing.
		assertEquals(String.valueOf(g.version("control")), ServiceManager.getConfigFileService().getConfigFileByName("control").getVersion());
	}

	@Test
	public void lightSwitchedOnReportsItsState() {
		home();
		SmartControlDevice light = ServiceManager.getDeviceService().getDeviceByNumber("010001");
		// Cleared so the first dev_state broadcast read below is the one this command caused.
		got.clear();
		ServiceManager.getDeviceService().controlDeviceCommand(light, "开");
		// The cache entry is null until the first state report for 010001 arrives, so it is
		// checked before its state is read.
		HomeRig.waitFor("dev_state", 5000, () -> DeviceStateCache.getCache("010001") != null && "64".equals(DeviceStateCache.getCache("010001").getState()));
		assertEquals("64", g.state("010001"));
		assertEquals("010001", got("com.smarthome.control.dev_state").get(0).getStringExtra("devId"));
	}

	@Test
	public void sceneRunsItsDevicesInOrder() {
		home();
		Scene s = ServiceManager.getSceneService().querySceneByName("回家");
		got.clear();
		CentralAdministration.getServer().addDeviceControlTask(s);
		// Both scene devices must have reported, and 020001 must show FF at the gateway, before
		// the order is checked.
		HomeRig.waitFor("scene", 5000, () -> got("com.smarthome.SCENCE_EXCUTE").size() == 2 && "FF".equals(g.state("020001")));
		List<String> order = new ArrayList<>();
		for (Intent i : got("com.smarthome.SCENCE_EXCUTE"))
			order.add(i.getStringExtra("dev"));
		assertEquals(Arrays.asList("客厅灯", "客厅窗帘"), order);
		List<String> r = g.received();
		List<SceneDevice> d = s.getDevices();
		// The first device's command must appear in what the gateway received and come before the
		// second's; if the second is missing, indexOf returns -1 and the check fails.
		assertTrue(r.indexOf(d.get(0).getValue()) >= 0 && r.indexOf(d.get(0).getValue()) < r.indexOf(d.get(1).getValue()));
		assertEquals("64", g.state("010001"));
	}

	@Test
	public void addQueryAndDeleteAUser() {
		assertEquals("00", login(HomeRig.ADMIN, HomeRig.ADMIN_PWD).getStringExtra("result"));
		AuthenticationManager m = AuthenticationManager.getManager();
		User li = new User();
		li.setUserName("li");
		li.setPassWord("112233");
		m.addUser(li);
		// The auth broadcasts are counted cumulatively: the login result uses a different action,
		// so add, query and delete bring the count to 1, 2 and 3.
		HomeRig.waitFor("add", 5000, () -> got("com.smarthome.broadcast.ACTION.auth").size() == 1);
		assertTrue(got("com.smarthome.broadcast.ACTION.auth").get(0).getBooleanExtra("auth.result", false));
		assertEquals("112233", g.users().get("li"));
		m.queryUsers(Configuration.getConfiguration().getUser());
		HomeRig.waitFor("query", 5000, () -> got("com.smarthome.broadcast.ACTION.auth").size() == 2);
		Intent q = got("com.smarthome.broadcast.ACTION.auth").get(1);
		assertEquals(6, q.getIntExtra("auth.type", 0));
		// Each query entry holds a name, a password and a number separated by spaces; the whole
		// list is the failure message.
		assertTrue(q.getStringArrayListExtra("auth.data").toString(), q.getStringArrayListExtra("auth.data").contains("li 112233 2"));
		m.deleteUser(li);
		HomeRig.waitFor("delete", 5000, () -> got("com.smarthome.broadcast.ACTION.auth").size() == 3);
		assertEquals(3, got("com.smarthome.broadcast.ACTION.auth").get(2).getIntExtra("auth.type", 0));
		assertFalse(g.users().containsKey("li"));
	}

	@Test
	public void uploadChangesTheGatewayFileAndTheAppSyncsAgain() {
		home();
		Room kitchen = ServiceManager.getRoomService().getRoomByName("厨房");
		kitchen.setName("餐厅");
		ServiceManager.getRoomService().updateRoom(kitchen);
		boolean[] ok = new boolean[1];
		RoomJsonTool.createRoomJsonFile(new UploadNoticeCallback() {
			public void onUploadSuccess(String url, int type) {
				ok[0] = true;
			}

			public void onUploadFail(String s) {
			}
		});
		HomeRig.waitFor("upload", 10000, () -> ok[0]);
		assertTrue(g.file("room.json").contains("餐厅"));
		// After the upload the app fetches the config again. The wait ends when the stored room
		// config row exists with version "2", and the renamed room is then read back from the
		// database.
		HomeRig.waitFor("sync again", 20000, () -> {
			ConfigFile f = ServiceManager.getConfigFileService().getConfigFileByName("room");
			return f != null && "2".equals(f.getVersion());
		});
		assertEquals("餐厅", ServiceManager.getRoomService().getRoomByName("餐厅").getName());
	}

	@Test
	public void aSecondLoginOfOneUserKicksTheFirst() throws Exception {
		assertEquals("00", login(HomeRig.ADMIN, HomeRig.ADMIN_PWD).getStringExtra("result"));
		// A second raw connection sends the same admin credentials; try-with-resources keeps it
		// open until the first session has stopped.
		try (Socket other = new Socket("127.0.0.1", g.tcpPort())) {
			other.getOutputStream().write(AUTHCMD.getAuthCMD(HomeRig.ADMIN, HomeRig.ADMIN_PWD).getBytes());
			// 18 bytes, because the reply's length field 0012 is hexadecimal for 18, the whole
			// packet.
			byte[] b = new byte[18];
			InputStream in = other.getInputStream();
			// read can return fewer bytes than asked, so the loop continues until all 18 have
			// arrived.
			for (int n = 0; n < b.length;)
				n += in.read(b, n, b.length - n);
			assertEquals("@#$%10030012010000", new String(b));
			// The first login's SDK must stop within 5 s once the gateway has taken the second
			// login.
			HomeRig.waitFor("kicked", 5000, () -> !SmartHomeSDKMananger.isRun());
		}
		// The last network-state broadcast, not the first, carries the final state, which must be
		// 35.
		assertEquals(35, got("com.smarthome.NETWORKSTATE").get(got("com.smarthome.NETWORKSTATE").size() - 1).getIntExtra("state", 0));
	}
}
