/*
 * Keeps the XMPP link to the home gateway using Smack. connect stores the callback and starts a
 * LoginThread, which builds a TCP connection that requires TLS, connects, logs in, then registers
 * the packet listener and the file-transfer manager. mConnection and to are shared between that
 * thread, the Smack listener callbacks and sendData. to is set only when authentication succeeds,
 * and it is both the address stamped on every outgoing packet and the sender that presence packets
 * must match. Incoming packets go through XMPPPacketListener, which hands command strings to
 * recvData and turns errors and gateway presence into connection states.
 */
package com.smarthome.core.network.xmpp;

import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.XMPPFileTransferListener;
import com.smarthome.core.network.INetworkConnectCallBack;
import com.smarthome.core.network.INetworkConnection;
import com.smarthome.security.SDK.IQ.SecurityRecvIQ;
import com.smarthome.timer.TimingIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

public class XMPPConnection implements INetworkConnection {

	private static final String SERVER_UNAVAILABLE = "";
	private INetworkConnectCallBack mCallback = null;
	/**
	 * Volatile because LoginThread writes it while other threads read or clear it in sendData and
	 * disConnect; LoginThread also compares it with its own connection to notice it was replaced.
	 */
	private volatile XMPPTCPConnection mConnection = null;
	private LoginThread mLoginThread = null;
	/**
	 * Gateway address, null until the authenticated callback builds it.
	 */
	private String to = null;

	@Override
	public void connect(INetworkConnectCallBack callBack) {
		mCallback = callBack;
		// All login parameters are read from Configuration at call time; a second call starts
		// another thread whose connection replaces mConnection.
		mLoginThread = new LoginThread(Configuration.getConfiguration()
				.getOpenfireIP(), Configuration.getConfiguration()
				.getOpenfirePort(), Configuration.getConfiguration().getSn(),
				Configuration.getConfiguration().getOpenfirePWD(),
				Configuration.getConfiguration().getUser().getUserName());
		// Returns at once; success or failure arrives later through the callback.
		mLoginThread.start();
	}

	@Override
	public void disConnect() {
		if (mConnection != null) {
			try {
				mConnection.disconnect();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			// Cleared so sendData drops packets and a LoginThread still logging in sees at its
			// final check that its connection is no longer current.
			mConnection = null;
		}
	}

	@Override
	public void sendData(Object data) {
		// Only IQ and Message are sent; any other type is ignored. Without a live, logged-in connection the
		// packet is dropped, not queued.
		if (data instanceof IQ) {
			IQ iq = (IQ) data;
			// The address is set before the connection check, so the IQ is readdressed even when
			// it is then dropped.
			iq.setTo(to);
			if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
				try {
					Log.d("DIGITALHOME_PROTOCOL", "Send iq:\r\n" + iq.toXML());
					mConnection.sendPacket((IQ) data);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		} else if (data instanceof Message) {
			if (mConnection != null && mConnection.isConnected() && mConnection.isAuthenticated()) {
				try {
					Message message = (Message) data;
					message.setTo(to);
					Log.d("DIGITALHOME_PROTOCOL", "Send message:\r\n"
							+ message.toXML());
					mConnection.sendPacket(message);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class LoginThread extends Thread {

		private ConnectionConfiguration mConf = null;
		private String mXmppServerIP = null;
		private int mXmppServerPort;
		private String mXmppUserName = null;
		private String mXmppPassWord = null;
		private String mXmppResource = null;

		public LoginThread(String xmppServerIP, int xmppServerPort,
				String xmppUserName, String xmppPassword, String resource) {
			mXmppServerIP = xmppServerIP;
			mXmppServerPort = xmppServerPort;
			mXmppUserName = xmppUserName;
			mXmppPassWord = xmppPassword;
			mXmppResource = resource;
		}

		@Override
		public void run() {
			super.run();
			XMPPTCPConnection conn = null;
			try {
				mConf = new ConnectionConfiguration(mXmppServerIP, mXmppServerPort);
				// Loads the class so its static initialization runs before the connection is
				// built.
				Class.forName("org.jivesoftware.smack.ReconnectionManager");
				// With required mode the connection fails if TLS cannot be negotiated.
				mConf.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				conn = new XMPPTCPConnection(mConf);
				// Published before connect so disConnect can close it while connect or login is
				// still running.
				mConnection = conn;
				conn.addConnectionListener(new ConnectionListener() {

					@Override
					public void connected(org.jivesoftware.smack.XMPPConnection connection) {
						// 连接成功
					}

					@Override
					public void authenticated(org.jivesoftware.smack.XMPPConnection connection) {
						// With serial S, service name D and gateway account G this gives S@D/G,
						// which is also passed to the download center for file transfers.
						to = Configuration.getConfiguration().getSn() + "@"
								+ connection.getServiceName() + "/"
								+ Configuration.getConfiguration().getGatewayOpenfireACC();
						FileDownloadCenter.getManager().setXmppTo(to);
					}

					@Override
					public void connectionClosed() {
						// 主动断开连接
						if (mCallback != null) {
							// Smack calls this on a deliberate close; errors go to
							// connectionClosedOnError, which reports nothing.
							mCallback.connectState(STATE_CONNECT_LOST);
						}
					}

					@Override
					public void connectionClosedOnError(Exception e) {
					}

					@Override
					public void reconnectingIn(int seconds) {
					}

					@Override
					public void reconnectionFailed(Exception e) {
						// 重连失败
						if (mCallback != null) {
							mCallback.connectState(STATE_CONNECTED_FAIL);
						}
					}

					@Override
					public void reconnectionSuccessful() {
						// 重连成功
					}

				});
				conn.connect();
				// Runs only after connect succeeds; a failed connect or login throws into the
				// catch below, so nothing after it is registered.
				conn.login(mXmppUserName, mXmppPassWord, mXmppResource);
				// configure runs before the listener is added, which is given
				// XmppControlConfigure's filter.
				XmppControlConfigure.getInstance().configure();

				XMPPPacketListener packetListener = new XMPPPacketListener();
				conn
						.addPacketListener(packetListener, XmppControlConfigure
								.getInstance().getOrFilter());

				FileTransferManager fileTransferManager = new FileTransferManager(conn);
				fileTransferManager.addFileTransferListener(
						new XMPPFileTransferListener(SmartHomeSDK.getContext(), 
								FileDownloadCenter.getManager().getmXMPPDownloadCallBack())
						);
				FileDownloadCenter.getManager().setFileTransferManager(fileTransferManager);
				// A static setting of 3000 ms, so it applies to every outgoing transfer.
				OutgoingFileTransfer.setResponseTimeout(3000);
				// If disConnect or a newer connect changed mConnection during login, this
				// now-stale connection is closed instead of staying open.
				if (mConnection != conn) {
					conn.disconnect();
				}
			} catch (Exception e) {
				// Any failure during setup closes a half-open connection and reports the link as
				// lost.
				if (conn != null && conn.isConnected()) {
					try {
						conn.disconnect();
					} catch (SmackException.NotConnectedException ex) {
						ex.printStackTrace();
					}
				}
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.connectState(STATE_CONNECT_LOST);
				}
			}
		}
	}

	public class XMPPPacketListener implements PacketListener {

		/**
		 * A field, so it keeps the last command seen across packets.
		 */
		private String cmd = null;

		@Override
		public void processPacket(Packet packet) {
			if (packet == null) {
				return;
			}
			// A packet carrying an error is reported as server unavailable whatever its type, and
			// its payload is not read.
			if (packet.getError() != null) {
				Log.d("DIGITALHOME_PROTOCOL",
						"Recv err packet---->\r\n" + packet.getError().toString());
				if (mCallback != null) {
					mCallback.connectState(XMPP_SERVER_UNAVAILABLE);
				}
			} else {
				Log.d("DIGITALHOME_PROTOCOL", "Recv packet:\r\n"
						+ packet.toXML());
				// GatewayIQ forwards its command even when null or blank; the other IQ types skip
				// empty commands, and roster packets and messages are ignored.
				if (packet instanceof GatewayIQ) {
					GatewayIQ gatewayIQ = (GatewayIQ) packet;
					cmd = gatewayIQ.getmCmd();
					if (mCallback != null) {
						mCallback.recvData(cmd);
					}
				} else if (packet instanceof ControlIQ) {
					ControlIQ myIQ = (ControlIQ) packet;
					cmd = myIQ.getmCmd();
					if (cmd != null && cmd.trim().length() != 0 && mCallback != null) {
						mCallback.recvData(cmd);
					}
				}
				else if (packet instanceof SecurityRecvIQ) {
					SecurityRecvIQ myIQ = (SecurityRecvIQ) packet;
					cmd = myIQ.getCmd();
					if (cmd != null && cmd.trim().length() != 0
							&& mCallback != null) {
						mCallback.recvData(cmd);
					}
				}
				else if (packet instanceof TimingIQ) {
					
					TimingIQ iq = (TimingIQ) packet;
					cmd = iq.getCmd();
					if (cmd != null && cmd.trim().length() != 0
							&& mCallback != null) {
						mCallback.recvData(cmd);
					}
				}
				else if (packet instanceof RosterPacket) {

				} else if (packet instanceof Message) {

				} else if (packet instanceof Presence) {
					// 服务器在线
					Presence presence = (Presence) packet;
					if (presence.isAvailable()) {
						// Only presence from the gateway address counts; while to is still null no
						// presence matches.
						if (packet.getFrom().equals(to)) {
							if (mCallback != null) {
								mCallback.connectState(STATE_CONNECTED);
							}
						}
					}
					// 服务器不在线
					else {
						if (packet.getFrom().equals(to)) {
							Log.d("DIGITALHOME_PROTOCOL", "\u7f51\u5173\u6389\u7ebf");
							if (mCallback != null) {
								mCallback.connectState(STATE_CONNECT_LOST);
							}
						}
					}
				}
			}
		}

	}
}
