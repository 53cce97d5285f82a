/*
 * Pop-up window whose shown content is always the inflated config_sync layout. The contentView
 * given to the constructor goes to PopupWindow but is then replaced by setContentView, and the
 * window size comes from the width and height arguments.
 */
package com.smarthome.phone.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.smarthome.phone.R;

public class ConfigSyncPopupwindow extends PopupWindow {
    
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    
    private View mView = null;
    
    public ConfigSyncPopupwindow(Context context, View contentView, int width, int height) {
        
        super(contentView, width, height);

        mContext = context;
        mInflater = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mView = mInflater.inflate(R.layout.config_sync, null);
        this.setContentView(mView);
    }
    

}
