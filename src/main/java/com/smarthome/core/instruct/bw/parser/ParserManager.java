/*
 * Picks a state parser from the device category and returns that parser's key for the given data;
 * an unknown category gives null. It creates a new parser on each call, and none of these parsers
 * has fields.
 */
package com.smarthome.core.instruct.bw.parser;

import com.smarthome.model.SmartControlDevice;

public class ParserManager {
    /**
     * The private constructor stops instances; only the static method is meant to be called.
     */
    private ParserManager(){}
    public static String getDeviceStateKey(SmartControlDevice device,String...data){
        Iparser parser = null;
        // device must not be null, because getCategory is called before any null check.
        if("灯光".equals(device.getCategory())){
            parser = new LightParser();
        }else if("窗帘".equals(device.getCategory())){
            parser = new CurtainParser();
        }else if("智能插座".equals(device.getCategory())){
            parser = new SmartPlugParser();
        }else if("zigbee转TTL".equals(device.getCategory())){
            parser = new ZigbeeToTTLParser();
        }else if("智能门锁".equals(device.getCategory())){
            parser = new DoorLockParser();
        }else if("多功能控制器".equals(device.getCategory())){
            parser = new MultiFunctionControllerParser();
        }
        return parser==null?null:parser.getKeyByValue(device,data);
    }
}
