/*
 * Turns security operations into protocol command strings built by CMD, logs each under the
 * DIGITALHOME_PROTOCOL tag, and passes it to addDeviceControlTask on the server returned by
 * CentralAdministration.getServer(). The methods share no state, so they can be called in any
 * order. Each one that sends a command does the same three steps: build, log, submit.
 */
package com.smarthome.security.SDK.proxy;

import android.util.Log;

import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.security.SDK.CMD.CMD;
import com.smarthome.security.SDK.ISecurityOperation;

public class ProxySecurityOperation implements ISecurityOperation {
  @Override
  public void getActionPic(String fileName) {
  }

  @Override
  public void getActionVideo(String fileName) {
  }

  @Override
  public void updateSetting(String probe, String triggerCameraNumber, String isTriggerRecord,
                            String recordTime, String isTriggerCapture, String captureInterval,
                            String captureTimes, String isTriggerAlarmOut, String alarmTime) {
    // All nine settings are passed through as strings with no parsing or range checks here, so CMD
    // receives exactly what the caller gave.
    String cmd =
        CMD.creatSecuritySettingCMD(probe, triggerCameraNumber, isTriggerRecord, recordTime,
            isTriggerCapture, captureInterval, captureTimes, isTriggerAlarmOut, alarmTime);
    Log.d("DIGITALHOME_PROTOCOL", cmd);
    // Uses the one-argument addDeviceControlTask, while AuthenticationManager calls the
    // two-argument form with 1.
    CentralAdministration.getServer().addDeviceControlTask(cmd);
  }

  @Override
  public void deleteAlermMsg(String device, String msgId) {
    String cmd = CMD.getDeleteMsgById(device, msgId);
    Log.d("DIGITALHOME_PROTOCOL", cmd);
    CentralAdministration.getServer().addDeviceControlTask(cmd);
  }

  @Override
  public void queryDeploymentState(String device) {
    String cmd = CMD.getQueryDeploymentStateCmd(device, "FF");
    Log.d("DIGITALHOME_PROTOCOL", cmd);
    CentralAdministration.getServer().addDeviceControlTask(cmd);
  }

  @Override
  public void queryAlermFileVersion() {
    // Takes no device; both builder arguments are the fixed "FF".
    String cmd = CMD.getQueryAlermFileVersionCmd("FF", "FF");
    Log.d("DIGITALHOME_PROTOCOL", cmd);
    CentralAdministration.getServer().addDeviceControlTask(cmd);
  }

  @Override
  public void deployment(String device) {
    // withdrawDeployment uses the same CMD.deployment builder; the only difference is the second
    // argument, "00" here and "01" there.
    String cmd = CMD.deployment(device, "00", "FF");
    Log.d("DIGITALHOME_PROTOCOL", cmd);
    CentralAdministration.getServer().addDeviceControlTask(cmd);
  }

  @Override
  public void withdrawDeployment(String device) {
    String cmd = CMD.deployment(device, "01", "FF");
    Log.d("DIGITALHOME_PROTOCOL", cmd);
    CentralAdministration.getServer().addDeviceControlTask(cmd);
  }

  @Override
  public void cancleAlerm(String device) {
    String cmd = CMD.getCancleAlermCMD(device, "FF");
    Log.d("DIGITALHOME_PROTOCOL", cmd);
    CentralAdministration.getServer().addDeviceControlTask(cmd);
  }
}
