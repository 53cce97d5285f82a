package com.smarthome.phone.house;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;

import com.smarthome.model.House;
import com.smarthome.model.HouseDeviceConfig;
import com.smarthome.model.HouseSceneConfig;
import com.smarthome.phone.util.Const;
import com.smarthome.services.IHouseService;
import com.smarthome.services.ServiceManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 房型管理:房型图(Const.SYSTEM_CACHE_PATH/房型名.png,没有时用默认图)和设备、场景在房型上的位置.
 * getHouseBitmap(String)和getDefaultPic()同时设定当前图,getHouseBitmap()返回当前图.
 */
public class HouseManager {

	private static HouseManager mInstance = null;

	private Context mContext = null;
	private final HashMap<String, Bitmap> mHouseBitmaps = new HashMap<String, Bitmap>();
	private Bitmap mDefaultPic = null;
	private Bitmap mCurrentPic = null;

	public static synchronized HouseManager getInstance() {
		if (mInstance == null) {
			mInstance = new HouseManager();
		}
		return mInstance;
	}

	public static synchronized void destroy() {
		mInstance = null;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	private IHouseService service() {
		return ServiceManager.getHouseService();
	}

	public HashSet<String> getAllHouse() {
		HashSet<String> names = new HashSet<String>();
		List<House> houses = service().getAllHouse();
		if (houses != null) {
			for (House h : houses) {
				if (h.getName() != null && h.getName().length() > 0) {
					names.add(h.getName());
				}
			}
		}
		return names;
	}

	public Bitmap getHouseBitmap() {
		return mCurrentPic != null ? mCurrentPic : getDefaultPic();
	}

	public Bitmap getHouseBitmap(String houseName) {
		Bitmap bm = houseName == null ? null : mHouseBitmaps.get(houseName);
		if (bm == null && houseName != null && Const.SYSTEM_CACHE_PATH != null) {
			bm = BitmapFactory.decodeFile(Const.SYSTEM_CACHE_PATH + File.separator + houseName + ".png");
			if (bm != null) {
				mHouseBitmaps.put(houseName, bm);
			} else {
				Log.d("DIGITALHOME_HOUSE", "房型图不存在: " + houseName);
			}
		}
		if (bm == null) {
			return getDefaultPic();
		}
		mCurrentPic = bm;
		return bm;
	}

	public Bitmap getDefaultPic() {
		if (mDefaultPic == null) {
			int w = 480;
			if (mContext != null) {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				w = Math.min(dm.widthPixels, dm.heightPixels);
			}
			mDefaultPic = Bitmap.createBitmap(w, w * 3 / 4, Bitmap.Config.ARGB_8888);
			mDefaultPic.eraseColor(Color.WHITE);
		}
		mCurrentPic = mDefaultPic;
		return mDefaultPic;
	}

	public void updateDevice(HouseDeviceConfig deviceConfig) {
		service().updateDevice(deviceConfig);
	}

	public void updateDevice(List<HouseDeviceConfig> deviceConfigs) {
		for (HouseDeviceConfig dc : deviceConfigs) {
			service().updateDevice(dc);
		}
	}

	public void updateScene(HouseSceneConfig sceneConfig) {
		service().updateScene(sceneConfig);
	}
}
