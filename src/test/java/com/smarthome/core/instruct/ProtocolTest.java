/*
 * Feeds hand-built packets straight to BWAnalysis.parseData, with no network, and checks the
 * broadcasts and caches the parser updates. setUp initialises the SDK and collects three actions
 * through LocalBroadcastManager. parse() idles the main looper so those broadcasts arrive before
 * it returns the latest one, and tearDown destroys the SDK.
 */
package com.smarthome.core.instruct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.smarthome.SmartHomeSDK;
import com.smarthome.control.certification.RC4Tool;
import com.smarthome.core.authentication.LoginParser;
import com.smarthome.core.authentication.User;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.bw.BWAnalysis;
import com.smarthome.core.instruct.bw.InstructionUtil;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.core.synchronization.ParseControlInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	/**
	 * A plain list is enough because delivery happens on the main looper, which parse() drains on
	 * the test thread.
	 */
	private final List<Intent> received = new ArrayList<Intent>();

	@Before
	public void setUp() {
		SmartHomeSDK.initSDK(RuntimeEnvironment.getApplication());
		IntentFilter filter = new IntentFilter("com.smarthome.control.dev_state");
		filter.addAction("com.smarthome.authentication");
		filter.addAction("com.smarthome.broadcast.ACTION.auth");
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
	}

	@After
	public void tearDown() {
		SmartHomeSDK.destorySDK();
	}

	private Intent parse(String packet) {
		new BWAnalysis().parseData(packet);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the newest intent, so the packet must produce a broadcast; otherwise an older
		// intent comes back or, with none yet, get(-1) throws.
		return received.get(received.size() - 1);
	}

	@Test
	public void checksumAndStatusFrameRoundTrip() {
		// The checksum is the low byte of the byte sum: A5+5A+0A+04+01+CC+13+00+3C = 553 = 0x229,
		// giving 29; the second sums to 520 = 0x208, giving 08.
		assertEquals("29", HexUtil.checkSum("A55A0A0401CC13003C"));
		assertEquals("08", HexUtil.checkSum("A55A06FF04"));
		// The frame is A55A, its total byte length 0A, the type, 01, the data and the checksum: 10
		// bytes here, ending in DA.
		assertEquals("A55A0A0501ABCDEF64DA", InstructionUtil.createControlInstruction("05", "01", "ABCDEF64"));
		// Registering device ABCDEF as 非可调灯 lets the state cache attach that property when the
		// device's state arrives.
		ParseControlInfo.paserContorl("[{\"com\":1,\"device\":[{\"category\":\"灯光\",\"type\":\"baiwei\",\"content\":[{\"property\":\"非可调灯\",\"value\":[{\"name\":\"客厅灯\",\"value\":\"A55A0A020100ABCDEF73\",\"prio\":\"FFFFFFFFFFFFF\",\"key\":[{\"name\":\"开\",\"value\":\"null\",\"query\":\"null\",\"backkey\":\"null\",\"time\":\"null\"}]}]}]}]}]");
		String frame = InstructionUtil.createControlInstruction("04", "01", "ABCDEF64");
		assertEquals("A55A0A0401ABCDEF64D9", frame);
		// The length field 0x20 = 32 counts the 12 prefix characters plus the 20 of the frame;
		// data ABCDEF64 yields device ABCDEF and state 64.
		Intent state = parse("@#$%01010020" + frame);
		assertEquals("ABCDEF", state.getStringExtra("devId"));
		assertEquals("64", DeviceStateCache.getCache("ABCDEF").getState());
		assertEquals("非可调灯", DeviceStateCache.getCache("ABCDEF").getProperty());
		// one packet of two frames, the first with a byte after its declared end: the second is read too
		parse("@#$%01010036" + InstructionUtil.createControlInstruction("04", "01", "ABCDEF00") + "00" + frame);
		assertEquals("64", DeviceStateCache.getCache("ABCDEF").getState());
	}

	@Test
	public void loginReplySetsUserAndBroadcasts() {
		Intent ok = parse("@#$%10030012010002");
		User user = Configuration.getConfiguration().getUser();
		assertEquals("00", ok.getStringExtra("result"));
		assertEquals(LoginParser.LOGIN_STATE_LOGIN_SUCCESS, user.getDesc());
		assertEquals(2, user.getJurisdiction());
		// The same User object is updated in place, so its desc now reflects the failed login.
		Intent fail = parse("@#$%10030012010102");
		assertEquals("01", fail.getStringExtra("result"));
		assertEquals(LoginParser.LOGIN_STATE_WRONG_PASSWORD, user.getDesc());
	}

	@Test
	public void userListReplyIsDecrypted() throws Exception {
		String body = "0600dad&" + new RC4Tool().Encrytor("secret") + "&3";
		// The 12 added to the body length covers "@#$%", "1003" and the four hex digits of the
		// length field itself.
		String packet = "@#$%1003" + HexUtil.int2HexString(body.length() + 12, 4) + body;
		Intent reply = parse(packet);
		assertEquals(6, reply.getIntExtra("auth.type", 0));
		assertEquals("[dad secret 3]", reply.getStringArrayListExtra("auth.data").toString());
		assertEquals(true, parse("@#$%100300100200").getBooleanExtra("auth.result", false));
	}
}
