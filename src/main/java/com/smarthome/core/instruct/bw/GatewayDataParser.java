package com.smarthome.core.instruct.bw;

/**
 * 网关解析协议数据
 *
 */
public abstract class GatewayDataParser
{

    /**
     * 解析数据
     */
    public abstract void parseData(String data);
}
