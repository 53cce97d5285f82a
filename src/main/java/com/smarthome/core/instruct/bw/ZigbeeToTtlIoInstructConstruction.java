/*
 * Builds control instructions for a Zigbee-to-TTL IO device of type "08" by passing code "05", the
 * device type and a payload of device number + output level + "00" to
 * InstructionUtil.createControlInstruction. DO0_H gives the open command and DO0_L the close
 * command. ZigbeeToTTLParser reads the same "03" and "02" levels back into keys. getInstructs
 * builds the full ordered key map, while getInstructByPanelKey builds the one instruction for a
 * given key.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZigbeeToTtlIoInstructConstruction extends AbsConstruction {
    /**
     * These are public static and not final, so reassigning one changes the payload of every
     * instruction built afterwards.
     */
    public static String DO0_H = "03";
    public static String DO0_L = "02";
    public static String DI0_H = "01";
    public static String DI0_L = "00";

    public ZigbeeToTtlIoInstructConstruction() {
        DEVICE_TYPE = "08";
    }

    @Override
    public Instruct getInstructByPanelKey(SmartControlDevice device,String...keys) {
        // keys must hold at least one element or keys[0] throws; a key that matches no branch
        // returns an Instruct with no value set.
        Instruct instruct = new Instruct();
        if("开".equals(keys[0])){
            instruct.setValue(InstructionUtil.createControlInstruction(
                    "05", device.getType(), device
                    .getNumber() + DO0_H + "00"));
        }else if("关".equals(keys[0])||"合".equals(keys[0])){
            instruct.setValue(InstructionUtil.createControlInstruction(
                    "05", device.getType(), device
                    .getNumber() + DO0_L + "00"));
        }
        return instruct;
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

    @Override
    public Map<String, Instruct> getInstructs(SmartControlDevice device) {
        // LinkedHashMap keeps insertion order, so "开" always comes first when the map is iterated.
        Map<String, Instruct> instructs = new LinkedHashMap<String, Instruct>();
        Instruct instruct = new Instruct();
        instruct.setName("开");
        instruct.setValue(InstructionUtil.createControlInstruction(
                "05", device.getType(), device
                .getNumber() + DO0_H + "00"));
        instructs.put("开", instruct);
        // The device property decides only the label of the low-level command: curtain properties
        // get "合", all others "关".
        if ("升降窗帘".equals(device.getProperty())
                || "开合窗帘".equals(device.getProperty())) {
            instruct = new Instruct();
            instruct.setName("合");
            instruct.setValue(InstructionUtil.createControlInstruction(
                    "05", device.getType(), device
                    .getNumber() + DO0_L + "00"));
            instructs.put("合", instruct);
        } else {
            instruct = new Instruct();
            instruct.setName("关");
            instruct.setValue(InstructionUtil.createControlInstruction(
                    "05", device.getType(), device
                    .getNumber() + DO0_L + "00"));
            instructs.put("关", instruct);
        }
        return instructs;
    }

}
