/*
 * Gathers the intent action strings the app broadcasts between its parts: room and scene UI
 * refreshes, timer control progress, file upload and download progress, push and response
 * messages, security alarm and settings updates, and demonstration room and TV controls. A
 * receiver matches a broadcast only when its filter uses exactly the same string as the sender, so
 * both sides should refer to these constants rather than retyping the values. Fields of an
 * interface are implicitly public, static and final, so they can be used as compile-time constants
 * anywhere.
 */
package com.smarthome.phone.broadcast;

public interface BroadCastConst {

	String ROOM_CHANGE_UI = "com.smarthome.ACTION_CHANGE_ROOM_UI";
	String ROOM_REFLUSH_UI = "com.smarthome.REFLUSH_ROOM_UI";
	String SCENCE_REFLUSH_UI = "com.smarthome.REFLUSH_SCENCE_UI";
	String CONTROL_SWITCH_ROOM = "com.smarthome.CONTROL_SWITCH_ROOM";
	String TIMING_START = "com.smarthome.alarm.clock.timimg";
	
	String CONTROL_TIMER_CONTROLING = "com.smarthome.CONTROL_TIMER_CONTROLING";
	String CONTROL_TIMER_TIME_OUT = "com.smarthome.CONTROL_TIMER_TIME_OUT";
	String DIALOAG_DISMISS = "com.smarthome.DIALOAG_DISMISS";
	
	String UPLOAD_FILE = "com.smarthome.upload.upload_file";
	String UPLOAD_FILE_PROGRESS = "com.smarthome.upload.upload_file_progress";
	
	String DOWNLOAD_FILE = "com.smarthome.downlaod.download.download_file";
	String DOWNLOAD_FILE_PROGRESS = "com.smarthome.downlaod.download.download_file_progress";
	String DOWNLOAD_CFG_STATE = "com.smarthome.downlaod.download.cfg_state";
	
	
	/**
	 * Unlike the rest, these two actions lie outside the com.smarthome namespace; any component
	 * sending or receiving them must use these exact strings.
	 */
	String PUSH_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	String RESPONSE = "bccsclient.action.RESPONSE";
	
	String SECURITY_ALERM = "com.smarthome.phone.security_alerm";
	String SECURITY_SETTING_FILE_VERSION_UPDATE = "com.smarthome.phone.security_setting_file_version_update";
	String SECURITY_ALERM_FILE_VERSION_UPDATE = "com.smarthome.phone.security_alerm_file_version_update";
	String SECURITY_UPDATE_SETTING_ERROR = "com.smarthome.phone.security_update_setting_error";
	String SECURITY_ACTION_FILE_DOWNLOAD = "com.smarthome.phone.security_action_file_download";
	
	/**
	 * Each demonstration TV command is a separate action, so a receiver must register a filter
	 * entry for every command it handles.
	 */
	String DEMOSTRATE_CONTROL_SWITCH_ROOM = "com.smarthome.phone.control.demonstrate.switch_room";
	
	//电视机控制
	//打开
	String DEMOSTRATE_TV_CONTROL_POWER_ON = "com.smarthome.phone.control.demonstrate.tvControl.powerOn";
	//关闭
	String DEMOSTRATE_TV_CONTROL_POWER_OFF ="com.smarthome.phone.control.demonstrate.tvControl.powerOff";
	//暂停
	String DEMOSTRATE_TV_CONTROL_PAUSE = "com.smarthome.phone.control.demonstrate.tvControl.pause";
	//播放
	String DEMOSTRATE_TV_CONTROL_PLAY = "com.smarthome.phone.control.demonstrate.tvControl.play";
	//静音
	String DEMOSTRATE_TV_CONTROL_MUTE = "com.smarthome.phone.control.demonstrate.tvControl.mute";
	//解除静音
	String DEMOSTRATE_TV_CONTROL_UNMUTE = "com.smarthome.phone.control.demonstrate.tvControl.unmute";
	//截屏
	String DEMOSTRATE_TV_CONTROL_SCREEN_SHOOT = "com.smarthome.phone.control.demonstrate.tvControl.screenShoot";
	//音量加
	String DEMOSTRATE_TV_CONTROL_VOLUME_UP = "com.smarthome.phone.control.demonstrate.tvControl.volumeUp";
	//音量减
	String DEMOSTRATE_TV_CONTROL_VOLUME_DOWN = "com.smarthome.phone.control.demonstrate.tvControl.volumeDown";
	//下一频道
	String DEMOSTRATE_TV_CONTROL_CHANNEL_UP = "com.smarthome.phone.control.demonstrate.tvControl.channelUp";
	//上一频道
	String DEMOSTRATE_TV_CONTROL_CHANNEL_DOWN = "com.smarthome.phone.control.demonstrate.tvControl.channelDown";
}
