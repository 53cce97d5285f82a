/*
 * Supplies the settings menu rows, each an icon and a label taken from two parallel resource
 * arrays. Whether the project settings entry appears is decided once, at construction, from the
 * admin login state. SettingsFragment's click handling depends on the resulting order.
 */
package com.smarthome.phone.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.phone.R;
import com.smarthome.services.AuthenticationManager;

public class SettingsAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;

	// 所有的情况的图片(按照图片出现顺序定义)
	private final int allIconIds[] = new int[] { R.drawable.timing_settings,
			R.drawable.account_settings, R.drawable.project_settings,
			R.drawable.soft_release };
	private final int allStringIds[] = new int[] { R.string.timing_settings,
			R.string.account_settings, R.string.project_settings,
			R.string.soft_release };

	// 运行时用的实际情况的图片(索引)
	private int[] mPictureId;
	private int[] mTextId;

	// 定义索引，方便初始化
	private final int index_project_setting = 2;

	public SettingsAdapter(LayoutInflater inflater) {
		mInflater = inflater;
		// 初始化图片索引
		init();
	}

	/**
	 * 初始化图片，字符串索引：非管理员不显示项目设置
	 */
	private void init() {
		boolean isAdmin = AuthenticationManager.isAdminLogined();
		if (isAdmin) {
			// Admins get the full arrays as they are.
			mPictureId = allIconIds;
			mTextId = allStringIds;
		} else {
			// For non-admins the copy drops that one entry and shifts the later ones down. The
			// rows become timing, account and soft release, with soft release moving from position
			// 3 to 2.
			int length = allIconIds.length - 1;
			mPictureId = new int[length];
			mTextId = new int[length];
			for (int i = 0, j = 0; i < allIconIds.length; i++) {
				if (i != index_project_setting) {
					mPictureId[j] = allIconIds[i];
					mTextId[j] = allStringIds[i];
					j++;
				}
			}
		}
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

			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.hc_item_img);
			mViewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.hc_item_txt);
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
