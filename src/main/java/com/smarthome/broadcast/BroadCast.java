/*
 * Constants shared by the SDK's broadcasts: action strings, extra keys and integer codes.
 * Interface fields are implicitly public, static and final. The top-level fields are action names,
 * and each nested interface groups one feature's action with its extra keys and codes.
 */
package com.smarthome.broadcast;

public interface BroadCast {

	static final String NEWORK_CONNECT_STATE = "com.smarthome.NETWORKSTATE" ;

	static final String SCENCE_EXCUTE = "com.smarthome.SCENCE_EXCUTE" ;


	static final String MONITOR_IPC = "com.smarthome.phone.monitor.ipc";

	static final String MONITOR_REFLUSH_UI = "com.smarthome.REFLUSH_MONITOR_UI";

	static final String CONTROL_INSTRUCT_STATE = "com.smarthome.control.instruct_state" ;

	/**
	 * BroadcastSender uses this one action for every kind of device state report, so receivers
	 * tell device kinds apart by which extras are present.
	 */
	static final String CONTROL_DEV_STATE = "com.smarthome.control.dev_state" ;

	static final String NORMAL_DOORLOCK_ALEART = "com.smarthome.control.normal.aleart" ;
	
	static final String SERIOUSNESS_DOORLOCK_ALEART = "com.smarthome.control.seriousnessdoorlock.aleart" ;

	static final String DOORLOCK_ALEART = "com.smarthome.control.doorlock.aleart" ;

	static final String DOORLOCK_ALEART2 = "com.smarthome.control.doorlock.aleart2" ;

	/**
	 * Sent by BroadcastSender.sendAllowJoinReportBroadcast with "port", "cmd" and "data" extras.
	 */
	static final String JOIN_NETWORK_REPORT = "com.smarthome.join.network.report" ;	

	/**
	 * Sent by BroadcastSender.sendDeviceBindBroadcast.
	 */
	static final String DEVICE_BIND = "com.smarthome.device.bind" ;		
	
	/**
	 * Sent by BroadcastSender.sendDatatransportConfigBroadcast with "status", "baud", "verify" and
	 * "stop" extras.
	 */
	static final String DATATRANSPORT_CONFIG = "com.smarthome.device.datatransport.config" ;

	static final String LOGIN_AUTHENTICATION = "com.smarthome.authentication" ;
	
	static final String GUARD_DISCONNECTED_BOARDCAST = "com.smarthome.guard.ACTION" ;
	
	static final String GUARD_NOTIFICATION_EXIT_CLICK_BROADCAST = "com.smarthome.guard.ACTION.exit" ;


		/**
		 * Configuration download action names; they all share the
		 * "com.smarthome.downlaod.download." prefix spelled as written.
		 */
		static final String DOWNLOAD_CFG_STATE="com.smarthome.downlaod.download.cfg_state";
		static final String DOWNLOAD_CFG_CONTROL="com.smarthome.downlaod.download.cfg_CONTROL";
		static final String DOWNLOAD_CFG_DEVICE="com.smarthome.downlaod.download.cfg_DEVICE";

	/**房间配置***/
	static final String DOWNLOAD_CFG_ROOM="com.smarthome.downlaod.download.cfg_ROOM";


	/**场景配置***/
	static final String DOWNLOAD_CFG_SCENE="com.smarthome.downlaod.download.cfg_SCENE";

		/***文件下载与上传***/
		static final String DOWNLOAD_FILE="com.smarthome.downlaod.download.download_file";
		/**
		 * The progress actions for file download and upload pair with the actions on the
		 * neighboring lines.
		 */
		static final String DOWNLOAD_FILE_PROGRESS="com.smarthome.downlaod.download.download_file_progress";
		static final String UPLOAD_FILE="com.smarthome.upload.upload_file";
		static final String UPLOAD_FILE_PROGRESS="com.smarthome.upload.upload_file_progress";


	/*认证模块结果返回*/
	interface Auth {

		/**
		 * Authentication results arrive on this action. The extras carry the result, an operation
		 * type taken from the codes below (2 to 6), data, and sync date fields.
		 */
		static final String ACTION_BROADCAST = "com.smarthome.broadcast.ACTION.auth";

		static final String EXTRA_RESULT = "auth.result";

		static final String EXTRA_TYPE = "auth.type";

		static final String EXTRA_DATA = "auth.data";

		static final String EXTRA_SYNC_DATE = "auth.sync.date" ;

		static final String EXTRA_SYNC_DATE_STATE = "auth.sync.date.state" ;

		// 修改密码
		static final int TYPE_MODIFIY_PWD = 5;

		// 添加用户
		static final int TYPE_ADD_USER = 2;

		// 删除用户
		static final int TYPE_DELETE_USER = 3;

		// 恢复默认密码
		static final int TYPE_RESET_PWD = 4;

		// 查询用户
		static final int TYPE_QUERY_USER = 6;
	}

	/*登录信息返回*/
	interface Login {
		static final String ACTION = "com.smarthome.broadcast.ACTION.login";

		static final String EXTRA_RESULT = "login.result";

		/**
		 * Login uses 4096 and 4097, and Security and Timer reuse 4096 for their own types, so a
		 * code only has meaning together with its action.
		 */
		static final int RESULT_LOGIN_SUCCESS = 4096;

		static final int RESULT_LOGIN_FAIL = 4097;
	}

	//报警信息
	interface Security {
		static final String ACTION = "com.smarthome.broadcast.ACTION.security";

		static final String MSG_TYPE = "security.type";

		static final int TYPE_SECURITY = 4096;
		
		static final int TYPE_ALARM = 4097;

		/**
		 * Extra key for the alarm count; its name is spelled "EXTAR" as written.
		 */
		static final String EXTAR_ALARM_COUNT = "alarm.count" ;
	}

	//定时器消息
	interface Timer {
		static final String ACTION = "com.smarthome.broadcast.ACTION.timer" ;

		static final String MSG_TYPE = "timer.type" ;

		/**
		 * Timer events use this code in the MSG_TYPE extra, with the payload under EXTRA_DATA.
		 */
		static final int TYPE_TIMER_OCCURED = 4096 ;
		
		static final String EXTRA_DATA = "timer.data" ;
	}

	interface Extra{
		/**
		 * Same string as BroadcastSender.IntentParameters.DEVICE_STATE, so either constant reads
		 * the same extra.
		 */
		static final String STATE = "state";
	}
}
