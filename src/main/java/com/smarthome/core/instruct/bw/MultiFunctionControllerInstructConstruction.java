/*
 * Builds commands for devices with DEVICE_TYPE "06". Panel keys produce power frames through the
 * private creatInstruct, which lays out the header, a length byte, command, type, device number
 * and three one-byte parameters, followed by a HexUtil checksum. ON, OFF and NC fill those
 * parameters. getInstructs falls back to the device's stored instructs when the inherited map is
 * empty, and the central air conditioning and TPD builders only check the device number before
 * returning an empty list.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * [多功能控制器]指令构建
 */
public class MultiFunctionControllerInstructConstruction extends
AbsConstruction
{
    public MultiFunctionControllerInstructConstruction()
    {
        DEVICE_TYPE = "06";
    }
    
    /**
     * 如果不支持某个功能模块，则不重载该方法
     */
    @Override
    public List<Instruct> getInstructByCentralAirConditioningPanel(
            SmartControlDevice device)
    {
        if(device != null)
        {
            String devNumber = device.getNumber();
            long devId = device.getId();
            // The device number must be exactly four characters: a null device or any other length
            // gives null, and a valid one gives an empty list.
            if(devNumber == null || devNumber.length() != 4)
            {
                return null;
            }
            List<Instruct> instructs = new LinkedList<Instruct>();
            
            return instructs;
        }
        
        return null;
    }
    
    @Override
    public Instruct getInstructByPanelKey(SmartControlDevice device, String... args)
    {
        if(args.length < 1)
        {
            return null;
        }
        
        Instruct instruct = new Instruct();
        // The name is always args[0]; a value is set only for the power-control property with one
        // of the two on/off keys, so other keys return an Instruct with no value set here.
        instruct.setName(args[0]);
        
        if("电源控制".equals(device.getProperty()))
        {
            if("开".equals(args[0]))
            {
                // With device number "0001" this gives A55A 0B 05 06 0001 01 FF FF plus checksum:
                // the 18 characters before the checksum make 9 bytes, plus 2 gives the length byte
                // 11.
                instruct.setValue(creatInstruct("05", DEVICE_TYPE, device.getNumber(), ON, NC, NC));
            }
            else if("关".equals(args[0]))
            {
                instruct.setValue(creatInstruct("05", DEVICE_TYPE, device.getNumber(), OFF, NC, NC));
            }
        }
        
        return instruct;
    }
    
    /**
     * 如果不支持某个功能模块，则不重载该方法
     */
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
        if(device != null)
        {
            String devNumber = device.getNumber();
            long devId = device.getId();
            if(devNumber == null || devNumber.length() != 4)
            {
                return null;
            }
            List<Instruct> instructs = new LinkedList<Instruct>();
            
            return instructs;
        }
        
        return null;
    }
    
    /**
     * Same layout as InstructionUtil.createControlInstruction, but any null argument throws
     * NullPointerException instead of giving an empty string; the DEVICE_TYPE parameter hides the
     * field.
     */
    private String creatInstruct(String cmdType, String DEVICE_TYPE, String node, String param5,
            String param6, String param7)
    {
        int lenght = "A55A".length() + cmdType.length()
                     + DEVICE_TYPE.length() + node.length() + param5.length()
                     + param6.length() + param7.length();

        String tmp_len = Integer.toHexString(lenght / 2 + 2).toUpperCase();
        if (tmp_len.length() == 1)
        {
            tmp_len = "0" + tmp_len;
        }
        
        StringBuilder src = new StringBuilder();
        src.append("A55A");
        src.append(tmp_len);
        src.append(cmdType);
        src.append(DEVICE_TYPE);
        src.append(node);
        src.append(param5);
        src.append(param6);
        src.append(param7);
        src.append(HexUtil.checkSum(src.toString()));
        
        return src.toString();
    }
    
    public void enterInfraredSingnalLearning(String sFunction, String sSubFunction, String sWanderNumber,
                                             String sRangeIn)
    {
        
    }
    
    /**
     * Byte values passed as creatInstruct's three parameters: ON or OFF first, NC in the other
     * two.
     */
    public static String NC = "FF";
    public static String ON = "01";
    public static String OFF = "00";
          
    public static String MODULE_INFRARED = "80";
    public static String MODULE_COOL = "01";
    public static String MODULE_WARM = "02";
    
    @Override
    public Map<String, Instruct> getInstructs(SmartControlDevice device)
    {
        //设备自定义指令
        Map<String, Instruct> instructMap = super.getInstructs(device);
        // Only an empty inherited map is refilled, with the stored instructs unframed and keyed by
        // name; a non-empty map is returned as is.
        if(instructMap.size() == 0)
        {
            List<Instruct> instructs = device.getInstructs();
            for(Instruct instruct:instructs)
            {
                instructMap.put(instruct.getName(), instruct);
            }
        }
        
        return instructMap;
    }
}
