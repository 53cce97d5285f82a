/*
 * Builds a fixed in-memory list of demo scenes for a room and draws each as an icon plus name.
 * Room id 1 gets the demo_control_scene_gohome and demo_control_scene_livehome scenes in the
 * living room. Room id 2 gets demo_control_scene_athome and demo_control_scene_sleephome in the
 * bed room. Any other id gives an empty list. Each scene's property is set to the same text as its
 * name, and getView picks the icon by comparing that property with fixed mode names.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.model.Scene;
import com.smarthome.phone.R;

import java.util.LinkedList;
import java.util.List;

public class DemoSceneAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<Scene> mScenes = null;

	/**
	 * The names set here come from the same resources that DemoSceneActivity.actionScene compares
	 * against, so changing one resource changes both what is listed and which branch runs.
	 */
	public DemoSceneAdapter(long roomId, Context context) {
		mContext = context;
		mScenes = new LinkedList<Scene>();
		if (roomId == 1) {
			Scene scene = new Scene();
			scene.setName(context.getResources().getString(R.string.demo_control_scene_gohome));
			scene.setProperty(context.getResources().getString(R.string.demo_control_scene_gohome));
			// All demo scenes share type 0; nothing in this adapter reads the type.
			scene.setType(0);
			scene.setRoom(context.getResources().getString(R.string.demo_control_living_room));
			mScenes.add(scene);
			
			Scene scene1 = new Scene();
			scene1.setName(context.getResources().getString(R.string.demo_control_scene_livehome));
			scene1.setProperty(context.getResources().getString(R.string.demo_control_scene_livehome));
			scene1.setType(0);
			scene1.setRoom(context.getResources().getString(R.string.demo_control_living_room));
			mScenes.add(scene1);
		} else if (roomId == 2) {
			Scene scene = new Scene();
			scene.setName(context.getResources().getString(R.string.demo_control_scene_athome));
			scene.setProperty(context.getResources().getString(R.string.demo_control_scene_athome));
			scene.setType(0);
			scene.setRoom(context.getResources().getString(R.string.demo_control_bed_room));
			mScenes.add(scene);
			
			Scene scene1 = new Scene();
			scene1.setName(context.getResources().getString(R.string.demo_control_scene_sleephome));
			scene1.setProperty(context.getResources().getString(R.string.demo_control_scene_sleephome));
			scene1.setType(0);
			scene1.setRoom(context.getResources().getString(R.string.demo_control_bed_room));
			mScenes.add(scene1);
		}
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
		return position;
	}

	/**
	 * Reuses a recycled row's holder from its tag and only inflates scene_home_item when no view
	 * is passed in.
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHoder mViewHoder;
		if (contentView == null) {
			mViewHoder = new ViewHoder();
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = mLayoutInflater.inflate(R.layout.scene_home_item, null);
			mViewHoder.mImageView = (ImageView) contentView.findViewById(R.id.scene_item_icon);
			mViewHoder.mTextView = (TextView) contentView.findViewById(R.id.scene_item_title);
			contentView.setTag(mViewHoder);
		} else {
			mViewHoder = (ViewHoder) contentView.getTag();
		}
		Scene scene = mScenes.get(position);
		// Example: a property equal to "影院场景" shows scene_cinema, while "晚餐场景", "自定义场景" and any
		// unmatched text all show hc_sence; because property equals the scene name, the icon
		// depends on the resource text.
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
		// The row title is the scene name, the same string that is matched when the scene runs.
		mViewHoder.mTextView.setText(scene.getName());
		return contentView;
	}

	static class ViewHoder {
		ImageView mImageView = null;
		TextView mTextView = null;
	}

}
