/*
 * Holds the background music panel's key labels and builds, on the first call, one shared list of
 * 42: power, mute, 31 volume steps, four playback commands and four sources. Later calls return
 * the same list object, so any change a caller makes to it is seen by every other caller.
 */
package com.smarthome.control.device;

import java.util.LinkedList;
import java.util.List;

/**
 * 背景音乐遥控面板类
 */
public class BackgroundMusicPanel {

	public static final String OFF = "关";
	public static final String ON = "开";

	/**
	 * Volume labels run from 0 to 30, giving 31 steps, each the text 音量 followed by the level
	 * number.
	 */
	public static final String VOICE_0 = "音量0";
	public static final String VOICE_1 = "音量1";
	public static final String VOICE_2 = "音量2";
	public static final String VOICE_3 = "音量3";
	public static final String VOICE_4 = "音量4";
	public static final String VOICE_5 = "音量5";
	public static final String VOICE_6 = "音量6";
	public static final String VOICE_7 = "音量7";
	public static final String VOICE_8 = "音量8";
	public static final String VOICE_9 = "音量9";
	public static final String VOICE_10 = "音量10";
	public static final String VOICE_11 = "音量11";
	public static final String VOICE_12 = "音量12";
	public static final String VOICE_13 = "音量13";
	public static final String VOICE_14 = "音量14";
	public static final String VOICE_15 = "音量15";
	public static final String VOICE_16 = "音量16";
	public static final String VOICE_17 = "音量17";
	public static final String VOICE_18 = "音量18";
	public static final String VOICE_19 = "音量19";
	public static final String VOICE_20 = "音量20";
	public static final String VOICE_21 = "音量21";
	public static final String VOICE_22 = "音量22";
	public static final String VOICE_23 = "音量23";
	public static final String VOICE_24 = "音量24";
	public static final String VOICE_25 = "音量25";
	public static final String VOICE_26 = "音量26";
	public static final String VOICE_27 = "音量27";
	public static final String VOICE_28 = "音量28";
	public static final String VOICE_29 = "音量29";
	public static final String VOICE_30 = "音量30";
	/**
	 * Mute is listed third, ahead of the volume steps, rather than after them where it is
	 * declared.
	 */
	public static final String MUTE = "静音";
	
	public static final String PAUSE = "暂停";
	public static final String PLAY = "播放";
	public static final String NEXT = "下一曲";
	public static final String PREVOIUS = "上一曲";
	
	public static final String AUX1 = "AUX1";
	public static final String FM = "FM";
	public static final String MP3 = "MP3";
	public static final String AUX2 = "AUX2";

	/**
	 * Stays null until getKeys first runs; protected, so it is reachable from subclasses and from
	 * this package.
	 */
	protected static List<String> keys;

	public static List<String> getKeys() {
		if (null == keys) {
			keys = new LinkedList<String>();
			
			// The order of adds is the order callers see: on, off and mute first, then volumes
			// ascending, then playback, then sources.
			keys.add(ON);
			keys.add(OFF);
			keys.add(MUTE);
			keys.add(VOICE_0);
			keys.add(VOICE_1);
			keys.add(VOICE_2);
			keys.add(VOICE_3);
			keys.add(VOICE_4);
			keys.add(VOICE_5);
			keys.add(VOICE_6);
			keys.add(VOICE_7);
			keys.add(VOICE_8);
			keys.add(VOICE_9);
			keys.add(VOICE_10);
			keys.add(VOICE_11);
			keys.add(VOICE_12);
			keys.add(VOICE_13);
			keys.add(VOICE_14);
			keys.add(VOICE_15);
			keys.add(VOICE_16);
			keys.add(VOICE_17);
			keys.add(VOICE_18);
			keys.add(VOICE_19);
			keys.add(VOICE_20);
			keys.add(VOICE_21);
			keys.add(VOICE_22);
			keys.add(VOICE_23);
			keys.add(VOICE_24);
			keys.add(VOICE_25);
			keys.add(VOICE_26);
			keys.add(VOICE_27);
			keys.add(VOICE_28);
			keys.add(VOICE_29);
			keys.add(VOICE_30);
			// Playback commands follow the volumes in the order pause, play, next, previous.
			keys.add(PAUSE);
			keys.add(PLAY);
			keys.add(NEXT);
			keys.add(PREVOIUS);
		
			// Input sources come last, in the order AUX1, FM, MP3, AUX2.
			keys.add(AUX1);
			keys.add(FM);
			keys.add(MP3);
			keys.add(AUX2);
		}
		return keys;
	}
}
