// Stands in for the camera vendor's native P2P SDK (no .so, no device): plain Java, it keeps the started
// cameras and reports through BridgeService what a camera would. A UID of letters, 6 digits, letters
// (dashes allowed) goes 0 connecting, 1 initialising, 2 online, then a JPEG snapshot every 3 s;
// any other UID, or a login other than the one PPPPUserSetting gave the camera (any until then), goes
// 0 then 8 (connection error). StopPPPP ends the reports. The camera keeps the Wi-Fi PPPPWifiSetting gives it.
package vstc2.nativecaller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.weldevo.bw.BridgeService;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class NativeCaller {
	private static final HashMap<String, Camera> sCameras = new HashMap<String, Camera>();
	private static final HashMap<String, String[]> sLogins = new HashMap<String, String[]>();
	public static final HashMap<String, String[]> sWifis = new HashMap<String, String[]>();
	private static boolean sInit = false;

	public static synchronized void PPPPInitialOther(String svr) {
		sInit = true;
	}

	public static synchronized void Init() {
		sInit = true;
	}

	public static synchronized void Free() {
		for (Camera c : sCameras.values()) {
			c.interrupt();
		}
		sCameras.clear();
		sInit = false;
	}

	public static synchronized int StartPPPP(String did, String user, String pwd, int bEnableLanSearch, String accountName) {
		if (!sInit || did == null) {
			return -1;
		}
		StopPPPP(did);
		String[] login = sLogins.get(did.toUpperCase());
		Camera c = new Camera(did, login == null || Arrays.equals(login, new String[] {user, pwd}));
		sCameras.put(did.toUpperCase(), c);
		c.start();
		Log.d("DIGITALHOME_CAMERA", "StartPPPP " + did + " user " + user);
		return 0;
	}

	public static synchronized int StopPPPP(String did) {
		Camera c = sCameras.remove(did.toUpperCase());
		if (c == null) {
			return -1;
		}
		c.interrupt();
		return 0;
	}

	public static synchronized int PPPPUserSetting(String did, String user, String pwd) {
		sLogins.put(did.toUpperCase(), new String[] {user, pwd});
		return 0;
	}

	public static synchronized int PPPPWifiSetting(String did, String ssid, String key) {
		sWifis.put(did.toUpperCase(), new String[] {ssid, key});
		return 0;
	}

	private static class Camera extends Thread {
		final String did;
		final boolean login;

		Camera(String did, boolean login) {
			this.did = did;
			this.login = login;
			setDaemon(true);
		}

		private boolean report(int status, byte[] jpg) {
			synchronized (NativeCaller.class) {
				if (sCameras.get(did.toUpperCase()) != this) {
					return false;
				}
				if (jpg == null) {
					BridgeService.PPPPMsgNotify(did, 0, status);
				} else {
					BridgeService.SnapshotNotify(did, jpg, jpg.length);
				}
				return true;
			}
		}

		@Override
		public void run() {
			try {
				if (!report(0, null)) {
					return;
				}
				// a peer-to-peer connection takes a while to be made
				Thread.sleep(2000);
				if (!login || !did.toUpperCase().matches("[A-Z]+-?\\d{6}-?[A-Z]+")) {
					report(8, null);
					return;
				}
				if (!report(1, null)) {
					return;
				}
				Thread.sleep(300);
				if (!report(2, null)) {
					return;
				}
				while (report(2, snapshot())) {
					Thread.sleep(3000);
				}
			} catch (InterruptedException e) {
			}
		}

		private byte[] snapshot() {
			Bitmap bmp = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(0xFF000000 | did.toUpperCase().hashCode());
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setTextSize(20);
			canvas.drawText(did, 10, 30, p);
			canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 10, 60, p);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			bmp.recycle();
			return out.toByteArray();
		}
	}
}
