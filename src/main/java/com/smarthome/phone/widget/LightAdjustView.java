/*
 * Lays out a dimmable light as a name and state area on the left and a brightness strip on the
 * right, and turns touches on the strip into brightness steps of ten percent. Dragging only
 * updates the shown progress; lifting the finger also sends a command such as "亮度50%" to the
 * device service and adds the inherited timer. The constructor attaches the touch handler to the
 * strip and the inherited click listener to the state image, and setOnclickable(false) later
 * removes touch handling.
 */
package com.smarthome.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarthome.phone.R;

public class LightAdjustView extends AbsLightView {

    public LightAdjustView(Context context ) {
        this(context, null);
    }

    public LightAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The row fills the parent's width; the two parts below get widths of 0 so that their
        // weights alone split it.
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lParams);

        setOrientation(LinearLayout.HORIZONTAL);
        // Padding and margins here are raw pixels, not scaled by screen density: 30 px to the
        // right of the row and 30 px between the two parts.
        setPadding(0, getPaddingTop(), 30, getPaddingBottom());

        // Weight 1 against the strip's 2: with 900 px left after padding and margin, the name area
        // gets about 300 px and the strip about 600 px.
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);
        leftLp.rightMargin = 30;

        LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 2);

        LayoutInflater inflater = LayoutInflater.from(context);
        View lightView = inflater.inflate(R.layout.light_control_item, null);
        mLightName = (TextView) lightView.findViewById(R.id.light_name);
        mLightSateImageView = (ImageView) lightView
                .findViewById(R.id.light_state);

        lightView.setPadding(10, lightView.getPaddingTop(),
                lightView.getPaddingRight(), lightView.getPaddingBottom());
        addView(lightView, leftLp);

        View adjustLightView = inflater.inflate(
                R.layout.light_control_adjust_item, null);
        // Kept in inherited fields; setOnclickable below reaches the strip through this reference
        // to remove its touch listener.
        mAdjustProgress = (TextView) adjustLightView
                .findViewById(R.id.adjust_progress);
        mAdjustProgressImageView = (ImageView) adjustLightView
                .findViewById(R.id.adjust_img);
        addView(adjustLightView, rightLp);

        // The strip takes raw touches so it can follow a drag, while the state image only takes
        // taps.
        mAdjustProgressImageView.setOnTouchListener(onTouchListener);
        mLightSateImageView.setOnClickListener(onClickListener);
    }

    

    /**
     * 亮度调节滑动
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On press the parent is asked not to intercept, so a horizontal drag inside a
            // scrolling container keeps reaching this listener until release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
            	getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The touch x is relative to the strip's left edge and is compared with its width;
                // x can go below 0 or past the width when the finger leaves the strip, which the
                // first and last branches catch.
                int length = v.getWidth();
                float touchLength = event.getX();
                Log.d("DIGITALHOME_CONTROL", "滑动:图片宽度：" + length + ",滑动距离:" + touchLength);
                // Branches are tested in order, so the upper bound picks the band: on a 200 px
                // strip, x of 0 or less gives 0, x = 15 gives 10, x = 95 gives 50 and x = 185
                // gives 100, and the command text matches the shown value.
                if (touchLength <= 0) {
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:0");
                    setProgress(0);
                    mDeviceService.controlDeviceCommand(mDevice, "亮度0%");  
                } else if (touchLength > 0 && touchLength <= length * 0.1) {
                    setProgress(10);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:10");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度10%");
                } else if (touchLength > 0.1 && touchLength <= length * 0.2) {
                    setProgress(20);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:20");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度20%");
                } else if (touchLength > 0.2 && touchLength <= length * 0.3) {
                    setProgress(30);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:30");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度30%");
                } else if (touchLength > 0.3 && touchLength <= length * 0.4) {
                    setProgress(40);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:40");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度40%");
                } else if (touchLength > 0.4 && touchLength <= length * 0.5) {
                    setProgress(50);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:50");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度50%");
                } else if (touchLength > 0.5 && touchLength <= length * 0.6) {
                    setProgress(60);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:60");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度60%");
                } else if (touchLength > 0.6 && touchLength <= length * 0.7) {
                    setProgress(70);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:70");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度70%");
                } else if (touchLength > 0.7 && touchLength <= length * 0.8) {
                    setProgress(80);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:80");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度80%");
                } else if (touchLength > 0.8 && touchLength <= length * 0.9) {
                    setProgress(90);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:90");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度90%");
                } else if (touchLength > length * 0.9) {
                    setProgress(100);
                    Log.d("DIGITALHOME_CONTROL", "调节亮度:100");
                    mDeviceService.controlDeviceCommand(mDevice, "亮度100%");
                }
                // The timer is added after each release, once the brightness command has been
                // sent.
                addTimer();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int length = v.getWidth();
                float touchLength = event.getX();
                Log.d("DIGITALHOME_CONTROL", "滑动:图片宽度：" + length + ",滑动距离:" + touchLength);
                if (touchLength <= 0) {
                    setProgress(0);
                } else if (touchLength > 0 && touchLength <= length * 0.1) {
                    setProgress(10);
                } else if (touchLength > 0.1 && touchLength <= length * 0.2) {
                    setProgress(20);
                } else if (touchLength > 0.2 && touchLength <= length * 0.3) {
                    setProgress(30);
                } else if (touchLength > 0.3 && touchLength <= length * 0.4) {
                    setProgress(40);
                } else if (touchLength > 0.4 && touchLength <= length * 0.5) {
                    setProgress(50);
                } else if (touchLength > 0.5 && touchLength <= length * 0.6) {
                    setProgress(60);
                } else if (touchLength > 0.6 && touchLength <= length * 0.7) {
                    setProgress(70);
                } else if (touchLength > 0.7 && touchLength <= length * 0.8) {
                    setProgress(80);
                } else if (touchLength > 0.8 && touchLength <= length * 0.9) {
                    setProgress(90);
                } else if (touchLength > length * 0.9) {
                    setProgress(100);
                }
            }
            // Returning true consumes every event, including ACTION_DOWN, so the strip keeps
            // receiving the rest of the gesture through ACTION_MOVE and ACTION_UP.
            return true;
        }
    };
    
    @Override
    public void setOnclickable(boolean able) {
        if(!able){
            // Removes the touch listeners from the state image and the strip; the click listener
            // set on the state image in the constructor stays.
            mLightSateImageView.setOnTouchListener(null);
            mAdjustProgressImageView.setOnTouchListener(null);
        }
    }

}
