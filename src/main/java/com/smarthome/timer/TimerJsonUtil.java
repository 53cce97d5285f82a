/*
 * Converts timers to and from the JSON array stored in crontab.json. read builds one Timer per
 * array element, and write emits the same keys, mapping id to number, scene to device name and
 * status to state, plus an instructions array of cmd and delay pairs. write then saves the text
 * with FileUtil. The repeat field is translated by the two private helpers between weekday
 * characters on the Timer side and comma-separated day numbers on the JSON side.
 */
package com.smarthome.timer;

import android.util.Log;

import com.smarthome.model.Instruct;
import com.smarthome.model.Timer;
import com.smarthome.tag.TAG;
import com.smarthome.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerJsonUtil {
	/**
	 * json解析 timer
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public List<Timer> read(String content) throws JSONException {
		List<Timer> timerList = new ArrayList<>();
		// Only content that is not a JSON array, or an element that is not an object, throws;
		// optString does not throw on missing keys.
		JSONArray timerJA = new JSONArray(content);
		for (int i = 0; i < timerJA.length(); i++) {
			JSONObject timerJO = timerJA.getJSONObject(i);
			Timer timer = new Timer();
			timer.setNumber(timerJO.optString("id"));//$NON-NLS-1$
			timer.setName(timerJO.optString("name"));//$NON-NLS-1$
			timer.setDeviceName(timerJO.optString("scene"));//$NON-NLS-1$
			timer.setDate(timerJO.optString("date"));//$NON-NLS-1$
			timer.setTime(timerJO.optString("time"));//$NON-NLS-1$
			timer.setRepeat(convertRepeatJson2Timer(timerJO.optString("repeat")));//$NON-NLS-1$
			timer.setState(timerJO.optString("status"));//$NON-NLS-1$

			JSONArray insJA = timerJO.optJSONArray("instructions");//$NON-NLS-1$
			List<Instruct> insList = new ArrayList<>();
			// The null check lets a timer with no instructions array get an empty instruct list
			// instead of failing.
			for (int j = 0; insJA != null && j < insJA.length(); j++) {
				JSONObject insJO = insJA.getJSONObject(j);
				Instruct ins = new Instruct();
				ins.setValue(insJO.optString("cmd"));//$NON-NLS-1$
				ins.setDelay(insJO.optString("delay"));//$NON-NLS-1$
				insList.add(ins);
			}
			timer.setInstructs(insList);
			timerList.add(timer);
		}
		Log.d(TAG.TAG_TIMER, "解析到 [ " + timerList.size() + " ] 个 timer");
		return timerList;
	}

	/**
	 * 写json timer for crontab.json
	 * 
	 * @param timerList
	 * @param filePath
	 * @throws JSONException
	 */
	public void write(List<Timer> timerList, String filePath) throws JSONException {
		Log.d(TAG.TAG_TIMER, "需要写[ " + timerList.size() + " ] 个 timer到" + filePath);
		JSONArray timerJA = new JSONArray();
		for (int i = 0; i < timerList.size(); i++) {
			JSONObject timerJO = new JSONObject();
			Timer timer = timerList.get(i);
			timerJO.put("id", timer.getNumber());//$NON-NLS-1$
			timerJO.put("name", timer.getName());//$NON-NLS-1$
			timerJO.put("scene", timer.getDeviceName());//$NON-NLS-1$
			timerJO.put("date", timer.getDate());//$NON-NLS-1$
			timerJO.put("time", timer.getTime());//$NON-NLS-1$
			timerJO.put("repeat", convertRepeatTimer2Json(timer.getRepeat()));//$NON-NLS-1$
			timerJO.put("status", timer.getState());//$NON-NLS-1$

			JSONArray insJA = new JSONArray();
			List<Instruct> instructs = timer.getInstructs();
			// getInstructs must not return null here, or this loop throws.
			for (int j = 0; j < instructs.size(); j++) {
				JSONObject insJO = new JSONObject();
				Instruct ins = instructs.get(j);
				insJO.put("cmd", ins.getValue());//$NON-NLS-1$
				insJO.put("delay", ins.getDelay());//$NON-NLS-1$
				insJA.put(insJO);
			}
			timerJO.put("instructions", insJA);//$NON-NLS-1$
			timerJA.put(timerJO);
		}
		FileUtil.WriteFile(timerJA.toString(), filePath);
	}

	/**
	 * 设备模式，转成json格式(for crontab.json)
	 * 
	 * @param timing
	 * @return
	 */
	private String convertRepeatTimer2Json(String timing) {
		String[] days = { "一", "二", "三", "四", "五", "六", "日" };//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$//$NON-NLS-7$
		StringBuilder sb = new StringBuilder();
		sb.append("");
		for (int i = 0; i < days.length; i++) {
			// Each weekday character found adds its position, Monday as 1 through Sunday as 7, so
			// "一三日" becomes "1,3,7".
			if (timing.contains(days[i])) {
				sb.append((i + 1) + ",");
			}
		}
		// With no day matched the result is "0"; otherwise the trailing comma is cut.
		return sb.length() == 0 ? "0" : sb.substring(0, sb.length() - 1);
	}
	
	/**
	 * 从 json格式的偏移模式，转成设备格式
	 * 
	 * @param json
	 * @return
	 */
	private String convertRepeatJson2Timer(String json) {
		String[] days = { "一", "二", "三", "四", "五", "六", "日" };//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$//$NON-NLS-7$
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < 8; i++) {
			// Each digit 1 to 7 found anywhere in the text selects that weekday, so "1,3,7" gives
			// "一三日" and "0" gives an empty string.
			if (json.contains(String.valueOf(i))) {
				sb.append(days[i - 1]);
			}
		}
		return sb.toString();
	}
}
