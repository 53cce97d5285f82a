/*
 * Sub-panel for the TV device's input keys: sound, favourite, picture-in-picture, digits 0 to 9,
 * "_/__" and channel choice. Unlike the other panels, onClick sends each key straight to
 * mDeviceService.controlDeviceInstruct together with mSmartControlDevice instead of going through
 * Control. refshUI maps the same fifteen keys to the same ids through setBtunState, and setState
 * is empty.
 */
package com.smarthome.phone.control;

import android.os.Bundle;
import android.view.View;

import com.smarthome.control.device.TPDInputPanel;
import com.smarthome.phone.R;

public class PanelTPDInputActivity extends AbsPanelActivity implements View.OnClickListener {

    /**
     * The layout is set before super.onCreate, refshUI runs right after it, and this panel sets no
     * title on mTheme.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.panel_tpd_input);
        super.onCreate(savedInstanceState);
        refshUI();
        // 创建自定义面板
        creatCustomPanel(TPDInputPanel.getKeys());
    }

    @Override
    public void onClick(View v) {
        // Each case passes the current device and one fixed key to the service; unlisted ids send
        // nothing.
        switch (v.getId()) {
            case R.id.tpd_input_sound:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "声道");
                break;
            case R.id.tpd_input_likes:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "喜爱");
                break;
            case R.id.tpd_input_pip:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "画中画");
                break;
            case R.id.tpd_input_number_1:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "1");
                break;
            case R.id.tpd_input_number_2:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "2");
                break;
            case R.id.tpd_input_number_3:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "3");
                break;
            case R.id.tpd_input_number_4:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "4");
                break;
            case R.id.tpd_input_number_5:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "5");
                break;
            case R.id.tpd_input_number_6:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "6");
                break;

            case R.id.tpd_input_number_7:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "7");
                break;
            case R.id.tpd_input_number_8:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "8");
                break;
            case R.id.tpd_input_number_9:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "9");
                break;
            case R.id.tpd_input_loop:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "_/__");
                break;
            case R.id.tpd_input_number_0:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "0");
                break;
            case R.id.tpd_input_choose:
                mDeviceService.controlDeviceInstruct(mSmartControlDevice, "频道选择");
                break;
            default:
                break;
        }
        // super.onClick runs after every tap, so the base class sees each click whether or not a
        // key was sent.
        super.onClick(v);
    }

    @Override
    protected void refshUI() {
        // Skipped while no device is set. The fifteen pairs here match the fifteen cases in
        // onClick one for one.
        if (mSmartControlDevice != null) {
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
