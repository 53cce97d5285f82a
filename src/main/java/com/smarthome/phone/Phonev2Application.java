/*
 * Application object that keeps a list of the activities registered with it, so they can be
 * finished together. Phonev2BaseActivity adds itself in onCreate and removes itself in onDestroy.
 * exitApp finishes every tracked activity, then sets the SDK guard flag and stops the SDK.
 */
package com.smarthome.phone;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.smarthome.SmartHomeSDKMananger;

import java.util.ArrayList;
import java.util.List;

public class Phonev2Application extends Application {

	private List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("DIGITALHOME_HOMEPAGE", "创建application！");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.d("DIGITALHOME_HOMEPAGE", "application terminated！");
	}

	public void addActivity(Activity actv) {
		Log.d("DIGITALHOME_HOMEPAGE", "增加activity:" + actv.getPackageName() + ", " + actv.getLocalClassName());
		mActivityList.add(actv);
	}

	public void removeActivity(Activity actv) {
		// An activity that was never added, or was already cleared by finishAllActivities, is
		// ignored instead of being logged as removed.
		if(mActivityList.contains(actv)) {
			Log.d("DIGITALHOME_HOMEPAGE", "移除activity:" + actv.getPackageName() + ", " + actv.getLocalClassName());
			mActivityList.remove(actv);
		}
	}

	/**
	 * The activity is finished even if it is not tracked; the list is trimmed only when it holds
	 * the activity.
	 */
	public void finishActivity(Activity actv) {
		actv.finish();
		if(mActivityList.contains(actv)) {
			mActivityList.remove(actv);
		}
	}

	public void finishAllActivities() {
		Log.d("DIGITALHOME_HOMEPAGE", "正在结束所有已经启动的activity");
		// finish() only schedules destruction, so onDestroy and its removeActivity call run later
		// on the main thread and do not change the list during this loop.
		for (Activity actv : mActivityList) {
			actv.finish();
		}

		// After clearing, the later removeActivity calls from each finished activity's onDestroy
		// find nothing to remove.
		mActivityList.clear();
		Log.d("DIGITALHOME_HOMEPAGE", "所有activity已经结束！");
	}

	public void exitApp() {
		finishAllActivities();
		// The guard flag is set before stopSDK runs.
		SmartHomeSDKMananger.setWillStopGuard(true);
		SmartHomeSDKMananger.stopSDK();
	}
}
