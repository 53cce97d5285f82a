/*
 * Shows a popup that lists each scene instruction as it runs, one numbered row per device,
 * operation and delay, and closes itself once instructions stop arriving. The constructor
 * registers a local broadcast receiver for the scene-execute action, and that receiver passes
 * matching broadcasts to mHandler. Each instruction message adds a row to ExcuteAdapter, scrolls
 * the list to it and restarts the close timer. When the timer fires it posts a close message to
 * mHandler, and handling that message calls dismiss, which unregisters the receiver and cancels
 * the timer before the popup closes.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smarthome.model.Scene;
import com.smarthome.phone.R;
import com.smarthome.phone.broadcast.SimpleHandlerReceiver;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DemoSceneExcuteWindow extends PopupWindow {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private View mView = null;
    private ListView mMsgList;
    private ExcuteAdapter adapter;
    private SimpleHandlerReceiver mReceiver = null;
    private int mInstructCount = 0;
    /**
     * The msg.what value that makes mHandler dismiss the window; it must differ from the
     * instruction message code handled in the same switch.
     */
    private final int HANDLER_MSG_CLOSE_WINDOW = 928273;
    /**
     * setTimer replaces this object on every call, because a Timer that has been cancelled cannot
     * schedule new tasks.
     */
    private Timer mTimer = new Timer();

    public DemoSceneExcuteWindow(Context context, View parent, View clickView,

    int width, int height, Scene scene) {
        super(parent, width, height);
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.scene_excute, null);
        setContentView(mView);
        mMsgList = (ListView) mView.findViewById(R.id.scene_excute_listview);
        adapter = new ExcuteAdapter();
        mMsgList.setAdapter(adapter);
        // The receiver passes each matching broadcast to mHandler as a Message, so rows are added
        // on the handler's thread.
        mReceiver = new SimpleHandlerReceiver(mHandler);
        IntentFilter mReflushUIFilter = new IntentFilter();
        mReflushUIFilter.addAction("com.smarthome.SCENCE_EXCUTE");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mReceiver, mReflushUIFilter);
        // With no scene, the title keeps whatever text the layout defines.
        if (scene != null) {
            TextView title = (TextView) mView.findViewById(R.id.scene_name);
            title.setText(scene.getName()
                    + context.getString(R.string.scenery_excute));
        }
        // Start the countdown at once, so the window also closes if no instruction ever arrives.
        setTimer();
    }

    /**
     * Cancels any running countdown and starts a new one, so every call moves the close time
     * forward again.
     */
    private void setTimer() {
        synchronized (mTimer) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The close delay adds up: 2 s until this task runs plus 2 s on the handler,
                    // so the window closes about 4 s after setTimer.
                    mHandler.sendEmptyMessageDelayed(HANDLER_MSG_CLOSE_WINDOW, 2000);
                }
            };
            mTimer.schedule(timerTask, 2000);
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 43233: // scene instruction relayed by SimpleHandlerReceiver
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String action = bundle.getString("action");
                    if (action != null
                            && action.equals("com.smarthome.SCENCE_EXCUTE")) {
                        String dev = bundle.getString("dev");
                        String operation = bundle.getString("operation");
                        String delay = bundle.getString("delay");
                        // Instruction fields come from the Bundle as strings, and a missing key
                        // gives null.
                        adapter.addData(dev, operation, delay);
                        adapter.notifyDataSetChanged();
                        // Scrolls the list to the end so the row just added is visible.
                        mMsgList.setSelection(adapter.getCount());
                        // Each new instruction restarts the countdown, so the popup stays open
                        // while instructions keep coming.
                        setTimer();
                    }
                }
                break;
            case HANDLER_MSG_CLOSE_WINDOW:
                dismiss();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void dismiss() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(mReceiver);
        }
        mTimer.cancel();
        super.dismiss();
    }

    public static class ViewHoder {
        TextView no = null;
        TextView dev = null;
        TextView operation = null;
        TextView delay = null;
    }

    class ExcuteAdapter extends BaseAdapter {

        /**
         * Each entry holds {dev, operation, delay} in arrival order, and getView reads them by
         * index 0, 1 and 2.
         */
        private List<String[]> data = new LinkedList<String[]>();

        public void addData(String dev, String operation, String delay) {
            String[] msg = new String[] { dev, operation, delay };
            data.add(msg);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public String[] getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.scene_excute_item, null);
                mViewHoder = new ViewHoder();
                mViewHoder.no = (TextView) convertView
                        .findViewById(R.id.scene_excute_no);
                mViewHoder.dev = (TextView) convertView
                        .findViewById(R.id.scene_excute_dev);
                mViewHoder.operation = (TextView) convertView
                        .findViewById(R.id.scene_excute_operation);
                mViewHoder.delay = (TextView) convertView
                        .findViewById(R.id.scene_excute_delay);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            // Rows are numbered from 1, so position 0 shows "1".
            mViewHoder.no.setText(position + 1 + "");
            mViewHoder.dev.setText(getItem(position)[0]);
            mViewHoder.operation.setText(getItem(position)[1]);
            // The delay is shown with a seconds suffix, for example "5" becomes "5s".
            mViewHoder.delay.setText(getItem(position)[2] + "s");
            // The holder is stored on the view so that the getTag branch can find it when this
            // view is reused.
            convertView.setTag(mViewHoder);
            return convertView;
        }

    }
}
