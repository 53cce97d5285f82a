/*
 * Supplies the settings menu with icon-and-label rows, and the number of rows depends on the app
 * version and the configured network type. The constructor builds two parallel resource arrays
 * once. getView then binds entry i of each array to a recycled row, so both arrays must keep the
 * same length and order.
 */
package com.smarthome.phone.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.config.Configuration;
import com.smarthome.phone.R;

/**
 * 
 *场景、安防、工程模式等数据处理
 */
public class ProjectSettingsAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private Context context;
	private int[] mPictureId = null;
	private int[] mTextId = null;

	/**
	 * context is assigned before dataInit runs because dataInit gets the package manager from it;
	 * mInflater is needed only later, by getView.
	 */
	public ProjectSettingsAdapter(LayoutInflater mInflater, Context ctx) {
		this.context = ctx;
		dataInit();
		this.mInflater = mInflater;
	}

	/**
	 * The fifth entry appears only when the version name starts with "v2.7" and the network type
	 * is 1. For example, version "v2.7.3" with type 1 gives five rows, while "v2.6.0", or any
	 * other type, gives four. A NameNotFoundException leaves showPro2 false, so the four-row menu
	 * is used.
	 */
	private void dataInit() {
		
		boolean showPro2 = false;//是否显示二期功能
		
		PackageManager packageManager = context.getPackageManager();   

		// 读取当前包的版本名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			String version = packInfo.versionName;   
			if (version.startsWith("v2.7")) {
				showPro2 = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}   
		
		if (
				  Configuration.getConfiguration().getNetType() == 1
				  &&showPro2
				  ) {
			mPictureId = new int[] { 
					 R.drawable.scene_settings,
					 R.drawable.perimeter_settings, 
					 R.drawable.all_devices,
					 R.drawable.io_settings,
					 R.drawable.project_settings };

			mTextId = new int[] { 
					 R.string.scene_settings,
					 R.string.perimeter_settings,
					 R.string.all_devices,
					 R.string.io_settings,
					 R.string.project_settings2 };
		} else {
			mPictureId = new int[] { 
					 R.drawable.scene_settings,
					 R.drawable.perimeter_settings, 
					 R.drawable.all_devices,
					 R.drawable.io_settings };

			mTextId = new int[] { 
					R.string.scene_settings,
					 R.string.perimeter_settings,
					 R.string.all_devices,
					 R.string.io_settings };
		}

	}

	/**
	 * The count comes from mPictureId, and mTextId has the same length in both branches of
	 * dataInit.
	 */
	@Override
	public int getCount() {
		return mPictureId.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A row is inflated and its two views looked up only when no recycled view is passed in;
	 * otherwise the ViewHolder stored in the view's tag is reused.
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ViewHolder mViewHolder = null;
		if (view == null) {
			mViewHolder = new ViewHolder();

			view = mInflater.inflate(R.layout.settings_item, null);

			mViewHolder.mImageView = (ImageView) view
					.findViewById(R.id.hc_item_img);

			mViewHolder.mTextView = (TextView) view
					.findViewById(R.id.hc_item_txt);

			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}

		mViewHolder.mImageView.setImageResource(mPictureId[position]);
		mViewHolder.mTextView.setText(mTextId[position]);
		return view;
	}

	class ViewHolder {
		ImageView mImageView = null;
		TextView mTextView = null;

	}
}
