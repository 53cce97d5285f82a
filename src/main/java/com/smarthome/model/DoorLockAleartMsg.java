/*
 * A plain data holder for one door-lock alarm message: device id, alarm time, operate and part
 * numbers, power and alarm text, and a new-message flag. It has no logic beyond constructors and
 * accessors.
 */
package com.smarthome.model;

public class DoorLockAleartMsg {

    private Long id;
    private String alarmTime;
    private String devID;
    private String operateNum;
    private String partNum;
    private String powerMsg;
    private String alarmMsg;
    /**
     * This is a boxed Boolean, so it can be null, which is separate from false. Using getIsNew()
     * directly in an if condition auto-unboxes it and throws a NullPointerException when it is
     * null.
     */
    private Boolean isNew;

    /**
     * Leaves every field null.
     */
    public DoorLockAleartMsg() {
    }

    /**
     * Sets only the id. Every other field stays null until its setter is called.
     */
    public DoorLockAleartMsg(Long id) {
        this.id = id;
    }

    /**
     * Seven of the eight parameters are Strings or a Long next to Strings, so passing two adjacent
     * String arguments in the wrong order still compiles.
     */
    public DoorLockAleartMsg(Long id, String alarmTime, String devID, String operateNum, String partNum, String powerMsg, String alarmMsg, Boolean isNew) {
        this.id = id;
        this.alarmTime = alarmTime;
        this.devID = devID;
        this.operateNum = operateNum;
        this.partNum = partNum;
        this.powerMsg = powerMsg;
        this.alarmMsg = alarmMsg;
        this.isNew = isNew;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getOperateNum() {
        return operateNum;
    }

    public void setOperateNum(String operateNum) {
        this.operateNum = operateNum;
    }

    public String getPartNum() {
        return partNum;
    }

    public void setPartNum(String partNum) {
        this.partNum = partNum;
    }

    public String getPowerMsg() {
        return powerMsg;
    }

    public void setPowerMsg(String powerMsg) {
        this.powerMsg = powerMsg;
    }

    public String getAlarmMsg() {
        return alarmMsg;
    }

    public void setAlarmMsg(String alarmMsg) {
        this.alarmMsg = alarmMsg;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

}
