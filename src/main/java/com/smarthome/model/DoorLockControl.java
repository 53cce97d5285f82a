/*
 * Holds one door lock's control settings: a device id, a current state, and four text values for
 * entering and leaving a scene and entering and leaving a security zone. Every field is a String
 * or a boxed Long, so any of them can be null, and nothing here checks their values.
 */
package com.smarthome.model;

public class DoorLockControl {


    private Long id;
    private String devID;
    private String current_state;
    private String enter_scene;
    private String leave_scene;
    private String enter_security_zone;
    private String leave_security_zone;

    /**
     * Leaves every field null.
     */
    public DoorLockControl() {
    }

    /**
     * Sets only the id. The other six fields stay null.
     */
    public DoorLockControl(Long id) {
        this.id = id;
    }

    /**
     * The parameter order runs enter before leave and scene before zone. The last four are all
     * Strings, so swapping two of them compiles without warning and stores each value under the
     * wrong field.
     */
    public DoorLockControl(Long id, String devID, String current_state, String enter_scene, String leave_scene, String enter_security_zone, String leave_security_zone) {
        this.id = id;
        this.devID = devID;
        this.current_state = current_state;
        this.enter_scene = enter_scene;
        this.leave_scene = leave_scene;
        this.enter_security_zone = enter_security_zone;
        this.leave_security_zone = leave_security_zone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(String current_state) {
        this.current_state = current_state;
    }

    public String getEnter_scene() {
        return enter_scene;
    }

    public void setEnter_scene(String enter_scene) {
        this.enter_scene = enter_scene;
    }

    public String getLeave_scene() {
        return leave_scene;
    }

    public void setLeave_scene(String leave_scene) {
        this.leave_scene = leave_scene;
    }

    public String getEnter_security_zone() {
        return enter_security_zone;
    }

    public void setEnter_security_zone(String enter_security_zone) {
        this.enter_security_zone = enter_security_zone;
    }

    public String getLeave_security_zone() {
        return leave_security_zone;
    }

    public void setLeave_security_zone(String leave_security_zone) {
        this.leave_security_zone = leave_security_zone;
    }

}
