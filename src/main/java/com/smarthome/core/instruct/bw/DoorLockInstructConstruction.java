/*
 * Sets DEVICE_TYPE to "0C" and returns null from all four panel builders; getQeryDevicesState,
 * which OneKeyOperation.query calls on it, is inherited from AbsConstruction.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.List;

/**
 * [门锁]指令构建
 *
 */
public class DoorLockInstructConstruction extends AbsConstruction
{
    public DoorLockInstructConstruction()
    {
        // Set in the constructor so it is in place before any inherited builder runs on this
        // instance.
        DEVICE_TYPE = "0C";
    }

    @Override
    public List<Instruct> getInstructByCentralAirConditioningPanel(
            SmartControlDevice device)
    {
        return null;
    }

    @Override
    public List<Instruct> getInstructByUnitaryAirConditionersPanel(
            SmartControlDevice device)
    {
        return null;
    }

    @Override
    public List<Instruct> getInstructByBackgroundMusicPanel(
            SmartControlDevice device)
    {
        return null;
    }

    @Override
    public List<Instruct> getInstructByTPDPanel(SmartControlDevice device)
    {
        return null;
    }

}
