/*
 * Lazily created single instance that finds the icon ImageView of a device inside a grid or list.
 * Each overload resolves the device number to a name through DemoDeviceCache and scans the
 * container's current children in order. It returns the hc_item_img view of the first child whose
 * name matches, or null when none does.
 */
package com.smarthome.phone.demonstrate;

import android.support.v7.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;

public class ViewHelper {
	private static ViewHelper sViewHelper = null;
	private ViewHelper(){
		
	}
	
	public static ViewHelper getInstance(){
		if( sViewHelper == null ) {
			sViewHelper = new ViewHelper();
		}
		return sViewHelper;
	}
	
	
	public ImageView findChildView( String id, GridLayout mGridView ) {
		ImageView bkView = null;
		String name = DemoDeviceCache.getInstance().getDeviceByNumber(id).getName();
		int count = mGridView.getChildCount();
		for (int i = 0; i < count; i++) {
			Object object = mGridView.getChildAt(i).getTag();
			// Untagged children are skipped. A tagged child must carry a SmartControlDevice, and
			// it is matched by device name rather than by number.
			if (object == null) {
				continue;
			}
			SmartControlDevice device= (SmartControlDevice)object;
			if (device.getName().equals(name)) {
				bkView = (ImageView) mGridView.getChildAt(i)
						.findViewById(R.id.hc_item_img);
				break;
			}
		}
		return bkView;
	}
	
	public ImageView findChildView( String id, GridView mGridView ) {
		ImageView bkView = null;
		String name = DemoDeviceCache.getInstance().getDeviceByNumber(id).getName();
		int count = mGridView.getChildCount();
		// For an AdapterView, getChildCount covers only the rows currently attached, so a device
		// scrolled out of sight is not found and null is returned.
		for (int i = 0; i < count; i++) {
			TextView txt =(TextView) mGridView.getChildAt(i)
					.findViewById(R.id.hc_item_txt);
			if(txt.getText().toString().equals(name)) {
				bkView = (ImageView) mGridView.getChildAt(i)
						.findViewById(R.id.hc_item_img);
				break;
			}
		}
		return bkView;
	}
	
	public ImageView findChildView( String id, ListView mGridView ) {
		ImageView bkView = null;
		String name = DemoDeviceCache.getInstance().getDeviceByNumber(id).getName();
		int count = mGridView.getChildCount();
		// Uses the same name match as the GridView overload, read from each row's hc_item_txt
		// text. Two devices with equal names resolve to the first attached row.
		for (int i = 0; i < count; i++) {
			TextView txt =(TextView) mGridView.getChildAt(i)
					.findViewById(R.id.hc_item_txt);
			if(txt.getText().toString().equals(name)) {
				bkView = (ImageView) mGridView.getChildAt(i)
						.findViewById(R.id.hc_item_img);
				break;
			}
		}
		return bkView;
	}
}
