/*
 * Holds one shared set of connection and cache settings, built when the class loads and returned
 * by getConfiguration. Callers read and overwrite each value through plain getters and setters,
 * with no checks and no locking. The settings cover the gateway address, the XMPP server host,
 * port, password and account, a cache mode, a network type, and the current user.
 */
package com.smarthome.core.config;

import com.smarthome.core.authentication.User;

public class Configuration {

    /**
     * Created eagerly, so getConfiguration always returns this same instance and every caller sees
     * the others' changes.
     */
    private static Configuration configuration = new Configuration();

    private String sn;//SDK使用方主机的SN，需要SDK使用方传递过来

    private int cacheModel = 2;

    private int netType = 1;

    /**
     * Stays null until setGatewayIP is called; gatewayPort likewise stays 0 until it is set.
     */
    private String gatewayIP = null;// 网关地址

    private int gatewayPort = 0;// 网关本地端口

    /**
     * The system property is read only once, when the shared instance is built at class load. It
     * must be set before Configuration is first touched; after that, only setOpenfireIP changes
     * the host.
     */
    private String openfireIP = System.getProperty("smarthome.xmpp.host", "server.vendor.example");// openfire服务器地址

    /**
     * 5222 is the standard XMPP client port.
     */
    private int openfirePort = 5222;// openfire服务器端口

    private String openfirePWD = "YOUR_OPENFIRE_PASSWORD";// openfire服务器 设置密码

    private String gatewayOpenfireACC = "root";

    /**
     * There is no setter, so callers change the user through the object that getUser returns.
     */
    private User user = new User();

    public static Configuration getConfiguration() {
        return configuration;
    }

    public int getCacheModel() {
        return cacheModel;
    }

    public void setCacheModel(int cacheModel) {
        this.cacheModel = cacheModel;
    }

    public String getGatewayIP() {
        return gatewayIP;
    }

    public void setGatewayIP(String gatewayIP) {
        this.gatewayIP = gatewayIP;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    public String getOpenfireIP() {
        return openfireIP;
    }

    public void setOpenfireIP(String openfireIP) {
        this.openfireIP = openfireIP;
    }

    public int getOpenfirePort() {
        return openfirePort;
    }

    public void setOpenfirePort(int openfirePort) {
        this.openfirePort = openfirePort;
    }

    public String getOpenfirePWD() {
        return openfirePWD;
    }

    public void setOpenfirePWD(String openfirePWD) {
        this.openfirePWD = openfirePWD;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGatewayOpenfireACC() {
        return gatewayOpenfireACC;
    }

    public void setGatewayOpenfireACC(String gatewayOpenfireACC) {
        this.gatewayOpenfireACC = gatewayOpenfireACC;
    }

    public User getUser() {
        return user;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }
}
