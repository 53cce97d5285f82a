/*
 * Sets up the AbsConstruction base with device type "04" for smart plugs and returns null from
 * each of the four panel-specific list methods shown, leaving all other instruction building to
 * the base class.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.List;

public class SmartPlugInstructConstruction extends
        AbsConstruction {
    public SmartPlugInstructConstruction() {
        // DEVICE_TYPE is assigned in the constructor, so it is set before any instruction method
        // of this object runs.
        DEVICE_TYPE = "04";
    }

    @Override
    public List<Instruct> getInstructByCentralAirConditioningPanel(
            SmartControlDevice device) {
        return null;
    }

    @Override
    public List<Instruct> getInstructByUnitaryAirConditionersPanel(
            SmartControlDevice device) {
        return null;
    }

    @Override
    public List<Instruct> getInstructByBackgroundMusicPanel(
            SmartControlDevice device) {
        return null;
    }

    @Override
    public List<Instruct> getInstructByTPDPanel(SmartControlDevice device) {
        return null;
    }

}
