/*
 * Starts a service when the device finishes booting, or when a connectivity change leaves a
 * network available. The service is reached through an action-based Intent limited to this
 * package. Any other broadcast, or a connectivity change with no network, only logs that nothing
 * is started.
 */
package com.smarthome.phone.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.smarthome.utils.NetworkDetect;

/**
 * 监听系统广播消息，该类主要用于监听网络变化；
 * 如果有网络，就启动离线消息接受服务；反之就不启动
 */
public class ListenSystemChangedReceiver extends BroadcastReceiver  {
    private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        Log.d("DIGITALHOME_OFFLINE_MSG", "接收到广播：" + action);
        boolean isStart = false;

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) { // Boot complete
            isStart = true;
        } else if (ACTION_CONNECTIVITY_CHANGE.equals(action)) { // Network change
            if (checkNetworkIsConnected(ctx)) {
                isStart = true;
            } else {
                isStart = false;
            }
        }

        if (isStart) {
            Log.d("DIGITALHOME_OFFLINE_MSG", "正在启动离线消息接受服务！");
            //启动离线消息接受服务
            Intent startTimingService = new Intent("com.smarthome.phone.action.service.timing");
            // Restricting the Intent to this package lets it resolve by action alone, because
            // newer Android versions reject implicit service Intents.
            startTimingService.setPackage(ctx.getPackageName());
            ctx.startService(startTimingService);
        } else {
            Log.d("DIGITALHOME_OFFLINE_MSG", "不启动离线消息接受服务");
        }
    }

    private boolean checkNetworkIsConnected(Context ctx) {
        // The result starts as connected, so only the exact string "NO NETWORK" from NetworkDetect
        // makes this return false; any unrecognised status counts as connected.
        boolean isConnect = true;
        String checkNetwork = NetworkDetect.checkNetworkInfo(ctx);
        if(checkNetwork.equals("3G: CONNECTED")){
            isConnect = true;
        }else if(checkNetwork.equals("WIFI: CONNECTED")){
            isConnect = true;
        }else if(checkNetwork.equals("NO NETWORK")){
            isConnect = false;
        }
        return isConnect;
    }

}
