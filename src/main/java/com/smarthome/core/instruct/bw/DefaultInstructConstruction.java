/*
 * Fallback construction with DEVICE_TYPE "FF" that hands back a device's stored instructs as they
 * are, without framing. The panel-key lookup returns the first instruct whose name equals args[0],
 * and getInstructs maps every instruct by name. The air conditioning, music and TPD panel builders
 * return null.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultInstructConstruction extends AbsConstruction
{
    public DefaultInstructConstruction()
    {
        DEVICE_TYPE = "FF";
    }

    @Override
    public Instruct getInstructByPanelKey(SmartControlDevice device,
            String... args)
    {
        List<Instruct> instructs = device.getInstructs();
        Instruct instruct = null;
        for(Instruct ins:instructs)
        {
            if(ins.getName().equals(args[0]))
            {
                // This returns the stored object itself, not a copy, so a caller's changes reach
                // the device's list; the result is null when no name matches.
                instruct = ins;
                break;
            }
        }
        
        return instruct;
    }
    
    private String getCammond(String devNumber, String cmd)
    {
        String ret = "";
        
        if(devNumber == null || cmd == null) return null;
        
        int length = cmd.length();
        String tmp_len = Integer.toHexString(length / 2).toUpperCase();
        if (tmp_len.length() == 1)
        {
            tmp_len = "0" + tmp_len;
        }
        String data = devNumber + tmp_len + cmd;

        ret = InstructionUtil.createControlInstruction(
            "05", DEVICE_TYPE, data);
        
        return ret;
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
    
    @Override
    public Map<String, Instruct> getInstructs(SmartControlDevice device)
    {
        List<Instruct> instructs = device.getInstructs();
        Map<String, Instruct> instructMap = new LinkedHashMap<String, Instruct>();
        for(Instruct instruct:instructs)
        {
            // Values are the device's own Instruct objects; with a repeated name the later one
            // replaces the earlier, at the earlier one's position in the LinkedHashMap.
            instructMap.put(instruct.getName(), instruct);
        }
        return instructMap;
    }

}
