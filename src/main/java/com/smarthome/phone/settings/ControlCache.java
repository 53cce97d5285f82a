package com.smarthome.phone.settings;

import android.content.Context;
import android.util.Log;

import com.smarthome.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存网关下载的control.json(com > device > content > value > key),权限修改时由ControlJsonUtil写回.
 */
public class ControlCache {

	private static ControlCache mInstance = null;

	private List<ComBean> mComList = new ArrayList<ComBean>();

	public static synchronized ControlCache getInstance() {
		if (mInstance == null) {
			mInstance = new ControlCache();
		}
		return mInstance;
	}

	/**
	 * 从下载目录(getFilesDir)读取control.json;文件缺失或解析失败时缓存为空.
	 */
	public void loadData(Context context) {
		String json = FileUtil.readFile(context.getFilesDir().getPath() + File.separator + "control.json");
		List<ComBean> list = new ArrayList<ComBean>();
		if (json != null && json.length() > 0) {
			try {
				list = new ControlJsonUtil().read(json);
			} catch (Exception e) {
				Log.d("DIGITALHOME_SETTINGS", "control.json解析失败: " + e);
			}
		}
		mComList = list;
	}

	public List<ComBean> getComList() {
		return mComList;
	}

	public static class ComBean {
		private long com;
		private final List<DeviceBean> deviceList = new ArrayList<DeviceBean>();

		public long getCom() {
			return com;
		}

		public void setCom(long com) {
			this.com = com;
		}

		public List<DeviceBean> getDeviceList() {
			return deviceList;
		}
	}

	public static class DeviceBean {
		private String category;
		private String type;
		private String method;
		private final List<ContentBean> contentList = new ArrayList<ContentBean>();

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getMethod() {
			return method;
		}

		public void setMethod(String method) {
			this.method = method;
		}

		public List<ContentBean> getContentList() {
			return contentList;
		}
	}

	public static class ContentBean {
		private String property;
		private final List<ValueBean> valueList = new ArrayList<ValueBean>();

		public String getProperty() {
			return property;
		}

		public void setProperty(String property) {
			this.property = property;
		}

		public List<ValueBean> getValueList() {
			return valueList;
		}
	}

	public static class ValueBean {
		private String name;
		private String value;
		private String prio;
		private final List<KeyBean> keyList = new ArrayList<KeyBean>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setPrio(String prio) {
			this.prio = prio;
		}

		public List<KeyBean> getKeyList() {
			return keyList;
		}
	}

	public static class KeyBean {
		private String name;
		private String value;
		private String query;
		private String backkey;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getQuery() {
			return query;
		}

		public void setQuery(String query) {
			this.query = query;
		}

		public String getBackkey() {
			return backkey;
		}

		public void setBackkey(String backkey) {
			this.backkey = backkey;
		}
	}
}
