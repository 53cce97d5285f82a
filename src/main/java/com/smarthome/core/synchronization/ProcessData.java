/*
 * Holds, for each configuration type, the version stored locally and the version the gateway
 * reports, and decides which types need reloading. dealConfig reads the local versions from the
 * config file service and the gateway versions from the string passed to it. Each do method then
 * returns true when its pair differs, so dealConfig must run before any of them. The deal methods
 * hand each downloaded document to its parser. dealDevices clears the stored devices and
 * dealCrontab clears the cached timers before the new ones are stored.
 */
package com.smarthome.core.synchronization;

import android.content.Context;
import android.util.Log;

import com.smarthome.core.db.TimerCache;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.model.ConfigFile;
import com.smarthome.model.Timer;
import com.smarthome.services.ServiceManager;
import com.smarthome.timer.TimerJsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ProcessData {
				
		String localControlCfgVersion;
		String localMonitorCfgVersion;
		String localRoomCfgVersion;
		String localSceneCfgVersion;
		String localCrontabCfgVersion;
		private Context mContext = null;
		private boolean needUpdateRoomCatrgroy = false;
		String controlCfgVersion;
		String monitorCfgVersion;
		String roomCfgVersion;
		String sceneCfgVersion;
		String crontabCfgVersion;
		String doorLockCfgVersion;
		String localDoorLockCfgVersion;
		String doorLockAleartCfgVersion;
		String localDoorLockAleartCfgVersion;
		/**
		 * Gateway versions keyed by config name, set by dealConfig and returned by getVersion;
		 * null until dealConfig runs.
		 */
		private Map<String, ConfigFile> version;
		// 安防信息缓存
		String localSecurityDeviceCfgVersion;// 安防设备
		String localSecurityZoneCfgVersion;
		/**
		 * Static, so this local alarm version is shared by every ProcessData instance and kept
		 * between syncs.
		 */
		static String localSecurityAlermVersion;// 安防报警
		String securityDeviceCfgVersion;
		String securityZoneCfgVersion;
		String securityAlermVersion;

		public ProcessData(Context context) {
			mContext = context;
		}
		
        /**
         * A config type with no local file leaves its local version null, which makes its do
         * method return true. The gateway entries for control, ipc, room, scene, security,
         * securitynote and crontab are dereferenced without a null check, so str must list them.
         * Only doorlock and doorlocknote may be missing from str.
         */
        public void dealConfig(String str) throws Exception {
        	ConfigFile f = getConfigFile("control");
        	if(f != null){
        		localControlCfgVersion = f.getVersion();
        	}
        	f = getConfigFile("ipc");
        	if(f != null){
        		localMonitorCfgVersion = f.getVersion();
        	}
        	f = getConfigFile("doorlock");
        	if(f != null){
        		localDoorLockCfgVersion = f.getVersion();
        	}
        	f = getConfigFile("doorlocknote");
        	if(f != null){
        		localDoorLockAleartCfgVersion = f.getVersion();
        	}
        	f = getConfigFile("room");
        	if(f != null){
        		localRoomCfgVersion = f.getVersion();
        	}
        	f = getConfigFile("scene");
        	if(f != null){
        		localSceneCfgVersion = f.getVersion();
        	}
        	f = getConfigFile("security");
        	if(f != null){
        		localSecurityDeviceCfgVersion = f.getVersion();
        	}
        	f = getConfigFile("securitynote");
        	if(f != null){
        		localSecurityAlermVersion = f.getVersion();
        	}
        	f = getConfigFile("crontab");
        	if(f != null){
        		localCrontabCfgVersion = f.getVersion();
        	}
        	
        	version = FamilyServiceNodeCfgParseUtil.parseVersion(str);
        	
        	controlCfgVersion = version.get("control").getVersion();
        	monitorCfgVersion = version.get("ipc").getVersion();
        	roomCfgVersion = version.get("room").getVersion();
        	sceneCfgVersion = version.get("scene").getVersion();
        	securityDeviceCfgVersion = version.get("security").getVersion();
    		securityAlermVersion = version.get("securitynote").getVersion();
    		crontabCfgVersion = version.get("crontab").getVersion();
    		if(version.get("doorlock") != null){
            	doorLockCfgVersion = version.get("doorlock").getVersion();
        	}
    		if(version.get("doorlocknote") != null){
            	doorLockAleartCfgVersion = version.get("doorlocknote").getVersion();   
        	}
		}
		
		private ConfigFile getConfigFile(String name){
			ConfigFile conFile = ServiceManager.getConfigFileService().getConfigFileByName(name);
			return conFile;
		}
		
		public void dealDevices(String devStr) throws JSONException {	
			// All devices are deleted before parsing, so the document fully replaces the stored
			// devices.
			ServiceManager.getDeviceService().deleteAllDevices();
			ParseControlInfo.paserContorl(devStr);
			
		}
        
        public void dealMonitor(String cctData) throws Exception {
        	ParseMonitorInfo.parseMonitorInfo(cctData);
        }
        
        public void dealRoom(String roomStr) throws JSONException {
        	ParseRoomInfo.parseRoomInfo(roomStr);
		}
		public void dealDoorLockRole(String doorLockFigure) throws JSONException {
			ParseDoorlockRole.parseDoorlockRole(doorLockFigure);
		}
        public void dealDoorlockAleartMsg(String alermcfg) throws Exception {
        	DoorLockAleartMsgJsonUtil.readAlarm(alermcfg);
        }
        public void dealScene(String sceneStr, UploadNoticeCallback l) throws Exception {
        	ParseSceneInfo.parseSceneInfo(sceneStr, l);
		}
        
        public void dealSecurityDevice(String securityDevice) throws Exception {
        	SecurityJsonUtil.readSecurity(securityDevice);
        }
        
        public void dealSecurityAlarm(String securityAlerm) throws Exception {
        	SecurityJsonUtil.readAlarm(securityAlerm);
        }
        public void dealCrontab(String timers)throws JSONException{
        	Log.d("DIGITALHOME_TIMER", "正在解析定时配置文件...");
        	TimerJsonUtil poseJson = new TimerJsonUtil();
    		// The timers are read before the cache is cleared, so a parse error thrown here leaves
    		// the old timers in memory.
    		List<Timer> timerList = poseJson.read(timers);
    		Log.d("DIGITALHOME_TIMER", "保存定时数据到内存中...");
    		// Afterwards the cache holds exactly the timers from this document.
    		TimerCache.getInstance().removeAllTimers();
    		for (Timer timer : timerList) {
    			TimerCache.getInstance().addTimer(timer);
    		}
    		Log.d("DIGITALHOME_TIMER", "解析定时配置文件完成");
        }
        
        public boolean doControl(){
        	// True when no local version is stored or it differs from the gateway's. For example,
        	// local "3" against gateway "4" gives true, and "4" against "4" gives false.
        	if(localControlCfgVersion != null && controlCfgVersion.equals(localControlCfgVersion)){
        		return false;
        	}
        	
        	return true;
        }
        
    	public boolean doMonitor(){
        	if(localMonitorCfgVersion != null && monitorCfgVersion.equals(localMonitorCfgVersion)){
        		return false;
        	}
        	
        	return true;
    	}
    	
    	public boolean doDoorLock(){
        	// doorLockCfgVersion is only set when the gateway lists doorlock. When it is missing,
        	// the versions count as different.
        	if(localDoorLockCfgVersion != null && localDoorLockCfgVersion.equals(doorLockCfgVersion)){
        		return false;
        	}
        	
        	return true;
    	}
    	
    	public boolean doDoorLockAleart(){
    		 // Follows the same rule as doDoorLock: a missing gateway doorlocknote entry counts as
    		 // a change.
    		 if(localDoorLockAleartCfgVersion != null && localDoorLockAleartCfgVersion.equals(doorLockAleartCfgVersion)){
        		return false;
        	}
      	
        	return true;
    		
    	}
    	
    	public boolean doRoom(){
        	if(localRoomCfgVersion != null && roomCfgVersion.equals(localRoomCfgVersion)){
        		return false;
        	}
        	
        	return true;
    	}
    
    	public boolean doScene(){
    		if(localSceneCfgVersion != null && sceneCfgVersion.equals(localSceneCfgVersion)){
        		return false;
        	}
    		
    		return true;
    	}
    	
    	public boolean doSecurityDevice(){
    		if(localSecurityDeviceCfgVersion != null && securityDeviceCfgVersion.equals(localSecurityDeviceCfgVersion)){
    			return false;
    		}
    		
    		return true;
    	}
    	
    	public boolean doSecurityZone(){
    		if(localSecurityZoneCfgVersion != null && securityZoneCfgVersion.equals(localSecurityZoneCfgVersion)){
    			return false;
    		}
    		
    		return true;
    	}
    	
    	public void saveSecurityDevice(String dev){
    		
    	}
    	
    	public boolean doSecurityAlerm(){
    		// Compares against the static local alarm version, which a dealConfig call on another
    		// instance may also have set.
    		if(localSecurityAlermVersion != null && securityAlermVersion.equals(localSecurityAlermVersion)){
    			return false;
    		}
    		
    		return true;
    	}
    	public boolean doCrontab(){
    		if(localCrontabCfgVersion != null && crontabCfgVersion.equals(localCrontabCfgVersion)){
        		return false;
        	}
    		
    		return true;
    	}
    	
    	public void getMonitorData(){
    	}
        	
    	public void getRoomData(){
    	}
    	
    	public void getSceneData(){
    	}
    	
    	public void getSecurityDeviceData(){
    	}
    	
    	public void getSecurityAlermData(){
    	}
    	
    	public void setSecurityConfigVersion(String devMac, String version){
    		
    	}
    	
    	/**
    	 * Returns false for every device and version, so a caller sees each version as new.
    	 */
    	public boolean isConfigVersionSame(String devMac, String version){
    		return false;
    	}

    	
        /**
         * Returns the map from the last dealConfig call, or null before the first call.
         */
        public Map<String, ConfigFile> getVersion() {
			return version;
		}
}
