/*
 * Shows the main layout when the activity is created and passes one fixed string of frames, each
 * beginning with @#$%, to BWAnalysis.parseData. It also holds a Handler and a shared SyncCallback
 * that logs when system sync succeeds or times out; sync registers that callback and then starts
 * SystemSync when syncing is allowed.
 */
package com.smarthome.control;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.smarthome.core.instruct.bw.BWAnalysis;
import com.smarthome.core.synchronization.SyncCallback;
import com.smarthome.core.synchronization.SystemSync;
import com.smarthome.services.AuthenticationManager;

public class jzDigitalhomeLib extends Activity {

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	private AuthenticationManager mAuthManager = null;
	/**
	 * Success and timeout are logged under one tag; a failed file download and a finished room
	 * download are ignored.
	 */
	private SyncCallback syncCallback = new SyncCallback() {
		@Override
		public void syncOK() {
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE","系统配置文件同步成功----------");
		}
		@Override
		public void downloadFail(String file) {
		}

		@Override
		public void downloadTimeout() {
			Log.d("DIGITALHOME_SYNC_CONFIG_FILE","系统配置文件同步超时！");
		}

		@Override
		public void roomDownloadOK() {

		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
		BWAnalysis bw = new BWAnalysis();
		String g = "";
		g = "@#$%0001006CA55A4A0409CB090040F1001A00B3C2DEC8D1B8202D20B0AECAC7BBB3D2C92E6D703339F2000900D2F4C0D639D8000423";
		g += "@#$%0001004A27D500009393FC00102008070902000111180E300002A55AA5A55A06FF0408";
		g += "@#$%00010020A55A0A0401CC13003C29";
		// This assignment replaces the text built above, so parseData receives only this string.
		g = "@#$%60020074C0A80364A55A63040988F70059F1004100B3A4CEC4D7D6C3FB31B1ACC3D7BBA8B5C4CEB6B5C032B1ACC3D7BBA8B5C4CEB6B5C033@#$%60020074C0A80364B1ACC3D7BBA8B5C4CEB6B5C034B1ACC3D7BBA8B5C4CEB6B5C061F2000900726F6F740FD800041511D500008080E90002@#$%6002001AC0A803640002BA@#$%60020074C0A80364 A55A63040988F70059F1004100B3A4CEC4D7D6C3FB31B1ACC3D7BBA8B5C4CEB6B5C032B1ACC3D7BBA8B5C4CEB6B5C033";
		bw.parseData(g);
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void sync(){
        // Registering before sync() lets the results of this sync reach the callback; when canSync
        // is false nothing happens.
        if(SystemSync.getSystemSync().canSync()){
            //注册公用SyncCallback
            SystemSync.getSystemSync().registerCallback(syncCallback);
            SystemSync.getSystemSync().sync();
        }
    }
}
