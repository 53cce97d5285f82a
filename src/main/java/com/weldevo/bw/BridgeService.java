package com.weldevo.bw;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Passes the camera SDK's callbacks (made on SDK threads) to the registered list and play screens.
 */
public class BridgeService extends Service {
	private static IpcamClientInterface ipcamClientInterface = null;
	private static PlayInterface playInterface = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setIpcamClientInterface(IpcamClientInterface ipcInterface) {
		ipcamClientInterface = ipcInterface;
	}

	public static void setPlayInterface(PlayInterface pi) {
		playInterface = pi;
	}

	/** type 0: param is the connection status (0 connecting, 1 initialising, 2 online, 8 connection error). */
	public static void PPPPMsgNotify(String did, int type, int param) {
		IpcamClientInterface ipc = ipcamClientInterface;
		if (ipc != null) {
			ipc.BSMsgNotifyData(did, type, param);
		}
	}

	public static void SnapshotNotify(String did, byte[] bImage, int len) {
		IpcamClientInterface ipc = ipcamClientInterface;
		if (ipc != null) {
			ipc.BSSnapshotNotify(did, bImage, len);
		}
		PlayInterface pi = playInterface;
		if (pi != null) {
			pi.callBackSnapshot(did, bImage, len);
		}
	}

	public interface IpcamClientInterface {
		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

		void CameraStatus(String did, int status);

		void BSMsgNotifyData(String did, int type, int param);
	}

	public interface PlayInterface {
		void callBackSnapshot(String did, byte[] bImage, int len);
	}
}
