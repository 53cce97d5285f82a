package com.smarthome.phone.settings2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.phone.R;

/**
 * 工程设置2的菜单:0 Zigbee网络,1 房间设置(顺序与NetMainActivity.onItemClick一致).
 */
public class ProjectSettings2Adapter extends BaseAdapter {

	private LayoutInflater mInflater = null;

	private final int[] mPictureId = new int[] { R.drawable.project_settings, R.drawable.home_control_unpress };
	private final int[] mTextId = new int[] { R.string.zigbee_network, R.string.room_setting };

	public ProjectSettings2Adapter(LayoutInflater inflater) {
		mInflater = inflater;
	}

	@Override
	public int getCount() {
		return mPictureId.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.settings_item, null);
			mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.hc_item_img);
			mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.hc_item_txt);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mImageView.setImageResource(mPictureId[position]);
		mViewHolder.mTextView.setText(mTextId[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView mImageView = null;
		TextView mTextView = null;
	}
}
