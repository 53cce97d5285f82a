/*
 * Renders each Instruct as one text row that joins its name, value, query, back and delay fields
 * with commas. The base adapter supplies getItem and inflate. A newly inflated row stores its
 * TextView in a TagHolder tag, and recycled rows reuse it.
 */
package com.smarthome.phone.settings2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.model.Instruct;
import com.smarthome.phone.R;
import com.smarthome.phone.adapter.AbstractAdapter;

/**
 * 指令适配器
 */
public class InstructAdapter extends AbstractAdapter<Instruct> {

	public InstructAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Instruct instruct = getItem(position);
		TagHolder holder = null;
		if (convertView == null) {
			convertView = inflate(R.layout.adapter_instruct);

			holder = new TagHolder();
			holder.mtxt = (TextView) convertView.findViewById(R.id.txt);

			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}
		// Example: name "A", value "01", empty query and back, and delay "5" render as "A,01,,,5".
		holder.mtxt.setText(instruct.getName() + ","
				+ instruct.getValue() + "," + instruct.getQuery() + ","
				+ instruct.getBack() + "," + instruct.getDelay());
		return convertView;
	}

	class TagHolder {
		TextView mtxt;
	}

}
