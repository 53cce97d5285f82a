/*
 * Finds the image view of a device's item inside an on-screen grid or list, so callers can change
 * that device's icon. Each findChildView overload gets a device name, either by looking up a
 * device number in the device service or from a device passed in. It then walks the container's
 * current children in order and returns the hc_item_img view of the first child that matches, or
 * null. getInstance must run before any lookup by number, because that call is what fills the
 * static mDeviceService.
 */
package com.smarthome.phone.control;

import android.support.v7.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

public class ViewHelper {
    /**
     * Created lazily by getInstance, and mDeviceService is assigned in the same branch, so both
     * are set together on the first call.
     */
    private static ViewHelper sViewHelper  = null;
    private static IDeviceService mDeviceService;

    private ViewHelper() {

    }

    public static ViewHelper getInstance( ) {
        if (sViewHelper == null) {
        	sViewHelper = new ViewHelper();
        	mDeviceService = (IDeviceService) ServiceManager.getDeviceService();
        }
        return sViewHelper;
    }

    /*
     * 获取各个listview，gridview中与设备对应的子view
     */
    public ImageView findChildView(String deviceno,GridLayout gridview) {
    	SmartControlDevice device=mDeviceService.getDeviceByNumber(deviceno);
    	// A device number the service doesn't know gives null before the children are searched.
    	if(device==null) return null;
    	String devicename=device.getName();
        int count=gridview.getChildCount();
        ImageView imgCover=null;
        for(int i=0;i<count;i++){
        	// In a GridLayout the match is by tag. Untagged children are skipped, and a tagged
        	// child's tag is cast to SmartControlDevice and compared by name, so if two devices
        	// share a name the first child wins.
        	Object tag=gridview.getChildAt(i).getTag();
        	if(tag!=null){
        		device=(SmartControlDevice) tag;
        		if(device.getName().equals(devicename)){
        			imgCover=(ImageView) gridview.getChildAt(i).findViewById(R.id.hc_item_img);
        			break;
        		}
        	}
        }
        return imgCover;
    }
    
    /*
     * 获取各个listview，gridview中与设备对应的子view
     */
    public ImageView findChildView(String deviceno,GridView gridview) {
    	SmartControlDevice device=mDeviceService.getDeviceByNumber(deviceno);
    	if(device!=null){
	    	String devicename=device.getName();
	        // For an AdapterView, getChildCount counts only the children currently attached, so an
	        // item scrolled out of view is not found and null is returned.
	        int count=gridview.getChildCount();
	        ImageView imgCover=null;
	        for(int i=0;i<count;i++){
	        	// The child matches when the text in its hc_item_txt view equals the device name
	        	// exactly.
	        	TextView tv=(TextView) gridview.getChildAt(i).findViewById(R.id.hc_item_txt);
	        	if(tv.getText().toString().equals(devicename)){
	        		imgCover=(ImageView) gridview.getChildAt(i).findViewById(R.id.hc_item_img);
	        		break;
	        	}
	        }
	        return imgCover;
    	}
    	return null;
    }
    
    /**
     * Same search as the GridView overload above, but it takes the device directly and skips the
     * service lookup; a null device gives null.
     */
    public ImageView findChildView(SmartControlDevice device,String deviceno,GridView gridview) {
    	if(device!=null){
	    	String devicename=device.getName();
	        int count=gridview.getChildCount();
	        ImageView imgCover=null;
	        for(int i=0;i<count;i++){
	        	TextView tv=(TextView) gridview.getChildAt(i).findViewById(R.id.hc_item_txt);
	        	if(tv.getText().toString().equals(devicename)){
	        		imgCover=(ImageView) gridview.getChildAt(i).findViewById(R.id.hc_item_img);
	        		break;
	        	}
	        }
	        return imgCover;
    	}
    	return null;
    }

    /*
     * 获取各个listview，gridview中与设备对应的子view
     */
    public ImageView findChildView(String deviceno,ListView listview) {
    	SmartControlDevice device=mDeviceService.getDeviceByNumber(deviceno);
    	if(device==null) return null;
    	String devicename=device.getName();
        int count=listview.getChildCount();
        ImageView imgCover=null;
        for(int i=0;i<count;i++){
        	TextView tv=(TextView) listview.getChildAt(i).findViewById(R.id.hc_item_txt);
        	if(tv.getText().toString().equals(devicename)){
        		imgCover=(ImageView) listview.getChildAt(i).findViewById(R.id.hc_item_img);
        		break;
        	}
        }
        return imgCover;
    }
    
    public ImageView findChildView(SmartControlDevice device,String deviceno,ListView listview) {
    	// This overload does not check device for null, so the caller must pass a non-null device.
    	String devicename=device.getName();
        int count=listview.getChildCount();
        ImageView imgCover=null;
        for(int i=0;i<count;i++){
        	TextView tv=(TextView) listview.getChildAt(i).findViewById(R.id.hc_item_txt);
        	if(tv.getText().toString().equals(devicename)){
        		imgCover=(ImageView) listview.getChildAt(i).findViewById(R.id.hc_item_img);
        		break;
        	}
        }
        return imgCover;
    }
}
