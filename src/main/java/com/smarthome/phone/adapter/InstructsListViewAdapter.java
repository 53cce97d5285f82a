package com.smarthome.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarthome.model.Instruct;
import com.smarthome.phone.R;

/**
 * Shows instructs by name in single-text rows and highlights one chosen row. The selected position
 * is held in the adapter, and callers set it and then refresh the list so getView repaints the
 * visible rows.
 */
public class InstructsListViewAdapter extends AbstractAdapter<Instruct> {

	/**
	 * -1 marks no selection, since no row has a negative position.
	 */
	private int selectedItem = -1;
	
	public InstructsListViewAdapter(Context context) {
		super(context);
	}
	
	public int getSelectedItem() {
		return selectedItem;
	}
	
	public void setSelectedItem(int position) {
		this.selectedItem = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Instruct instruct = getItem(position);
		
		TagHolder holder = null;
		
		if (convertView == null) {
			holder = new TagHolder();
			convertView = inflate(R.layout.timing_setting_edit_spinner_item);
			holder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}
		
		// Every row gets a background, transparent included, because a recycled row may still show
		// the highlight from its old position; with selection 2, row 2 is light blue and all
		// others are clear.
		convertView.setBackgroundColor(selectedItem == position ? context.getResources().getColor(R.color.light_blue) : context.getResources().getColor(R.color.trans));

		holder.mTextViewName.setText(instruct.getName());

		return convertView;
	}
	
	class TagHolder {
		TextView mTextViewName;
	}
	
}
