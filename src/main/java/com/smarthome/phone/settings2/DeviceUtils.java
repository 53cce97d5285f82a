/*
 * Converts between the Chinese category names used by device records and their two-character type
 * codes, and supplies default property names and one-digit sensor and alarm subtype codes.
 * getDeviceHexType and getDeviceType are inverses over the same eleven pairs, codes 01 to 06, 08,
 * 09, 0a, 0b and 0c. Both return null for anything else. Every method is static and keeps no
 * state.
 */
package com.smarthome.phone.settings2;

public class DeviceUtils {


    /**
     * 获得设备的类型
     */
    public static String getDeviceHexType(String devType){
        // Unknown or null names give null. The last three use equalsIgnoreCase, which for these
        // names matches exactly like equals, and they return the letter codes in lower case.
        String deviceType = null;
        if ("灯光".equals(devType)) {
            deviceType = "01";
        } else if ("窗帘".equals(devType)) {
            deviceType = "02";
        } else if ("空调控制器".equals(devType)) {
            deviceType = "03";
        } else if ("智能插座".equals(devType)) {
            deviceType = "04";
        } else if ("场景控制器".equals(devType)) {
            deviceType = "05";
        } else if ("多功能控制器".equals(devType)) {
            deviceType = "06";
        } else if ("zigbee转TTL".equals(devType)) {
            deviceType = "08";
        } else if ("数据透传模块".equals(devType)) {
            deviceType = "09";
        }else if("传感器".equalsIgnoreCase(devType)){
            deviceType = "0a";
        }else if("报警设备".equalsIgnoreCase(devType)){
            deviceType = "0b";
        }else if("智能门锁".equalsIgnoreCase(devType)){
            deviceType = "0c";
        }
        return deviceType;

    }

    /**
     * 获得缺省设备的默认的属性名称
     */
    public static String getDefaultProperty(String devType, String deviceNumber) {
        // Expects a code as produced by getDeviceHexType, and letter codes match in either case.
        // Codes 03 and 06 both give 单体空调. deviceNumber is read only for 08, where a number ending
        // in 15, such as 0A1B15, gives I/O输入 and any other gives 自定义设备. Unknown codes give null.
        String property = null;
        if ("01".equals(devType)) {
            property = "非可调灯";
        } else if ("02".equals(devType)) {
            property = "开合窗帘";
        } else if ("03".equals(devType)) {
            property = "单体空调";
        } else if ("04".equals(devType)) {
            property = "电源控制";
        } else if ("05".equals(devType)) {
            property = "场景控制器";
        } else if ("06".equals(devType)) {
            property = "单体空调";
        } else if ("08".equals(devType)) {
            if (deviceNumber.endsWith("15")) {
                property = "I/O输入";
            } else {
                property = "自定义设备";
            }
        } else if ("09".equals(devType)) {
            property = "电视/播放器/DVD";
        }else if("0a".equalsIgnoreCase(devType)){
            property = "煤气";
        }else if("0b".equalsIgnoreCase(devType)){
            property = "声光报警";
        }else if("0c".equalsIgnoreCase(devType)){
            property = "智能门锁";
        }
        return property;
    }

    /**
     * 获得设备类型的字符串描述
     */
    public static String getDeviceType(String devType) {
        // Reverse of getDeviceHexType; letter codes match in either case, so 0A and 0a both give
        // 传感器.
        String deviceType = null;
        if ("01".equals(devType)) {
            deviceType = "灯光";
        } else if ("02".equals(devType)) {
            deviceType = "窗帘";
        } else if ("03".equals(devType)) {
            deviceType = "空调控制器";
        } else if ("04".equals(devType)) {
            deviceType = "智能插座";
        } else if ("05".equals(devType)) {
            deviceType = "场景控制器";
        } else if ("06".equals(devType)) {
            deviceType = "多功能控制器";
        } else if ("08".equals(devType)) {
            deviceType = "zigbee转TTL";
        } else if ("09".equals(devType)) {
            deviceType = "数据透传模块";
        }else if("0a".equalsIgnoreCase(devType)){
            deviceType = "传感器";
        }else if("0b".equalsIgnoreCase(devType)){
            deviceType = "报警设备";
        }else if("0c".equalsIgnoreCase(devType)){
            deviceType = "智能门锁";
        }
        return deviceType;
    }


    /**
     * 获得传感器属性的字符串
     */
    public static  String  getSensorTxtProperty(String type){
        // Accepts a subtype with or without its leading zero, so 3 and 03 both give 红外探测器. Unknown
        // or null input gives an empty string.
        String  txtType="";
        if ("00".equals(type)||"0".equals(type)) {
            txtType = "煤气";
        } else if ("01".equals(type)||"1".equals(type)) {
            txtType = "烟雾";
        } else if ("02".equals(type)||"2".equals(type)) {
            txtType = "CO气体探测器";
        } else if ("03".equals(type)||"3".equals(type)) {
            txtType = "红外探测器";
        } else if("04".equals(type)||"4".equals(type)){
            txtType = "门窗磁探测器";
        }else if("05".equals(type)||"5".equals(type)){
            txtType = "紧急按钮";
        }
        return txtType;
    }

    /**
     * 获得传感器属性的十六进制描述
     */
    public static  String  getSensorHexProperty(String type){
        // Reverse of getSensorTxtProperty in the one-digit form. Unknown names fall back to 0, the
        // same code as 煤气, so the result alone cannot tell them apart. type must not be null.
        String  hexType="0";
        if (type.equals("煤气")) {
            hexType = "0";
        } else if (type.equals("烟雾")) {
            hexType = "1";
        } else if (type.equals("CO气体探测器")) {
            hexType = "2";
        } else if (type.equals("红外探测器")) {
            hexType = "3";
        } else if(type.equals("门窗磁探测器")){
            hexType = "4";
        }else if(type.equals("紧急按钮")){
            hexType = "5";
        }
        return hexType;
    }

    /**
     * 获得声光报警属性的十六进制描述
     */
    public static  String  getAlarmHexProperty(String type){
        // Same pattern for the three alarm kinds, giving codes 0, 1 and 2, with 0 also returned
        // for any other name. type must not be null.
        String  hexType="0";
        if (type.equals("声报警")) {
            hexType = "0";
        } else if (type.equals("光报警")) {
            hexType = "1";
        } else if (type.equals("声光报警")) {
            hexType = "2";
        }
        return hexType;
    }
}
