package com.smarthome.phone.demonstrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.smarthome.phone.R;
import com.smarthome.phone.settings.SoftReleaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 演示模式的设置页:没有网关,只列出不需要网关的软件版本.
 */
public class DemoSettingsFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_main, container, false);
		ListView listView = (ListView) view.findViewById(R.id.settings_listview);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("img", R.drawable.soft_release);
		row.put("txt", getString(R.string.soft_release));
		rows.add(row);
		listView.setAdapter(new SimpleAdapter(inflater.getContext(), rows, R.layout.settings_item,
				new String[] { "img", "txt" }, new int[] { R.id.hc_item_img, R.id.hc_item_txt }));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(getActivity(), SoftReleaseActivity.class));
	}
}
