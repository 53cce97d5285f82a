/*
 * Renders each scene as a row with an icon picked from its property, its name and an edit control.
 * The edit control starts SceneEdit in "modify" mode with the scene's name, using request code
 * 100, through the hosting SceneSetting. That activity's onActivityResult then updates the list.
 * The context must be a SceneSetting, otherwise the cast in the click handler throws
 * ClassCastException.
 */
package com.smarthome.phone.scenery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.model.Scene;
import com.smarthome.phone.R;
import com.smarthome.phone.adapter.AbstractAdapter;

public class SceneSettingAdapter extends AbstractAdapter<Scene>
{
	private Context mContext = null ;

	public SceneSettingAdapter(Context context)
	{
		super(context) ;
		mContext = context;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHoder mViewHoder ;
		if (view == null)
		{
			mViewHoder = new ViewHoder();
			view = inflate(R.layout.scene_setting_item);

			mViewHoder.mImageView = (ImageView) view.findViewById(R.id.scene_item_icon);
			mViewHoder.mTextView = (TextView) view.findViewById(R.id.scene_item_title);
			mViewHoder.mButton = (TextView) view.findViewById(R.id.edit_scene);

			view.setTag(mViewHoder);
		}
		else
		{
			mViewHoder = (ViewHoder) view.getTag();
		}

		final Scene scene = getItem(position);
		// Matching is exact on the property string. Four values get the home, outdoor, cinema and
		// parlor icons, while the last two named values and anything else, null included, fall
		// back to hc_sence.
		if ("居家模式".equals(scene.getProperty()))
		{
			mViewHoder.mImageView.setImageResource(R.drawable.scene_home);
		}
		else if ("户外模式".equals(scene.getProperty()))
		{
			mViewHoder.mImageView.setImageResource(R.drawable.scene_outdoor);
		}
		else if ("影院场景".equals(scene.getProperty()))
		{
			mViewHoder.mImageView.setImageResource(R.drawable.scene_cinema);
		}
		else if ("会客场景".equals(scene.getProperty()))
		{
			mViewHoder.mImageView.setImageResource(R.drawable.scene_parlor);
		}
		else if ("晚餐场景".equals(scene.getProperty()))
		{
			mViewHoder.mImageView.setImageResource(R.drawable.hc_sence);
		}
		else if ("自定义场景".equals(scene.getProperty()))
		{
			mViewHoder.mImageView.setImageResource(R.drawable.hc_sence);
		}
		else
		{
			mViewHoder.mImageView.setImageResource(R.drawable.hc_sence);
		}
		mViewHoder.mTextView.setText(scene.getName());

		// Rebuilt on every bind so that a recycled row captures the scene it currently shows.
		mViewHoder.mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(mContext, SceneEdit.class);
				// The scene is passed by name, and SceneSetting later finds the entry to replace
				// or delete by matching that name as sceneOldName.
				intent.putExtra("sceneName", scene.getName());
				intent.putExtra("type", "modify");
				((SceneSetting) mContext).startActivityForResult(intent, 100);
			}
		});

		return view;
	}

	static class ViewHoder
	{
		ImageView mImageView = null;
		TextView mTextView = null;
		TextView mButton = null;
	}
}
