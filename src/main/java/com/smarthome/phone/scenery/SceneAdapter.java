/*
 * Supplies the rows of the scene list for one room, using a scene list fetched once in the
 * constructor from the scene service by room name. Each row gets an icon chosen from the scene's
 * property string and shows the scene name. Its background is orange when the scene id equals the
 * selected id and transparent otherwise. A row is dimmed, with its holder's auth flag cleared,
 * when AuthTool denies permission. SceneActivity reads that flag from the row tag, and it moves
 * the highlight by calling setSelectSceneId and then notifyDataSetChanged; clearState removes the
 * highlight.
 */
package com.smarthome.phone.scenery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.core.authentication.AuthTool;
import com.smarthome.model.Scene;
import com.smarthome.phone.R;
import com.smarthome.phone.widget.ViewTool;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;

import java.util.List;

public class SceneAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Scene> mScenes = null;
	private ISceneService mSceneService = null;
	private IDeviceService mDeviceService = null;
	/**
	 * -1 means no scene is selected; getView checks for -1 before it compares ids.
	 */
	private long mSelectSceneId = -1;
	/**
	 * Last row view painted as selected; clearState repaints only this view.
	 */
	private View selectView = null;

	public SceneAdapter(String roomName, Context context) {
		this.mContext = context;
		mSceneService = ServiceManager.getSceneService();
		mDeviceService = ServiceManager.getDeviceService();
		// The list is fetched only here; notifyDataSetChanged later rebinds rows from this same
		// list reference.
		this.mScenes = mSceneService.queryScenes(roomName);
	}
	@Override
	public int getCount() {
		return mScenes.size();
	}
	@Override
	public Scene getItem(int position) {
		return mScenes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the scene id; callers get the scene itself through
		// getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder mViewHoder;
		// A new row view is inflated only when there is no view to reuse; a reused view already
		// carries its holder in the tag.
		if (convertView == null) {
			mViewHoder = new ViewHoder();
			LayoutInflater mViewInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mViewInflater.inflate(
					R.layout.scene_home_item, null);

			mViewHoder.mImageView = (ImageView) convertView
					.findViewById(R.id.scene_item_icon);
			mViewHoder.mTextView = (TextView) convertView
					.findViewById(R.id.scene_item_title);

			convertView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) convertView.getTag();
		}
		Scene scene = mScenes.get(position);
		// Exact string matches on the property; five named values have their own branch, and the
		// last two of them, along with any other value including null, all get the same generic
		// icon.
		if ("居家模式".equals(scene.getProperty())) {
			mViewHoder.mImageView.setImageResource(R.drawable.scene_home);
		} else if ("户外模式".equals(scene.getProperty())) {
			mViewHoder.mImageView.setImageResource(R.drawable.scene_outdoor);
		} else if ("影院场景".equals(scene.getProperty())) {
			mViewHoder.mImageView.setImageResource(R.drawable.scene_cinema);
		} else if ("会客场景".equals(scene.getProperty())) {
			mViewHoder.mImageView.setImageResource(R.drawable.scene_parlor);
		} else if ("晚餐场景".equals(scene.getProperty())) {
			mViewHoder.mImageView.setImageResource(R.drawable.hc_sence);
		} else if ("自定义场景".equals(scene.getProperty())) {
			mViewHoder.mImageView.setImageResource(R.drawable.hc_sence);
		} else {
			mViewHoder.mImageView.setImageResource(R.drawable.hc_sence);
		}
		mViewHoder.mTextView.setText(scene.getName());
		// Both branches set the background, so a reused view never keeps a highlight from the
		// scene it showed before.
		if (mSelectSceneId != -1
				&& scene.getId() == mSelectSceneId) {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.orange));
			selectView = convertView;
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.trans));
		}

		// The auth flag is written on every bind, so a reused holder always reflects the scene
		// currently in the row, which is what SceneActivity.onItemClick reads.
		if(!AuthTool.isHasPermission(scene)) {
			ViewTool.setAlphaInvalid(convertView);
			mViewHoder.auth = false;
		} else {
			ViewTool.setAlphaValid(convertView);
			mViewHoder.auth = true;
		}
		
		
		return convertView;
	}

	/**
	 * Clears the remembered view's color and the id without notifying the list; rows bound later
	 * with the old id will not be highlighted.
	 */
	public void clearState() {
		if (selectView != null) {
			selectView.setBackgroundColor(mContext.getResources().getColor(
					R.color.trans));
		}
		mSelectSceneId = -1;
	}
	public void setSelectSceneId(long selectSceneId){
		this.mSelectSceneId = selectSceneId;
	}
	/**
	 * Cached in the row's tag; auth starts true and is overwritten by each getView call.
	 */
	static class ViewHoder {
		ImageView mImageView = null;
		TextView mTextView = null;
		boolean auth=true;
	}
}
