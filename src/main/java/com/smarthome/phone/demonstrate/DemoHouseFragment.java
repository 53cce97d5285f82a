/*
 * Shows the demo house page, whose title follows the room chosen on DemoHomePage. The room arrives
 * as the roomName extra of the com.smarthome.reflush.ui local broadcast. The receiver is
 * registered in onResume and removed in onPause, so title updates arrive only while the fragment
 * is resumed. HouseFragmentHandler offers a second route, setting the title from a message's
 * "title" data string.
 */
package com.smarthome.phone.demonstrate;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.smarthome.phone.R;
import com.smarthome.phone.house.DragWidgetFrameLayout;

/**
 * house fragment
 */
public class DemoHouseFragment extends SherlockFragment implements View.OnClickListener {
    /**
     * Demo house tab. It inflates demo_house, titles it with the room the home page switches to
     * and logs lifecycle steps under the tag DIGITALHOME_HOUSE.
     */
    private DragWidgetFrameLayout mDragLayout;
    private final float customeIconScale = 0.5f;
    private View mView = null;
    private HouseFragmentHandler mHouseFragmentHandler;
    private TextView mRoomTitle;
    private Context mContext = null;
    private ImageView mPreBtn;
    private ImageView mAfterBtn;
    /** 跟随首页的房间切换,标题显示当前房间 */
    private final BroadcastReceiver mRoomReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // roomName is the extra that DemoHomePage's handler puts on each broadcast.
            mRoomTitle.setText(intent.getStringExtra("roomName"));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("DIGITALHOME_HOUSE", "onCreateView");
        // attachToRoot is false because the fragment's container adds the returned view itself.
        // mRoomTitle is found here, before onResume can register the receiver that writes to it.
        mView = inflater.inflate(R.layout.demo_house, container, false);
        mRoomTitle = (TextView) mView.findViewById(R.id.roomTitle);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.d("DIGITALHOME_HOUSE", "onResume");
        super.onResume();
        // Paired with the unregister in onPause. A room switch made while the fragment is paused
        // is missed, so the title keeps the last room received until the next broadcast.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRoomReceiver, new IntentFilter("com.smarthome.reflush.ui"));
    }

    private void loadHouse() {
    }


    @Override
    public void onPause() {
        Log.d("DIGITALHOME_HOUSE", "onPause");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRoomReceiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("DIGITALHOME_HOUSE", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {

    }

    @SuppressLint("HandlerLeak")
    private class HouseFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 3 carries the title in the "title" string of the message's data bundle.
                // Every other what value is logged as unknown and then dropped.
                case 3:
                    //设置房间标题
                    Log.d("DIGITALHOME_HOUSE", "MSG_SET_TITLE received!");
                    String title = msg.getData().getString("title");
                    mRoomTitle.setText(title);
                    break;
                default:
                    Log.e("DIGITALHOME_HOUSE", "Unkown handler message!");
                    break;
            }
        }
    }

    class ViewHolder {
        ImageView mImageView = null;
        TextView mTextView = null;
    }

}
