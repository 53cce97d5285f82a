package com.smarthome.phone.demonstrate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
     * Demo house tab. It inflates demo_house and logs lifecycle steps under the tag
     * DIGITALHOME_HOUSE.
     */
    private DragWidgetFrameLayout mDragLayout;
    private final float customeIconScale = 0.5f;
    private View mView = null;
    private HouseFragmentHandler mHouseFragmentHandler;
    private TextView mRoomTitle;
    private Context mContext = null;
    private ImageView mPreBtn;
    private ImageView mAfterBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("DIGITALHOME_HOUSE", "onCreateView");
        // attachToRoot is false; the fragment manager attaches the view to container.
        mView = inflater.inflate(R.layout.demo_house, container, false);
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
    }

    private void loadHouse() {
    }


    @Override
    public void onPause() {
        Log.d("DIGITALHOME_HOUSE", "onPause");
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

    /**
     * A non-static Handler keeps a reference to the fragment, and the lint warning for that is
     * suppressed. Messages with what 3 set the room title from the "title" string in the data
     * bundle. Any other what is logged as an error.
     */
    @SuppressLint("HandlerLeak")
    private class HouseFragmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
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

    /**
     * Holder for one icon-and-label item.
     */
    class ViewHolder {
        ImageView mImageView = null;
        TextView mTextView = null;
    }

}
