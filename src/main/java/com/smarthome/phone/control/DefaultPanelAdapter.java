/*
 * Supplies the cells of a button panel from a list of key names, and can end the list with an add
 * cell for infrared learning. When an InfraredLearn view is given and infraredIndexHasMax()
 * returns false, the sentinel key ADD_BTN_TXT is appended to the list, and getView draws it as the
 * learn view instead of a label. Every other cell shows its key and is passed to the hosting
 * AbsPanelActivity to set its state.
 */
package com.smarthome.phone.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smarthome.phone.R;

import java.util.List;

/**
 * 面板按钮的适配器
 */
public class DefaultPanelAdapter extends BaseAdapter {

    /**
     * Sentinel key for the add cell; a real key with the same text would also be drawn as the add
     * cell.
     */
    public static final String ADD_BTN_TXT = "btn_add_keys";

    private Context mContext = null;
    private List<String> mDefaultPanels = null;
    private InfraredLearn mInfraredLearn;

    public DefaultPanelAdapter(Context ctx, List<String> panels) {
        mContext = ctx;
        mDefaultPanels = panels;
    }

    /**
     * @param infraredLearnView 红外学习View
     */
    public DefaultPanelAdapter(Context ctx, List<String> panels, InfraredLearn infraredLearnView) {
        this(ctx, panels);
        this.mInfraredLearn = infraredLearnView;
        if(mInfraredLearn != null && !mInfraredLearn.infraredIndexHasMax()){
            // Appends to the caller's list itself, so the list must support add.
            mDefaultPanels.add(ADD_BTN_TXT);
        }
    }

    /**
     * 设置面板的数据源
     */
    public void setDataSource(List<String> panels){
        mDefaultPanels = panels;
        // The sentinel goes onto the new list itself, so it too must support add.
        if(mInfraredLearn != null && !mInfraredLearn.infraredIndexHasMax()){
            mDefaultPanels.add(ADD_BTN_TXT);
        }
    }

    @Override
    public int getCount() {
        return mDefaultPanels == null ? 0 : mDefaultPanels.size();
    }

    @Override
    public String getItem(int position) {
        return mDefaultPanels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflating with the parent but without attaching gives the cell the parent's layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.panel_default_item, parent, false);
            mHolder.customCommandView = (TextView) convertView.findViewById(R.id.custom_command);
            mHolder.infrLearn = convertView.findViewById(R.id.infr_learn);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.key = getItem(position);
        // The sentinel cell hides the label and shows the learn view.
        if (ADD_BTN_TXT.equals(getItem(position))) {
            mHolder.customCommandView.setVisibility(View.INVISIBLE);
            mHolder.infrLearn.setVisibility(View.VISIBLE);
            // Alpha is forced to 1 so the add cell is fully opaque whatever alpha the recycled
            // cell had.
            com.nineoldandroids.view.ViewHelper.setAlpha(convertView, 1.f);
        } else {
            // mContext must be an AbsPanelActivity, because normal cells are cast and passed to
            // its setBtunState along with their key.
            mHolder.customCommandView.setText(getItem(position));
            mHolder.customCommandView.setVisibility(View.VISIBLE);
            mHolder.infrLearn.setVisibility(View.INVISIBLE);
            ((AbsPanelActivity) mContext).setBtunState(mHolder.key, convertView);
        }

        return convertView;
    }

    /**
     * Kept in the cell's tag; key holds the panel key bound most recently.
     */
    public static class ViewHolder {
        public TextView customCommandView;
        public View infrLearn;
        public String key;
    }
}
