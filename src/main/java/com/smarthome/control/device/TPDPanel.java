/*
 * Declares the button labels of an AV control panel and returns them in display order through
 * getKeys. getKeys builds one shared list on its first call and returns that same instance
 * afterwards. The list order differs from the order in which the constants are declared. It is the
 * list, not the field order, that decides how the buttons come out.
 */
package com.smarthome.control.device;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 智能AV控制面板
 *
 */
public class TPDPanel {
	public static final String SWITCH = "开关";
	public static final String STOP = "停止";
	public static final String PAUSE = "暂停";
	public static final String PLAY = "播放";
	public static final String FARWARD = "快进";
	public static final String REVERSE = "快退";
	public static final String LEFT = "左";
	public static final String RIGHT = "右";
	public static final String UP = "上";
	public static final String DOWN = "下";
	public static final String OK = "OK";
	public static final String LOOP = "_/__";
	public static final String BACK = "返回";
	public static final String PREVOIUS = "上一曲";
	public static final String NEXT = "下一曲";
	public static final String IN_OUT_HOUSE = "进出仓";
	public static final String MUTE = "静音";
	public static final String CHANNEL_PLUS = "频道加";
	public static final String CHANNEL_MINUS = "频道减";
	public static final String VOICE_PLUS = "音量加";
	public static final String VOICE_MINUS = "音量减";
	public static final String MENU = "菜单";
	public static final String LIKE = "喜爱";
	public static final String PIP = "画中画";
	public static final String SOUNDTRACK = "声道";
	public static final String CHOOSE = "频道选择";
	public static final String INPUT = "Input";
	public static final String NUMBER_0 = "0";
	public static final String NUMBER_1 = "1";
	public static final String NUMBER_2 = "2";
	public static final String NUMBER_3 = "3";
	public static final String NUMBER_4 = "4";
	public static final String NUMBER_5 = "5";
	public static final String NUMBER_6 = "6";
	public static final String NUMBER_7 = "7";
	public static final String NUMBER_8 = "8";
	public static final String NUMBER_9 = "9";

	/**
	 * Shared list, null until getKeys runs. It is protected and not final, so a list assigned here
	 * from the package or a subclass is what getKeys returns.
	 */
	protected static List<String> keys;

	public static List<String> getKeys() {
		// Built once, in this order: 25 function keys, then the digits 1 to 9 followed by 0, then
		// LOOP and CHOOSE, 37 entries in all. Each of the 37 declared constants appears exactly
		// once.
		if (keys == null) {
			keys = new LinkedList<String>();
			keys.add(SWITCH);
			keys.add(MUTE);
			keys.add(REVERSE);
			keys.add(FARWARD);
			keys.add(PREVOIUS);
			keys.add(NEXT);
			keys.add(IN_OUT_HOUSE);
			keys.add(STOP);
			keys.add(PAUSE);
			keys.add(PLAY);
			keys.add(VOICE_PLUS);
			keys.add(VOICE_MINUS);
			keys.add(OK);
			keys.add(UP);
			keys.add(DOWN);
			keys.add(LEFT);
			keys.add(RIGHT);
			keys.add(CHANNEL_PLUS);
			keys.add(CHANNEL_MINUS);
			keys.add(MENU);
			keys.add(BACK);
			keys.add(INPUT);
			keys.add(SOUNDTRACK);
			keys.add(LIKE);
			keys.add(PIP);
			keys.add(NUMBER_1);
			keys.add(NUMBER_2);
			keys.add(NUMBER_3);
			keys.add(NUMBER_4);
			keys.add(NUMBER_5);
			keys.add(NUMBER_6);
			keys.add(NUMBER_7);
			keys.add(NUMBER_8);
			keys.add(NUMBER_9);
			keys.add(NUMBER_0);
			keys.add(LOOP);
			keys.add(CHOOSE);
		}
		return keys;
	}
}
