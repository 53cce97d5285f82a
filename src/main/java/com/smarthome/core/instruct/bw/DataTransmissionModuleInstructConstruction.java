/*
 * Builds outgoing frames for devices whose DEVICE_TYPE is "09". A panel key is looked up by name
 * among the device's stored instructs, and the match is copied. getCammond then wraps the copy's
 * hex payload: it prefixes the device number and a payload length byte and passes the result to
 * InstructionUtil.createControlInstruction with command "05". A payload containing '/' becomes
 * several frames joined by '/'. The CMD_BAND_BOTE key skips the stored instructs and yields a
 * fixed "7E" frame, and getInstructs wraps every stored instruct the same way.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataTransmissionModuleInstructConstruction extends AbsConstruction
{
    public DataTransmissionModuleInstructConstruction()
    {
        DEVICE_TYPE = "09";
    }
    
    @Override
    public Instruct getInstructByPanelKey(SmartControlDevice device, String... args)
    {
        String devNumber = device.getNumber();
        Instruct instruct = new Instruct();

        // args must hold at least one element; args[0] is checked against CMD_BAND_BOTE before any
        // lookup, so that key works even when the device stores no instruct of that name.
        if(CMD_BAND_BOTE.equals(args[0]))
        {
            instruct.setValue(InstructionUtil.createControlInstruction(
                    "7E", DEVICE_TYPE, devNumber + "00050000"));
            return instruct;
        }

        List<Instruct> instructs = device.getInstructs();
        for (Instruct ins : instructs)
        {
            if (ins.getName().equals(args[0]))
            {
                // setValue below acts on this new object, not on the entry in the device's list.
                instruct = new Instruct(ins.getId(), ins.getName(), ins.getValue(), ins.getType(), ins.getSrc(),
                        ins.getDelay(), ins.getQuery(), ins.getBack(), ins.getPriority(), ins.getDevice_id());
                break;
            }
        }

        // If no stored name matched, the blank Instruct created above is the one framed and
        // returned.
        String cmd = instruct.getValue();
        cmd = this.getCammond(devNumber, cmd);
        instruct.setValue(cmd);

        return instruct;
    }
    
    private String getCammond(String devNumber, String cmd)
    {
        String ret = "";
        
        if(devNumber == null || cmd == null) return null;
        
        if(cmd.contains("/"))
        {
            // Each segment gets its own length byte, half its character count rounded down and
            // padded to two hex digits. For example, devNumber "0001" and cmd "AABB/CC" give data
            // "000102AABB" and "000101CC", each wrapped and joined as frame/frame. String.split
            // drops trailing empty segments, so a trailing '/' adds no frame.
            String[] cmds = cmd.split("/");
            for(int i = 0, length = cmds.length; i < length; i++)
            {
                int ll = cmds[i].length();
                String tmp_len = Integer.toHexString(ll / 2).toUpperCase();
                if (tmp_len.length() == 1) tmp_len = "0" + tmp_len;
                String data = devNumber + tmp_len + cmds[i];

                ret += InstructionUtil.createControlInstruction(
                    "05", DEVICE_TYPE, data);
                if(i < length - 1) ret += "/";
            }
        }
        else
        {
            int length = cmd.length();
            String tmp_len = Integer.toHexString(length / 2).toUpperCase();
            if (tmp_len.length() == 1)
            {
                tmp_len = "0" + tmp_len;
            }
            String data = devNumber + tmp_len + cmd;
    
            ret = InstructionUtil.createControlInstruction(
                "05", DEVICE_TYPE, data);
        }
        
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
        // The LinkedHashMap keeps the device's instruct order; a repeated name keeps its first
        // position but takes the last framed value.
        Map<String, Instruct> instructMap = new LinkedHashMap<String, Instruct>();
        for(Instruct instruct:instructs)
        {
            // Each instruct's built frame is put in the map under its name, as a new Instruct.
            Instruct framed = new Instruct(instruct.getId(), instruct.getName(),
                    this.getCammond(device.getNumber(), instruct.getValue()), instruct.getType(), instruct.getSrc(),
                    instruct.getDelay(), instruct.getQuery(), instruct.getBack(), instruct.getPriority(), instruct.getDevice_id());
            instructMap.put(instruct.getName(), framed);
        }
        return instructMap;
    }
    
    public static String CMD_BAND_BOTE = "绑定波特率";

}
