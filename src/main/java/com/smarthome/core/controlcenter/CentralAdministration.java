/*
 * Keeps one shared control center that sorts work into four bounded queues and runs one worker
 * thread per queue. addDeviceControlTask picks the queue from the object's runtime type. Gateway
 * data reaches the receive queue through a callback that run() registers with NetworkManager. Each
 * worker gets its queue and a copy of the run flag when it is built, so stop() ends the workers
 * through their own stopThread calls. Each call to run() starts a new set of workers on the same
 * queues.
 */
package com.smarthome.core.controlcenter;

import android.util.Log;

import com.smarthome.core.config.Configuration;
import com.smarthome.core.network.IGatewayDataCallBack;
import com.smarthome.core.network.NetworkManager;
import com.smarthome.core.network.xmpp.IQCommunicate;
import com.smarthome.log.MyLog;
import com.smarthome.model.Instruct;
import com.smarthome.model.Scene;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Packet;

/**
 * Control Center: queues device instructions, scenes and control commands
 * and hands them to the worker threads that execute them.
 */
public class CentralAdministration {

	/**
	 * Cleared by stop(), so the next getServer builds a fresh instance with new, empty queues.
	 */
	private static CentralAdministration mCentralAdministration = null;
	/**
	 * Each queue holds at most 100 items, and add() throws IllegalStateException when a queue is
	 * full rather than waiting.
	 */
	private final ArrayBlockingQueue<Instruct> mDeviceInstructQueue = new ArrayBlockingQueue<Instruct>(
			100);
	private final ArrayBlockingQueue<Scene> mSceneQueue = new ArrayBlockingQueue<Scene>(
			100);
	private final ArrayBlockingQueue<Object> mCommandQueue = new ArrayBlockingQueue<Object>(
			100);
	private final ArrayBlockingQueue<String> mRecvDataQueue = new ArrayBlockingQueue<String>(
			100);
	/**
	 * Set to true by run(), and delayed tasks are enqueued only while it is true. stop() does not
	 * reset it.
	 */
	private volatile boolean mServerRunFlag = Boolean.FALSE;
	private InstructControlThread mInstructControlThread = null;
	private SceneControlThread mSceneControlThread = null;
	private CommandControlThread mCommandControlThread = null;
	private ReciveServerThread mReciveServerThread = null;

	private CentralAdministration() {
	}

	// Using synchronous locking to solve thread synchronization problems
	public synchronized static CentralAdministration getServer() {
		if (mCentralAdministration == null) {
			mCentralAdministration = new CentralAdministration();
		}
		return mCentralAdministration;
	}
	
	public void addDeviceControlTask(final Object objcet, long delay)
	{
		addDeviceControlTask(objcet, 2, delay);
	}
	
	public void addDeviceControlTask(final Object objcet, final int module, long delay)
	{
		
		// Each call gets its own Timer thread. The task cancels the timer so that thread ends
		// after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				if(mServerRunFlag){//Check if you can add instruction
					addDeviceControlTask(objcet,module);
				}
			}
		}, delay);
	}
	
	public void addDeviceControlTask(final Object objcet)
	{
		addDeviceControlTask(objcet, 2);
	}

	/**
	 * Join the queue, control the device
	 * 
	 * @param objcet instruction, scene or command string to queue
	 * @param module selects the packet type used for command strings on network type 2
	 */
	public void addDeviceControlTask(final Object objcet, int module) {

		// Null is ignored. Any type other than Instruct, Scene or String is only logged and
		// dropped.
		if (objcet != null) {
			if (objcet instanceof Instruct) {
				MyLog.d("DIGITALHOME_CONTROL", "加入设备控制指令对象:"
						+ objcet.toString());
				mDeviceInstructQueue.add((Instruct) objcet);
			} else if (objcet instanceof Scene) {
				MyLog.d("DIGITALHOME_CONTROL", "加入场景模式:"
						+ objcet.toString());
				mSceneQueue.add((Scene) objcet);
			} else if (objcet instanceof String) {
				MyLog.d("DIGITALHOME_CONTROL", "加入控制指令:"
						+ objcet.toString());

				// Network-assisted control: wrap the command in an XMPP packet
				if (Configuration.getConfiguration().getNetType() == 2) {
					Packet packet = null;
					// The module picks the builder: 1 gives a gateway IQ, 4 a security IQ, 5 a
					// timing IQ and 6 a gateway message. Any other value, including the default 2,
					// gives a control IQ.
					if (1 == module) {
						packet = IQCommunicate.getGatewayIQ((String) objcet);
					} else if (4 == module) {
						packet = IQCommunicate.getSecurityIQ((String) objcet);
					} else if (5 == module) {
						packet = IQCommunicate.getTimingIQ((String) objcet);
					} else if (6 == module) {
						packet = IQCommunicate.getGatewayMessage((String) objcet);
					} else {
						packet = IQCommunicate.getControlIQ((String) objcet);
					}

					// The command queue therefore holds packets on network type 2 and plain
					// strings otherwise, and CommandControlThread sends whatever it finds.
					mCommandQueue.add(packet);
				} else {
					mCommandQueue.add(objcet);
				}
			} else {
				MyLog.d("DIGITALHOME_CONTROL", "加入未知对象:"
						+ objcet.toString());
			}
		}
	}

	/**
	 * Starts the instruction, scene and command threads and the thread that handles data received from the gateway
	 */
	public void run() {
		MyLog.d("DIGITALHOME_CONTROL", "start ControlServer thread");
		// Set before the workers are built, because each constructor copies the current value and
		// a false copy would end its loop at once.
		mServerRunFlag = Boolean.TRUE;

		mInstructControlThread = new InstructControlThread(mDeviceInstructQueue, mServerRunFlag);
		mInstructControlThread.start();

		mSceneControlThread = new SceneControlThread(mSceneQueue, mServerRunFlag);
		mSceneControlThread.start();

		mCommandControlThread = new CommandControlThread(mCommandQueue, mServerRunFlag);
		mCommandControlThread.start();

		Log.d("DIGITALHOME_CONTROL", "start RecvServer thread");
		NetworkManager.getManager().registerIGatewayDataCallBack(dataCallBack);

		mReciveServerThread = new ReciveServerThread(mRecvDataQueue,mServerRunFlag);
		mReciveServerThread.start();
	}
	
	public static void stop() {
		MyLog.d("DIGITALHOME_CONTROL", "停止消息控制中心所有线程！");
		// Each worker exits once its current poll returns, which can take up to a second. The
		// scene thread first finishes any scene it is playing.
		if (mCentralAdministration != null && mCentralAdministration.mInstructControlThread != null) {
			mCentralAdministration.mInstructControlThread.stopThread();
		}
		if (mCentralAdministration != null && mCentralAdministration.mSceneControlThread != null) {
			mCentralAdministration.mSceneControlThread.stopThread();
		}
		if (mCentralAdministration != null && mCentralAdministration.mCommandControlThread != null) {
			mCentralAdministration.mCommandControlThread.stopThread();
		}
		if (mCentralAdministration != null && mCentralAdministration.mReciveServerThread != null) {
			mCentralAdministration.mReciveServerThread.stopThread();
		}
		
		mCentralAdministration = null;
	}

	/**
	 * Indicates whether in activation scenario
	 * @return true / false The scene is empty (the current operation steps scenes finished running)
	 */
	public boolean isEmpty() {
		// Counts only scenes still waiting, so a scene already taken and still running its delays
		// leaves this true.
		return mSceneQueue.isEmpty();
	}

	/**
	 * This thread handles the instructions entering the queue
	 */
	@SuppressWarnings("unused")
	public class InstructRunnable implements Runnable {

		@Override
		public void run() {
			MyLog.d("DIGITALHOME_SCENERY", "Device Instruct Control run in thread : "
					+ Thread.currentThread().getId());
			while (mServerRunFlag) {
				Instruct instruct = null;
				try {
					instruct = mDeviceInstructQueue.poll(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Called with each piece of gateway data. add() throws once 100 unread items are waiting.
	 */
	private IGatewayDataCallBack dataCallBack = new IGatewayDataCallBack() {

		@Override
		public void recvData(String data) {
			mRecvDataQueue.add(data);
		}
	};
}
