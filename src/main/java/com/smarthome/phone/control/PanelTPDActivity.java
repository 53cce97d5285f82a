/*
 * Remote-control panel for a TV-type device. onClick maps each button id to a fixed text key and
 * sends it through the inherited Control method, covering power, mute, playback, volume, channels,
 * a direction pad, menu and back, and a numeric input group. refshUI pairs the same keys with the
 * same ids through setBtunState, so adding a button needs matching entries in both places.
 * setState is empty, so incoming device state changes no text on this panel.
 */
package com.smarthome.phone.control;

import android.os.Bundle;
import android.view.View;

import com.smarthome.control.device.TPDPanel;
import com.smarthome.phone.R;

/**
 * 
 * @description：电视机控制面板
 */
public class PanelTPDActivity extends AbsPanelActivity implements View.OnClickListener {

    /**
     * The layout is set before super.onCreate, and mTheme and refshUI are used only after that
     * call returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.panel_tpd);
        super.onCreate(savedInstanceState);

        mTheme.setText(mDeviceName);
        // Called once here; it does nothing if mSmartControlDevice is still null at this point.
        refshUI();

        // tv_input is the only view whose listener is set in this method.
        findViewById(R.id.tv_input).setOnClickListener(this);

        // 创建自定义面板
        creatCustomPanel(TPDPanel.getKeys());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each case sends one key, and unlisted ids reach default and send nothing, but
        // super.onClick still runs afterwards.
        switch (v.getId()) {
            case R.id.tv_on:
                Control("开关");
                break;
            case R.id.tv_mute:
                Control("静音");
                break;
            case R.id.btn_reverse:
                Control("快退");
                break;
            case R.id.btn_forward:
                Control("快进");
                break;
            case R.id.btn_previous:
                Control("上一曲");
                break;
            case R.id.btn_next:
                Control("下一曲");
                break;
            case R.id.btn_in_out:
                Control("进出仓");
                break;
            case R.id.btn_stop:
                Control("停止");
                break;
            case R.id.btn_pause:
                Control("暂停");
                break;
            case R.id.btn_play:
                Control("播放");
                break;
            case R.id.tpd_voice_add:
                Control("音量加");
                break;
            case R.id.tpd_voice_sub:
                Control("音量减");
                break;

            case R.id.tpd_channel_add:
                Control("频道加");
                break;
            case R.id.tpd_channel_sub:
                Control("频道减");
                break;

            case R.id.tv_func_up:
                Control("上");
                break;
            case R.id.tv_func_left:
                Control("左");
                break;
            case R.id.tv_func_ok:
                Control("OK");
                break;
            case R.id.tv_func_right:
                Control("右");
                break;
            case R.id.tv_func_down:
                Control("下");
                break;

            case R.id.tv_menu:
                Control("菜单");
                break;
            case R.id.tv_back:
                Control("返回");
                break;

            // ///////////////////////////////////////////输入面板///////////////////////////////////////////////
            case R.id.tv_input:
                Control("Input");
                break;

            case R.id.tpd_input_sound:
                Control("声道");
                break;
            case R.id.tpd_input_likes:
                Control("喜爱");
                break;
            case R.id.tpd_input_pip:
                Control("画中画");
                break;
            case R.id.tpd_input_number_1:
                Control("1");
                break;
            case R.id.tpd_input_number_2:
                Control("2");
                break;
            case R.id.tpd_input_number_3:
                Control("3");
                break;
            case R.id.tpd_input_number_4:
                Control("4");
                break;
            case R.id.tpd_input_number_5:
                Control("5");
                break;
            case R.id.tpd_input_number_6:
                Control("6");
                break;

            case R.id.tpd_input_number_7:
                Control("7");
                break;
            case R.id.tpd_input_number_8:
                Control("8");
                break;
            case R.id.tpd_input_number_9:
                Control("9");
                break;
            case R.id.tpd_input_loop:
                // The key "_/__" is sent exactly as written and is paired with the same id in
                // refshUI.
                Control("_/__");
                break;
            case R.id.tpd_input_number_0:
                Control("0");
                break;
            case R.id.tpd_input_choose:
                Control("频道选择");
                break;

            default:
                break;
        }
        // super.onClick follows every tap, whether or not a key was sent above.
        super.onClick(v);
    }

    @Override
    protected void refshUI() {
        // Every key sent in onClick has a matching setBtunState entry here with the same id, so
        // the two lists must be edited together.
        if (mSmartControlDevice != null) {
            setBtunState("开关", R.id.tv_on);
            setBtunState("静音", R.id.tv_mute);
            setBtunState("快退", R.id.btn_reverse);
            setBtunState("快进", R.id.btn_forward);
            setBtunState("上一曲", R.id.btn_previous);
            setBtunState("下一曲", R.id.btn_next);
            setBtunState("进出仓", R.id.btn_in_out);
            setBtunState("停止", R.id.btn_stop);
            setBtunState("暂停", R.id.btn_pause);
            setBtunState("播放", R.id.btn_play);

            setBtunState("音量加", R.id.tpd_voice_add);
            setBtunState("音量减", R.id.tpd_voice_sub);

            setBtunState("上", R.id.tv_func_up);
            setBtunState("下", R.id.tv_func_down);
            setBtunState("左", R.id.tv_func_left);
            setBtunState("右", R.id.tv_func_right);
            setBtunState("OK", R.id.tv_func_ok);

            setBtunState("频道加", R.id.tpd_channel_add);
            setBtunState("频道减", R.id.tpd_channel_sub);

            setBtunState("菜单", R.id.tv_menu);
            setBtunState("返回", R.id.tv_back);
            setBtunState("Input", R.id.tv_input);

            // ///////////////////////////////////////////TPD_INPUT_PANEL///////////////////////////////////////////////
            setBtunState("声道", R.id.tpd_input_sound);
            setBtunState("喜爱", R.id.tpd_input_likes);
            setBtunState("画中画", R.id.tpd_input_pip);

            setBtunState("1", R.id.tpd_input_number_1);
            setBtunState("2", R.id.tpd_input_number_2);
            setBtunState("3", R.id.tpd_input_number_3);
            setBtunState("4", R.id.tpd_input_number_4);
            setBtunState("5", R.id.tpd_input_number_5);
            setBtunState("6", R.id.tpd_input_number_6);
            setBtunState("7", R.id.tpd_input_number_7);
            setBtunState("8", R.id.tpd_input_number_8);
            setBtunState("9", R.id.tpd_input_number_9);
            setBtunState("0", R.id.tpd_input_number_0);
            setBtunState("_/__", R.id.tpd_input_loop);
            setBtunState("频道选择", R.id.tpd_input_choose);
        }
    }

    @Override
    protected void setState() {

    }
}
