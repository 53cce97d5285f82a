/*
 * Backs a list of device-type names for a home-control screen, turning each name into a row with
 * an icon and a label. A caller hands the names in through setDevType. getView then asks getPicId
 * for the icon and picks the label, swapping three fixed type names for strings read from
 * resources in the constructor. getPicId handles the fixed names itself and otherwise looks the
 * name up through the device service, choosing an icon from the device's property.
 */
package com.smarthome.phone.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class AllDeviceAdapter extends BaseAdapter{

    private Context mContext = null;
    private IDeviceService mDeviceService = null;
    private List<String> mDevType = null;

    /**
     * Reads the three display labels once from resources, so getView and getPicId use the locale
     * in effect when the adapter was built.
     */
    public AllDeviceAdapter(Context context) {
        mContext = context;
        mDeviceService = ServiceManager.getDeviceService();
        
        SCENE_MODE = context.getString(R.string.scene_mode);
        APPLIANCE = context.getString(R.string.appliance_name);
        DOORLOCK = context.getString(R.string.doorlock_control);
    }
    
    /**
     * Java runs these initializers before the constructor body wherever they sit, so the resource
     * strings assigned in the constructor are the values kept.
     */
    private String SCENE_MODE = "";
    private String APPLIANCE = "";
    private String DOORLOCK = "";

    public int[] mPictureId = {R.drawable.hc_light, R.drawable.hc_curtain,
            R.drawable.hc_appliance, R.drawable.hc_tv,
            R.drawable.hc_air_condition, R.drawable.hc_sence,
            R.drawable.hc_other, R.drawable.hc_infrared, R.drawable.hc_dvd,
            R.drawable.hc_background_music, R.drawable.hc_two_ine_one };

    /**
     * Caches a row's two child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHoder {
        
        ImageView mImageView = null;
        TextView mTextView = null;
    }

    /**
     * Stores the given list reference and does not notify observers, so the caller calls
     * notifyDataSetChanged after changing it; a null list shows as zero rows.
     */
    public void setDevType(List<String> list) {
        mDevType = list;
    }

    @Override
    public int getCount() {
        return ((mDevType == null) ? 0 : mDevType.size());
    }

    /**
     * Valid only for positions below getCount(); with a null list the count is 0.
     */
    @Override
    public String getItem(int position) {
        return mDevType.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder mViewHoder = null;
        if (convertView == null) {
            mViewHoder = new ViewHoder();
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.home_control_item, null);
            mViewHoder.mImageView = (ImageView) convertView
                    .findViewById(R.id.drag_handle);
            mViewHoder.mTextView = (TextView) convertView
                    .findViewById(R.id.hc_item_theme);

            convertView.setTag(mViewHoder);
        } else {
            mViewHoder = (ViewHoder) convertView.getTag();
        }
        int i = position;
        mViewHoder.mImageView.setImageResource(getPicId(getItem(i)));
        
        
        // Three fixed type names get a localized label from resources; any other name is shown
        // unchanged.
        if ("场景控制器".equals(mDevType.get(position))) {
        	mViewHoder.mTextView.setText(SCENE_MODE);
        } else if ("智能插座".equals(mDevType.get(position))) {
        	mViewHoder.mTextView.setText(APPLIANCE);
        } else if ("智能门锁".equals(mDevType.get(position))) {
        	mViewHoder.mTextView.setText(DOORLOCK);
        } else {
        	mViewHoder.mTextView.setText(mDevType.get(position));
		}
        
        return convertView;
    }

    /**
     * Fixed type names and the localized scene label map straight to icons. Any other name is used
     * as the key for getDevice, and that device's property string picks the icon. hc_other is
     * returned when the property matches none of the checks or no device is found.
     */
    public int getPicId(String appType) {
        int resId = R.drawable.hc_sence;
        if ("灯光".equals(appType)) {
            resId = R.drawable.hc_light;
        } else if ("窗帘".equals(appType)) {
            resId = R.drawable.hc_curtain;
        } else if ("智能插座".equals(appType)) {
            resId = R.drawable.hc_smart_plug;
        } else if ("场景控制器".equals(appType) || SCENE_MODE.equals(appType)) {
            resId = R.drawable.hc_sence;
        } else if ("智能门锁".equals(appType)) {
            resId = R.drawable.hc_doorlock;
        } else {
            SmartControlDevice device = mDeviceService.getDevice(appType);
            if (device != null) {
                device.getCategory();
                String strProperty = device.getProperty();
                if ("红外空调".equals(strProperty) || "单体空调".equals(strProperty)
                        || "中央空调".equals(strProperty)) {
                    resId = R.drawable.hc_air_condition;
                } else if ("电视/播放器/DVD".equals(strProperty)) {
                    resId = R.drawable.hc_tv;
                } else if ("红外DVD".equals(strProperty)) {
                    resId = R.drawable.hc_dvd;
                } else if ("红外功放".equals(strProperty)) {
                    resId = R.drawable.hc_two_ine_one;
                } else if ("背景音乐".equals(strProperty)) {
                    resId = R.drawable.hc_background_music;
                } else if ("I/O输入".equals(strProperty)) {
                    resId = R.drawable.hc_io;
                } else {
                    resId = R.drawable.hc_other;
                }

            } else {
                resId = R.drawable.hc_other;
            }
        }
        return resId;
    }

    public void save(int positionFrom, int positionTo) {
    }
}
