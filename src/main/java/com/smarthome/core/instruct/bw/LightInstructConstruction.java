/*
 * Sets DEVICE_TYPE to "01" and returns null from all four panel builders; the one-key on, off and
 * query commands that OneKeyOperation requests from it come from AbsConstruction.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.List;

/**
 * [灯光]指令构建
 */
public class LightInstructConstruction extends AbsConstruction
{
    public LightInstructConstruction()
    {
        // Assigned in the constructor, before any inherited builder can read it.
        DEVICE_TYPE = "01";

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
