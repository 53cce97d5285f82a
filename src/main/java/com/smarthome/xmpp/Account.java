package com.smarthome.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Process-wide single instance holding one login listener; every login call runs on its own
 * background thread.
 */
public class Account {
    private static Account instance = null;
    private LoginListener mLoginListener = null;
    private LoginThread mLoginThread = null;
    /**
     * The constructor.
     */
    private Account(){ }
    /**
     *
     * @return The only instance of this class
     */
    public static Account getInstance() {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }
    /**
     * Interface for listening login messages.
     */
    public interface LoginListener {
        /**
         * Get callback when login successfully.
         */
        void loginSucess(XMPPConnection con);
        /**
         * Get callback when login is failed.
         * @param e The reason for login fail.
         */
        void loginFail(Exception e);
    }
    /**Set the LoginListener.
     *
     * @param loginListener
     */
    public void registerLoginListener(LoginListener loginListener) {
        // Only one listener is kept; registering replaces the previous one.
        this.mLoginListener = loginListener;
    }

    /**Unset the LoginListener.
     *
     */
    public void unregisterLoginListener() {
        mLoginListener = null;
    }

    public LoginListener getRegisterLoginListener(){
    	return mLoginListener;
    }
    
    public void setDeviceType(String DeviceType) {
		// Sets a static shared by the whole process, not just this account.
		CommonUtil.DEVICE_TYPE = DeviceType;
	}
	
    /**
     * Login use xmpp connection config and user info.
     * @param xmppServerIP XMPP server ip
     * @param xmppServerPort XMPP server port
     * @param xmppUserName XMPP login name
     * @param xmppPassword XMPP login password
     * @param resource XMPP resource
     */
    public void login(final String xmppServerIP,final int xmppServerPort,final String xmppUserName,final String xmppPassword, final String resource) {
        // Each call starts a new thread and overwrites this reference; earlier login threads keep
        // running. Callbacks arrive on the login thread.
        mLoginThread = new LoginThread(xmppServerIP, xmppServerPort, xmppUserName, xmppPassword, resource);
        mLoginThread.start();
    }
    /**
     *Thread for login.
     */
    private class LoginThread extends Thread{
        private XMPPConnection mConnection = null;
        private ConnectionConfiguration mConf = null;
        private String mXmppServerIP=null;
        private int mXmppServerPort;
        private String mXmppUserName=null;
        private String mXmppPassWord=null;
        private String mXmppResource=null;
        public LoginThread(final String xmppServerIP,final int xmppServerPort,final String xmppUserName,final String xmppPassword, final String resource){
            this.mXmppServerIP = xmppServerIP;
            this.mXmppServerPort = xmppServerPort;
            this.mXmppUserName = xmppUserName;
            this.mXmppPassWord = xmppPassword;
            this.mXmppResource = resource;
        }
        @Override
        public void run() {
            super.run();
            try {
                // "jz" is passed as the XMPP service name.
                mConf = new ConnectionConfiguration(mXmppServerIP, mXmppServerPort, "jz");
                // Loading this class runs its static initializer, which has to happen before the
                // connection is built to take effect on it.
                Class.forName("org.jivesoftware.smack.ReconnectionManager");
                // Enabled means TLS is used when the server offers it, not required.
                mConf.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
                mConnection = new XMPPTCPConnection(mConf);
                mConnection.connect();
                mConnection.login(mXmppUserName, mXmppPassWord,mXmppResource);
                // The listener is read at callback time, so one unregistered during login gets no
                // callback.
                if(null != mLoginListener){
                    mLoginListener.loginSucess(mConnection);
                }
            } catch (Exception e) {
                if (mConnection != null && !mConnection.isAuthenticated()) {
                    try {
                        mConnection.disconnect();
                    } catch (Exception ignored) {
                    }
                }
                // Any failure in setup, connect or login ends here; with no listener it is
                // dropped.
                if(null != mLoginListener){
                    mLoginListener.loginFail(e);
                }
            }
        }
    }
}
