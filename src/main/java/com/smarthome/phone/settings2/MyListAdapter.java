/*
 * Shows a list of plain strings, one per row, in the txt_name view of adapter_my_list. A newly
 * inflated row keeps its TextView in a TagHolder set as the view's tag. Recycled rows reuse that
 * holder, so each bind only sets the text.
 */
package com.smarthome.phone.settings2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.phone.R;
import com.smarthome.phone.adapter.AbstractAdapter;

public class MyListAdapter extends AbstractAdapter<String> {

	public MyListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String name = getItem(position);
		TagHolder holder = null;
		if (convertView == null) {
			convertView = inflate(R.layout.adapter_my_list);

			holder = new TagHolder();

			holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}

		holder.txtName.setText(name);
		return convertView;
	}

	class TagHolder {
		TextView txtName;
	}

}
