/*
 * Builds and sends one framed message over TCP. createJson and makeTag produce the JSON body,
 * createByteIns wraps it in a header, and sendDataToTcpServer writes the bytes on a new background
 * thread. A shared volatile flag lets at most one send run at a time; calls made while the flag is
 * set are dropped, not queued.
 */
package com.smarthome.phone.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONObject;

/**
 * 传送推送所需要的参数
 * 
 *
 */
public class TcpSocketServer {

	/**
	 * The flag is set when a send starts and cleared in the worker's close, which runs in finally,
	 * so a failed connect or write still frees the next send.
	 */
	private volatile boolean baiDuPush = false;
	private static TcpSocketServer mTcpSocketServer;

	private TcpSocketServer() {

	}

	public static TcpSocketServer getInstance() {
		if (mTcpSocketServer == null) {
			mTcpSocketServer = new TcpSocketServer();
		}
		return mTcpSocketServer;
	}

	/**
	 * 发送报文
	 */
	public synchronized void sendDataToTcpServer(final byte[] data, final String ip, final int port) {
		if (!baiDuPush) {
			baiDuPush = true;
			new Thread(new Runnable() {

				Socket mSocket = null;
				OutputStream os = null;

				private void connected() throws IOException {
					mSocket = new Socket();
					mSocket.setKeepAlive(true);
					mSocket.setTcpNoDelay(true);
					// The 5000 ms timeout applies only to reads. connect is called without a
					// timeout of its own.
					mSocket.setSoTimeout(5000);
					SocketAddress address = new InetSocketAddress(InetAddress.getByName(ip), port);
					mSocket.connect(address);
				};

				private void close() throws IOException {
					baiDuPush = false;
					if (os != null) {
						os.close();
						os = null;
					}
					if (mSocket != null) {
						mSocket.close();
						mSocket = null;
					}
				};

				@Override
				public void run() {
					try {
						connected();
						os = mSocket.getOutputStream();
						os.write(data);
						Log.d("ChannelID", "send data " + new String(data));
					} catch (IOException e) {
						Log.d("ChannelID", "send data error");
					} finally {
						try {
							close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}).start();
		}
	}

	/**
	 * 创建基本的传输信息，包含appid,channelid,userid,tag
	 */
	public String createJson(String appid, String channelid, String userid, String tag) {

		JSONObject mJson = new JSONObject();
		try {
			mJson.put("appid", appid);
			mJson.put("channelid", channelid);
			mJson.put("userid", userid);
			mJson.put("tag", tag);

		} catch (Exception e) {

		}
		return mJson.toString();

	}

	/**
	 * 组装tag参数
	 * 
	 * @param wlanAdress
	 * @return
	 */
	public String makeTag(String wlanAdress) {
		// An empty or null address gives TAG_BW; otherwise the address is added after TAG_BW_.
		return TextUtils.isEmpty(wlanAdress) ? "TAG_BW" : "TAG_BW_" + wlanAdress;
	}

	/**
	 * 制作百度云TCP 传输参数的模板
	 */
	public byte[] createByteIns(String data) {
		// The frame layout is the fixed bytes 0x9d 0x9d, then 0x02, then a 4-byte big-endian
		// length, then the body bytes in the platform default charset. The length counts the 7
		// header bytes too, so a 3-byte body gives len 10 and the length bytes 00 00 00 0A.
		int len = data.getBytes().length + 7;
		byte[] tmp = new byte[] { (byte) ((len >> 24) & 0xff), (byte) ((len >> 16) & 0xff), (byte) ((len >> 8) & 0xff),
				(byte) (len & 0xff) };
		byte[] b = new byte[len];
		System.arraycopy(new byte[] { (byte) 0x9d, (byte) 0x9d }, 0, b, 0, 2);
		System.arraycopy(new byte[] { 0x02 }, 0, b, 2, 1);
		System.arraycopy(tmp, 0, b, 3, 4);
		System.arraycopy(data.getBytes(), 0, b, 7, data.getBytes().length);
		return b;
	}

}
