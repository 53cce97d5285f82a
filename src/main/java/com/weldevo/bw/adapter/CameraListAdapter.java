/*
 * Binds IPCamera items to list rows showing name, UID, a status label and a decoded snapshot,
 * reusing row views through a view holder. Tapping the info area opens PlayActivity with the
 * camera serialized in the extras. The settings button opens SettingMainActivity through the
 * fragment given to setFragmentActivity, so that fragment receives the result for request code
 * 201.
 */
package com.weldevo.bw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldevo.bw.IPCamera;
import com.weldevo.bw.PlayActivity;
import com.weldevo.bw.SettingMainActivity;
import com.smarthome.phone.R;

import vstc2.nativecaller.NativeCaller;

public class CameraListAdapter extends AbstractAdapter<IPCamera> {

	private SherlockFragment sherlockFragment;

	public CameraListAdapter(Context context) {
		super(context);
	}

	/**
	 * Must be called before any settings button is tapped, since the click handler starts the
	 * activity through this fragment.
	 */
	public void setFragmentActivity(SherlockFragment sf) {
		this.sherlockFragment = sf;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IPCamera camera = getItem(position);
		TagHolder holder = null;
		// A new row is inflated and its views cached in a TagHolder; a recycled row reuses the
		// cached views.
		if (convertView == null) {
			convertView = inflate(R.layout.adapter_camera);
			holder = new TagHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtStatus = (TextView) convertView
					.findViewById(R.id.txt_status);
			holder.txtUid = (TextView) convertView.findViewById(R.id.txt_udid);
			holder.imgage = (ImageView) convertView
					.findViewById(R.id.img_snapshot);
			holder.btnSetting = (ImageButton) convertView
					.findViewById(R.id.btn_setting);
			holder.layoutInfo = (LinearLayout) convertView
					.findViewById(R.id.layout_info);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}
		holder.txtName.setText(camera.getName());
		// The snapshot is decoded on every bind. With no snapshot, or when decoding fails, the
		// image view is cleared so a recycled row does not keep its previous image.
		Bitmap bitmap = null;
		if (camera.getSnapshot() != null) {
			bitmap = BitmapFactory.decodeByteArray(camera.getSnapshot(),
					0, camera.getSnapshot().length);
		}
		if (bitmap != null)
			holder.imgage.setImageBitmap(bitmap);
		else
			holder.imgage.setImageDrawable(null);

		// Status 2, 0, 1 and 8 get their own labels, and any other value shows the offline label.
		// Status 8 also calls StopPPPP for the camera's UID, and this repeats each time the row is
		// bound.
		if (camera.getStatus() == 2) {
			holder.txtStatus.setText("在线");
		} else if (camera.getStatus() == 0) {
			holder.txtStatus.setText("正在连接");
		} else if (camera.getStatus() == 1) {
			holder.txtStatus.setText("已连接，正在初始化");
		} else if (camera.getStatus() == 8) {
			holder.txtStatus.setText("连接错误");
			NativeCaller.StopPPPP(camera.getUID());
		} else {
			holder.txtStatus.setText("离线");
		}
		holder.txtUid.setText(camera.getUID());

		// Listeners are set again on every bind so a recycled row acts on the camera it now shows,
		// captured as a final local.
		holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera", camera);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		holder.btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingMainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera", camera);
				intent.putExtras(bundle);
				sherlockFragment.startActivityForResult(intent, 201);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class TagHolder {
		TextView txtName;
		TextView txtStatus;
		TextView txtUid;
		ImageButton btnSetting;
		LinearLayout layoutInfo;
		ImageView imgage;
	}
}
