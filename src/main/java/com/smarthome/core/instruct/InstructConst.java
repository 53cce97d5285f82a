package com.smarthome.core.instruct;

/**
 * 指令中使用的常量
 *
 */
public interface InstructConst {
    /**
     * 类型常量
     * zigbee
     */
    public static final int TYP_ZIGBEE=0x01;
    /**
     * 类型常量
     * 红外
     */
    public static final int TYP_INFRARED=0x02;
    
    /**
     * 来源
     * app
     */
    public static final int SRC_APP=0x11;
    
    /**
     * 来源
     * custom
     */
    public static final int SRC_CUSTOM=0x12;
}
