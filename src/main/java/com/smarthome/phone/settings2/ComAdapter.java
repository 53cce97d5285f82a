/*
 * Adapter that shows each String item in the text view of the spinner_item layout. A TagHoder kept
 * in the row's tag holds that text view, so recycled rows skip the lookup.
 */
package com.smarthome.phone.settings2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.phone.R;
import com.smarthome.phone.adapter.AbstractAdapter;

public class ComAdapter extends AbstractAdapter<String> {

	public ComAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagHoder holder = null;
		String name = (String) getItem(position);
		if (convertView == null) {
			holder = new TagHoder();
			// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
			convertView = ((LayoutInflater) this.context
					.getSystemService("layout_inflater")).inflate(
					R.layout.spinner_item, null);
			holder.name = ((TextView) convertView
					.findViewById(R.id.textview_name));

			convertView.setTag(holder);
		} else {
			// A recycled row always carries a TagHoder, because every new row gets one at
			// inflation.
			holder = (TagHoder) convertView.getTag();
		}

		holder.name.setText(name);

		return convertView;
	}

	class TagHoder {
		TextView name = null;
	}
}
