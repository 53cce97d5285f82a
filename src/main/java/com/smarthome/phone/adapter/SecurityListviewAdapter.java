/*
 * Lists security zones, each row showing an icon chosen by the zone's numeric type, the zone name
 * and an edit control. Tapping edit opens the zone edit screen in modify mode for that zone's
 * name, started for a result with request code 100, so the hosting activity receives the outcome
 * in its result callback.
 */
package com.smarthome.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.model.SecurityZone;
import com.smarthome.phone.R;
import com.smarthome.phone.security.SecurityIconUtil;
import com.smarthome.phone.settings.SecuritySettingsActivity;
import com.smarthome.phone.settings.SecuritySettingsEditActivity;

public class SecurityListviewAdapter extends AbstractAdapter<SecurityZone> {

	/**
	 * Same context as the inherited field; it must be a SecuritySettingsActivity, since the edit
	 * handler casts it to start the edit screen.
	 */
	private Context mContext = null;
	public SecurityListviewAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate(R.layout.security_settings_listview_item);

			viewHolder.mImageViewIcon = (ImageView) convertView.findViewById(R.id.imageview_security_icon);
			viewHolder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_security_name);
			viewHolder.mBtnEdit = (TextView) convertView.findViewById(R.id.btn_security_edit);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SecurityZone zone = getItem(position);
		// The type is held as a string; a value that is not a decimal integer makes parseInt throw
		// and the row is not drawn.
		int type = Integer.parseInt(zone.getType());
		viewHolder.mImageViewIcon.setImageResource(SecurityIconUtil.getZoneIconResId(type));
		viewHolder.mTextViewName.setText(zone.getName());
		
		// A new listener replaces the old one on each bind, so a recycled edit control always
		// opens the zone now shown in the row.
		viewHolder.mBtnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, SecuritySettingsEditActivity.class);
				intent.putExtra("zoneName", zone.getName());
				intent.putExtra("type", "modify");
				((SecuritySettingsActivity)mContext).startActivityForResult(intent, 100);
			}
		});
		

		return convertView;
	}

	class ViewHolder {
		ImageView mImageViewIcon;
		TextView mTextViewName;
		TextView mBtnEdit;
	}

}
