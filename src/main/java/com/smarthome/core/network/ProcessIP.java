/*
 * Finds gateways on the local network by multicast. run joins a group on port 4321, starts a
 * sender thread that repeats the gateway IP query every 200 ms, and parses every reply until
 * stopped. A 2 s timer ends the search and passes the gateways found so far to
 * NetworkInfoCallback. If setObjSN named a serial, the first reply with that serial ends the
 * search early instead. The receive loop, the sender thread and the timer share runFlag, the
 * socket and the gateway list, and stopProcess closes the socket to unblock receive.
 */
package com.smarthome.core.network;

import android.util.Log;

import com.smarthome.core.instruct.utils.HexUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查询内网网关IP
 */
public class ProcessIP extends Thread {
	private static int MUTIL_SENDER_PORT = 4321;
	/**
	 * The group address can be overridden with the system property smarthome.multicast.
	 */
	private static final String MUTIL_SENDER_IP = System.getProperty("smarthome.multicast", "224.30.30.200");
	/** 组播Socket */
	private MulticastSocket multicastSocket = null;
	/** 组播地址 */
	private InetAddress mInetAddress = null;
	/**设备命令**/
	private JiuzhouOperation mJiuzhouOperation = null;
	/**保存上次接收到的未完整数据**/
	private String mRemain = "";
	/**处理网关查询回调，用于返回网关查询结果**/
	private NetworkInfoCallback mNetworkInfoCallback = null;
	/**网关列表**/
	private List<GatewayInfo> gateways = new ArrayList<GatewayInfo>();
	/**定时器，用于通知客户端网关信息查询结束**/
	private Timer timer;
	/**要监听的网关SN**/
	private String objSN = null;
	/**查询网关IP线程**/
	private Thread multSendThread = null;
	
	/**
	 * This is volatile because the timer thread and parseIp clear it through stopProcess while run
	 * and the sender thread loop on it.
	 */
	private volatile boolean runFlag = true; 
	
	public ProcessIP(JiuzhouOperation mJiuzhouOperation){
		this.mJiuzhouOperation = mJiuzhouOperation;
	}
	/**
	 * 执行查询IP操作
	 */
	public ProcessIP(){
		this(true);
	}
	
	public ProcessIP(boolean flag){
		this.mJiuzhouOperation  = new JiuzhouOperation();
	}
	
	/**
	 * 注册查询网关IP信息回调函数
	 */
	public void registerNetworkCallback(NetworkInfoCallback mNetworkInfoCallback){
		this.mNetworkInfoCallback = mNetworkInfoCallback;
	}
	/**
	 * 销毁查询网络IP信息回调函数
	 */
	private void unregisterNetworkCallback(){
		// release also clears runFlag, which ends both the receive loop and the sender thread.
		try {
			release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.mNetworkInfoCallback = null;
	}
	

	/**
	 * 初始化组播Socket
	 * 
	 * @throws IOException
	 */
	private void init() throws IOException {
		multicastSocket = new MulticastSocket(MUTIL_SENDER_PORT);
		// Passing true asks MulticastSocket to disable loopback of its own packets, and parseIp
		// also skips E0 query frames.
		multicastSocket.setLoopbackMode(true);
		// Each receive blocks for at most 3 s, and a timeout surfaces as an IOException in run.
		multicastSocket.setSoTimeout(3000);
		mInetAddress = InetAddress.getByName(MUTIL_SENDER_IP);
		Log.d("DIGITALHOME_PROTOCOL", "开始加入组播");
		if (mInetAddress.isMulticastAddress()) multicastSocket.joinGroup(mInetAddress);
		Log.d("DIGITALHOME_PROTOCOL", "加入组播成功");
	}

	/**
	 * 接受数据
	 * 
	 * @return
	 * @throws IOException
	 */
	private String  receive() throws IOException {
		byte[] buffer = new byte[1024];
		DatagramPacket mdp = new DatagramPacket(buffer, buffer.length);
		multicastSocket.receive(mdp);
		Log.d("DIGITALHOME_PROTOCOL", "接受组播数据");
		// Only the received length is converted, not the whole 1024-byte buffer.
		return HexUtil.printHexString(buffer, mdp.getLength());
	}

	/**
	 * 释放组播Socket
	 * 
	 * @throws IOException
	 */
	private void release() throws IOException {
		if (multicastSocket != null) {
			if (mInetAddress.isMulticastAddress()) multicastSocket.leaveGroup(mInetAddress);
			Log.d("DIGITALHOME_PROTOCOL", "离开组播");
			multicastSocket.close();
			Log.d("DIGITALHOME_PROTOCOL", "关闭组播");
			multicastSocket = null;
		}
		runFlag = false;
	}

	/**
	 * 查询IP
	 */
	@Override
	public void run() {
		try {
			timer = new Timer();
			// Fires once after 2000 ms. Copying under the lock keeps the callback's list from
			// changing while parseIp adds to it.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					List<GatewayInfo> found;
					synchronized (gateways) {
						found = new ArrayList<GatewayInfo>(gateways);
					}
					if(mNetworkInfoCallback != null){
						mNetworkInfoCallback.addressInfoCallback(found);
					}
					stopProcess();
				}
			}, 2000);
			init();
			multSendThread = new Thread(new MultSendRunnable());
			multSendThread.start();
			/**接收网关查询结果**/
			while (runFlag) {
				if (multicastSocket != null) {
					String rec = receive();
					Log.d("DIGITALHOME_PROTOCOL", "查询IP反馈的数据：" + rec);
					parseIp(rec);
				}
			}
		} catch (IOException e) {
			// After stopProcess closes the socket, runFlag is already false, so the resulting
			// exception is not reported as a timeout.
			if(runFlag && mNetworkInfoCallback != null){
				mNetworkInfoCallback.findIpAndPortSocketTimeOut(e);
			}
			e.printStackTrace();
		}
		// Runs on every exit, and release skips the socket if stopProcess already closed it.
		unregisterNetworkCallback();
	}

	/**
	 * 解析网关返回的数据
	 * @param rec
	 */
	private void parseIp(String rec) {
		// Prepends the fragment kept from the previous datagram, so a frame split across two
		// receives is joined again.
		if(mRemain != ""){
			rec = mRemain + rec;
			mRemain = "";
		}
		// 9D9D separates frames. A leading marker yields an empty first piece, which matches no
		// branch and is dropped.
		String[] tmp = rec.split("9D9D");
		for(int i = 0;i < tmp.length;i ++){
			GatewayInfo gateway = new GatewayInfo();
			// A report has 96 hex digits after the marker: digits 2-4 are the command, 4-60 the
			// serial bytes, 62-70 four IP bytes and 86-94 the port.
			if(tmp[i].length() == 96){
				Log.d("DIGITALHOME_PROTOCOL", "接收到的数据" + tmp[i]);
				if(tmp[i].substring(2, 4).equals("E1")){
					String sn = new String(HexUtil.hexString2Bytes(tmp[i].substring(4, 60)));
					gateway.setSn(sn);
					String ip = Integer.parseInt(tmp[i].substring(62, 64),16) + "." + Integer.parseInt(tmp[i].substring(64, 66),16) + "." + Integer.parseInt(tmp[i].substring(66, 68),16) + "." + Integer.parseInt(tmp[i].substring(68, 70),16);
					gateway.setIp(ip);
					gateway.setPort(Integer.parseInt(tmp[i].substring(86, 94),16));
					if(objSN == null){
						Log.d("DIGITALHOME_PROTOCOL", "gateway:" + gateway.toString());
						synchronized (gateways) {
							// Without a target serial, each IP is kept once, so repeated answers
							// to the 200 ms queries add no duplicates.
							boolean exsit = false;
							for(GatewayInfo info : gateways){
								if(gateway.getIp().equals(info.getIp())){
									exsit = true;
								}
							}
							if(!exsit){
								gateways.add(gateway);
							}
						}
					}else{
						// A matching serial replaces the list with that gateway and cancels the
						// timer so it does not report again.
						if(objSN.equals(sn)){
								synchronized (gateways) {
									gateways.clear();
									gateways.add(gateway);
								}
								timer.cancel();
								if(mNetworkInfoCallback != null){
									mNetworkInfoCallback.addressInfoCallback(gateways);
								}
								stopProcess();
								return;
						}
					}

				}else{
					continue;
				}
			}else if(tmp[i].length() == 6 && tmp[i].substring(2, 4).equals("E0")){
				continue;
			}else if(tmp[i].length() > 0){
				// Any other non-empty piece is held for the next receive.
				mRemain += tmp[i];
			}
		}
	}

	/**
	 * 结束线程
	 */
	public void stopProcess() {
		// Called from the timer thread or from parseIp. Closing the socket makes the receive
		// blocked in run throw.
		runFlag = false;
		unregisterNetworkCallback();
	}

	/**
	 * 查询网关IP的数据推送
	 */
	class MultSendRunnable implements Runnable {
		@Override
		public void run() {
			while (runFlag) {
				if (mJiuzhouOperation != null) {
					// A send failure ends only this sender thread, and the receive loop goes on
					// until the timer fires.
					byte[] sync = mJiuzhouOperation.queryCoordinatorIp2();
					if(sync != null){
						try {
							send(sync);
						} catch (IOException e) {
							e.printStackTrace();
							Log.d("DIGITALHOME_PROTOCOL", "发送组播失败！");
							return;
						}
						Log.d("DIGITALHOME_PROTOCOL", HexUtil.printHexString(sync));
					}
				}
				try {
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 发送组播数据
		 * 
		 * @param tmp
		 * @throws IOException
		 */
		private void send(byte[] tmp) throws IOException {
			// Sent to the same group and port that the socket listens on.
			DatagramPacket mDatagramPacket = new DatagramPacket(tmp, 0, tmp.length,mInetAddress, MUTIL_SENDER_PORT);
			if (null != multicastSocket) {
				Log.d("DIGITALHOME_PROTOCOL", "查询网关IP:"+MUTIL_SENDER_IP + ":" + MUTIL_SENDER_PORT);
				multicastSocket.send(mDatagramPacket);
			}
		}
	}

	/**
	 * 获取网络信息的回调
	 */
	public interface NetworkInfoCallback {
		public void addressInfoCallback(List<GatewayInfo> gateways);
		
		public void receiveData(String data);
		
		public void findIpAndPortSocketTimeOut(IOException e);
	}
	public void setObjSN(String objSN) {
		this.objSN = objSN;
	}
	
}
