/*
 * Builds Intents for the SDK's events and sends them through LocalBroadcastManager, so only
 * receivers registered in the same process get them. Every method except one overload takes its
 * context from SmartHomeSDK.getContext(). When that context is null, before initSDK or after
 * destorySDK, the intent is dropped without any error. Device state methods share the action
 * CONTROL_DEV_STATE and always carry the device id, plus per-kind extras keyed by
 * IntentParameters. Bind, transport config and join-network reports use their own actions and
 * partly literal keys.
 */
package com.smarthome.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.smarthome.SmartHomeSDK;

/**
 * 发送广播
 */
public class BroadcastSender {

	/**
	 * General device state report with id, type and state extras.
	 */
	public static void sendDeviceStateBroadcast(String devId, String devType,
			String state) {
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_STATE, state);

		// The context is read before sending; the intent is built even when it turns out to be
		// null.
		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}
	}
	
	/**
	 * Sends only the device id, so receivers get null for the type and state extras when they read
	 * them as strings.
	 */
	public static void sendDeviceStateBroadcast(String devId) {
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}
	}
	    
	/**
	 * Uses the separate CONTROL_INSTRUCT_STATE action, with the instruction under the key
	 * "instruct".
	 */
	public static void sendInstructBroadcast(String instruct) {
		Intent intent = new Intent(BroadCast.CONTROL_INSTRUCT_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.INSTRUCT, instruct);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}
	}

	/**
	 * 回执信息广播
	 */
	public static void sendDeviceStateBroadcast(Context context, String devId,
			String devType, String state) {
		// Same action and extras as the three-argument overload, but sent through the given
		// context, so it still works when SmartHomeSDK holds no instance.
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_STATE, state);

		if (null != context) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}

	}

	/**
	 * 传感器设备状态返回信息
	 */
	public static void sendSensorStateBroadcast(String devId, String devType,
			String sensorType, String state, String sensorSampling) {
		// Sensor report: adds the sensor type and sampling value to the general state extras.
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		intent.putExtra(BroadcastSender.IntentParameters.SENSOR_TYPE,
				sensorType);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_STATE, state);
		intent.putExtra(BroadcastSender.IntentParameters.SENSOR_SAMPLING,
				sensorSampling);
		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}

	}

	/**
	 * 空调控制组件状态返回信息
	 */
	public static void sendAcControlAssyStateBroadcast(String devId,
			String devType, String workModel, String windSwinging,
			String windSpeed, String temperature) {
		// Air conditioner component report: work mode, wind swing, wind speed and temperature each
		// go under their own key, with no state extra.
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		intent.putExtra(
				BroadcastSender.IntentParameters.AC_CONTROL_ASSY_WORK_MODEL,
				workModel);
		intent.putExtra(
				BroadcastSender.IntentParameters.AC_CONTROL_ASSY_WIND_SWING,
				windSwinging);
		intent.putExtra(
				BroadcastSender.IntentParameters.AC_CONTROL_ASSY_WIND_SPEED,
				windSpeed);
		intent.putExtra(
				BroadcastSender.IntentParameters.AC_CONTROL_ASSY_TEMPERATURE,
				temperature);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}

	}

	public static void sendMulteFunctionControllerStateBroadcast(String devId,
			String devType, String ioState, String workModel, String value) {
		// Multi-function controller report: IO state, work mode and value extras alongside id and
		// type.
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		intent.putExtra(
				BroadcastSender.IntentParameters.MULTI_FUNCTION_CONTROLLER_IOSTATE,
				ioState);
		intent.putExtra(
				BroadcastSender.IntentParameters.MULTI_FUNCTION_CONTROLLER_WORK_MODEL,
				workModel);
		intent.putExtra(
				BroadcastSender.IntentParameters.MULTI_FUNCTION_CONTROLLER_VALUE,
				value);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}
	}

	public static void sendZIGBEETOTTLIOStateBroadcast(String devId,
			String devType, String data1, String data2) {
		// Two data values under separate keys, sent on the shared device state action.
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		intent.putExtra(
				BroadcastSender.IntentParameters.ZIGBEE_TO_TTL_IO_DATA1,
				data1);
		intent.putExtra(
				BroadcastSender.IntentParameters.ZIGBEE_TO_TTL_IO_DATA2,
				data2);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}
	}

	public static void sendDATATRANSMISSIONMODULEStateBroadcast(String devId,
			String devType, String data) {
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		// The key constant's value ends in "DTA", so receivers must read it through the constant
		// and not a retyped string.
		intent.putExtra(
				BroadcastSender.IntentParameters.DATA_TRANSMISSION_MODULE_DATA,
				data);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}

	}

	public static void sendALARMINGDEVICEDATAStateBroadcast(String devId,
			String devType, String alarmType, String data) {
		Intent intent = new Intent(BroadCast.CONTROL_DEV_STATE);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		// Alarm type and alarm data are sent as two separate extras.
		intent.putExtra(
				BroadcastSender.IntentParameters.ALARMING_DEVICE_ALARM_TYPE,
				alarmType);
		intent.putExtra(
				BroadcastSender.IntentParameters.ALARMING_DEVICE_DATA, data);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}

	}

	/**
	 * Bind results use their own action. The port is a long, so receivers must read it with
	 * getLongExtra.
	 */
	public static void sendDeviceBindBroadcast(String devId, String devType,
			String bindState, String value, long port) {
		Intent intent = new Intent(BroadCast.DEVICE_BIND);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		intent.putExtra(
				BroadcastSender.IntentParameters.DEVICE_BIND_STATE, bindState);
		intent.putExtra("port", port);
		// "port" and "value" are literal keys that are not part of IntentParameters.
		intent.putExtra("value", value);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}
	}

	/**
	 * Serial transport settings (status, baud, verify, stop) are sent as strings under literal
	 * keys.
	 */
	public static void sendDatatransportConfigBroadcast(String devId,
			String devType, String status, String baud, String verify,
			String stop) {
		Intent intent = new Intent(BroadCast.DATATRANSPORT_CONFIG);

		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_ID, devId);
		intent.putExtra(BroadcastSender.IntentParameters.DEVICE_TYPE, devType);
		intent.putExtra("status", status);
		intent.putExtra("baud", baud);
		intent.putExtra("verify", verify);
		intent.putExtra("stop", stop);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}
	}

	/**
	 * 允许入网回执
	 */
	public static void sendAllowJoinReportBroadcast(String port,
			String cmdType, String data) {
		// Here "port" is a String, while the bind broadcast sends "port" as a long, so the same
		// key carries different types on different actions.
		Intent intent = new Intent(BroadCast.JOIN_NETWORK_REPORT);

		intent.putExtra("port", port);
		intent.putExtra("cmd", cmdType);
		intent.putExtra("data", data);

		if (null != SmartHomeSDK.getContext()) {
			LocalBroadcastManager.getInstance(SmartHomeSDK.getContext())
					.sendBroadcast(intent);
		}
	}

	/**
	 * Extra keys shared by BroadcastSender and its receivers. A receiver must use the same
	 * constant to read what a sender method wrote.
	 */
	public interface IntentParameters
	{
		public static final String DEVICE_STATE = "state";
		public static final String DEVICE_TYPE = "devType";
		public static final String DEVICE_ID = "devId";
		public static final String SENSOR_SAMPLING = "sensor_sampling";
		public static final String SENSOR_TYPE = "sensor_type";
		public static final String INSTRUCT = "instruct";
		public static final String AC_CONTROL_ASSY_WORK_MODEL = "AC_CONTROL_ASSY_WORK_MODEL";
		public static final String AC_CONTROL_ASSY_WIND_SWING = "AC_CONTROL_ASSY_WIND_SWING";
		public static final String AC_CONTROL_ASSY_WIND_SPEED = "AC_CONTROL_ASSY_WIND_SPEED";
		public static final String AC_CONTROL_ASSY_TEMPERATURE = "AC_CONTROL_ASSY_TEMPERATURE";
		public static final String MULTI_FUNCTION_CONTROLLER_IOSTATE = "MULTI_FUNCTION_CONTROLLER_IOSTATE";
		public static final String MULTI_FUNCTION_CONTROLLER_WORK_MODEL = "MULTI_FUNCTION_CONTROLLER_WORK_MODEL";
		public static final String MULTI_FUNCTION_CONTROLLER_VALUE = "MULTI_FUNCTION_CONTROLLER_VALUE";
		public static final String ZIGBEE_TO_TTL_IO_DATA1 = "ZIGBEE_TO_TTL_IO_DATA1";
		public static final String ZIGBEE_TO_TTL_IO_DATA2 = "ZIGBEE_TO_TTL_IO_DATA2";
		/**
		 * The value spells "DTA", not the "DATA" in the constant's name.
		 */
		public static final String DATA_TRANSMISSION_MODULE_DATA = "DATA_TRANSMISSION_MODULE_DTA";
		public static final String ALARMING_DEVICE_ALARM_TYPE = "ALARMING_DEVICE_ALARM_TYPE";
		public static final String ALARMING_DEVICE_DATA = "ALARMING_DEVICE_DATA";
		public static final String DEVICE_BIND_STATE = "DEVICE_BIND_STATE";
	}
}
