/*
 * Keeps one TCP link to the home gateway whose serial number (SN) is configured. connect() asks
 * ProcessIP for the gateway address, checks the first reply's SN against the configured one, saves
 * its IP and port, and starts a ConnectThread that opens the socket. On success, connected() takes
 * the socket streams and starts a ConnectedThread, which reads framed packets and hands each one
 * to the callback as text. Outgoing strings go through sendData and tcpWrite, and are written only
 * while the state is STATE_CONNECTED. The two threads share mSocket, the streams and mState, and
 * each setState call is pushed to the registered callback.
 */
package com.smarthome.core.network.tcp;

import android.util.Log;

import com.smarthome.core.config.Configuration;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.core.network.GatewayInfo;
import com.smarthome.core.network.INetworkConnectCallBack;
import com.smarthome.core.network.INetworkConnection;
import com.smarthome.core.network.ProcessIP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;

public class TCPConnection implements INetworkConnection
{

    /**
     * Both streams are taken from mSocket in connected() and are closed and set to null by
     * ConnectedThread.cancel(); while the output stream is null, writes are dropped.
     */
    private InputStream   mInStream;

    private OutputStream  mOutStream;

    private ConnectThread mConnectThread;

    private ConnectedThread           mConnectedThread;

    /**
     * Keeps ConnectThread looping; connectionFailed() and ConnectThread.cancel() clear it. Nothing
     * in this class sets it back to true, so once it is cleared any later ConnectThread returns
     * without trying to connect.
     */
    private boolean mConnectThreadRunFlag = true;

    /**
     * Holds one of the STATE_ constants. It is written only through setState(), but ConnectThread
     * reads it without taking the lock.
     */
    private int                   mState;

    /**
     * Receives both state changes and received packets; connect() and registerCallback() replace
     * it.
     */
    private INetworkConnectCallBack mCallback  = null;

    /**
     * Shared by both threads: ConnectThread creates, replaces and closes it, while ConnectedThread
     * only takes a local copy on each pass.
     */
    private Socket mSocket=null;
     
    
    /**
     * Returns with no state change when no gateway SN is configured. The callback is replaced
     * first, but a lookup starts only while no reader thread exists, so calling this while
     * connected just swaps the callback. Results arrive later, on the ProcessIP callback below.
     */
    @Override
    public void connect(final INetworkConnectCallBack connectCallBack)
    {
        String sn = Configuration.getConfiguration().getSn();
        if(sn==null  ||  "".equals(sn) )
        {
            Log.d("DIGITALHOME_PROTOCOL", "网关SN为空!");
            return ;
        }
        
        Log.d("DIGITALHOME_PROTOCOL", "连接到: "+sn);
        mCallback = connectCallBack;
        if (mConnectedThread==null)
        {
            Log.d("DIGITALHOME_PROTOCOL", "查询网关端口: ");
            ProcessIP networkinfo = new ProcessIP(false);
            networkinfo.setObjSN(sn);
            networkinfo.registerNetworkCallback(new ProcessIP.NetworkInfoCallback() {
                @Override
                public void receiveData(String data){                    
                }

                @Override
                public void addressInfoCallback(List<GatewayInfo> address) {

                    // Only the first address entry is used, and its SN must equal the configured
                    // SN, which is read again at reply time. Both an empty list and a mismatched
                    // SN are reported as STATE_CONNECTED_FAIL.
                    if(address.size()>0)
                    {
                        
                        String sn = Configuration.getConfiguration().getSn();
                        GatewayInfo obNetAddress = address.get(0);
                        
                        Log.d("DIGITALHOME_PROTOCOL", "目标网关: "+sn);
                        Log.d("DIGITALHOME_PROTOCOL", "网关: "+obNetAddress.toString());
                        
                        if( sn != null  && sn.length() !=0 && sn.equals(obNetAddress.getSn()))
                        {
                            Configuration.getConfiguration().setGatewayIP(obNetAddress.getIp());
                            Configuration.getConfiguration().setGatewayPort(obNetAddress.getPort());
                            mConnectThread = new ConnectThread(obNetAddress.getIp(), obNetAddress.getPort());
                            mConnectThread.start();         
                        }
                        else
                        {
                            TCPConnection.this.setState(STATE_CONNECTED_FAIL);

                        }

                    }
                    else
                    {
                        Log.d("DIGITALHOME_PROTOCOL", "查询网关端口超时！ ");
                        TCPConnection.this.setState(STATE_CONNECTED_FAIL);

                    }
                    
                    
                    
                    
                }

                // A lookup socket timeout is reported as the same failure as an empty reply.
                @Override
                public void findIpAndPortSocketTimeOut(IOException e){
                    Log.d("DIGITALHOME_PROTOCOL", "查询网关端口超时！ ");
                    TCPConnection.this.setState(STATE_CONNECTED_FAIL);
                }   
                });
            networkinfo.start();

        }

    }

    /**
     * Stops the connect loop and closes the socket first, then closes the reader's streams, and
     * only then reports STATE_NONE. Clearing mConnectedThread lets a later connect() start a new
     * lookup.
     */
    @Override
    public void disConnect()
    {
        if (mConnectThread != null)
        {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null)
        {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * Logs the transition with a label for STATE_NONE, STATE_CONNECTING and STATE_CONNECTED; any
     * other state is logged as null. It then stores the state and calls connectState on the
     * callback while still holding this object's lock.
     */
    private synchronized void setState(int state)
    {
        String stateStringFrom = null, stateStringTo = null;
        if (mState == STATE_NONE)
        {
            stateStringFrom = "初始状态";
        }
        else if (mState == STATE_CONNECTING)
        {
            stateStringFrom = "正在连接";
        }
        else if (mState == STATE_CONNECTED)
        {
            stateStringFrom = "已经连接";
        }

        if (state == STATE_NONE)
        {
            stateStringTo = "初始状态";
        }
        else if (state == STATE_CONNECTING)
        {
            stateStringTo = "正在连接";
        }
        else if (state == STATE_CONNECTED)
        {
            stateStringTo = "已经连接";
        }

        Log.d("DIGITALHOME_PROTOCOL", "setState(" + state + ") " + stateStringFrom + " -> " + stateStringTo);

        mState = state;
        if(mCallback!=null)
        {
            mCallback.connectState(mState);
        }
    }

    public synchronized int getState()
    {
        return mState;
    }

    public void registerCallback(INetworkConnectCallBack callback)
    {
        mCallback = callback;
    }

    public void unregisterCallback()
    {
        mCallback = null;
    }

    /**
     * Runs on ConnectThread after a successful connect. Any earlier reader is cancelled first so
     * that only one thread reads the shared streams. The reader starts before the state becomes
     * STATE_CONNECTED, so tcpWrite accepts data only once the streams and the reader exist.
     */
    private synchronized void connected()
    {
        Log.d("DIGITALHOME_PROTOCOL", "SOCKET连接成功... ");
        if (mConnectedThread != null)
        {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        // If mSocket has already been cleared, only an error is logged and the state stays as it
        // was.
        if (mSocket == null)
        {
            Log.e("DIGITALHOME_PROTOCOL", "temp sockets not created");
        }
        else
        {
            try
            {
                mInStream = mSocket.getInputStream();
                mOutStream = mSocket.getOutputStream();
            }
            catch (IOException e)
            {
                Log.e("DIGITALHOME_PROTOCOL", "temp sockets not created", e);
                // Failing to get the streams ends the attempt as STATE_CONNECT_LOST.
                connectionFailed();
                return;
            }

            mConnectedThread = new ConnectedThread();
            mConnectedThread.start();
            setState(STATE_CONNECTED);

        }
    }

    /**
     * Data is dropped silently unless the state is STATE_CONNECTED. The write runs on the caller's
     * thread with this object's lock held, so setState and connected() wait until the socket
     * accepts the bytes.
     */
    synchronized public void tcpWrite(byte[] out)
    {
        ConnectedThread r;
        synchronized (this)
        {
            if (mState != STATE_CONNECTED)
                return;
            r = mConnectedThread;
        }
        r.write(out);
    }

    /**
     * Used both for a failed connect attempt and for a lost link; it stops the connect loop and
     * reports STATE_CONNECT_LOST, never STATE_CONNECTED_FAIL.
     */
    private void connectionFailed()
    {
        Log.d("DIGITALHOME_PROTOCOL", "SOCKET连接失败!!!!");
        mConnectThreadRunFlag = false;
        setState(STATE_CONNECT_LOST);

    }

    /**
     * Opens a socket to one fixed address and, while its flag stays set, checks every 5 seconds
     * whether the state is still STATE_CONNECTED.
     */
    private class ConnectThread extends Thread
    {
        private String mIp = null;
        private int mPort = 0;

        public ConnectThread(String ip, int port)
        {
            mIp = ip;
            mPort = port;
        }

        public void run()
        {
            mSocket = null;
            // An invalid address (null or empty IP, or port -1) ends the thread with no state
            // change; port 0 passes this check.
            if (mIp == null || "".equals(mIp) || mPort == -1)
            {
                Log.e("DIGITALHOME_PROTOCOL", "网络地址错误,ip:" + mIp + ",port:" + mPort);
                return;
            }
            while (mConnectThreadRunFlag)
            {
                if (mState != STATE_CONNECTED)
                {
                    try
                    {
                        // A socket left over from an earlier pass is closed before a new one is
                        // made.
                        if (mSocket != null)
                        {
                            mSocket.close();
                            mSocket = null;
                        }
                        mSocket = new Socket();
                        if (mSocket == null)
                        {
                            connectionFailed();
                        }
                        else
                        {
                            // TCP_NODELAY sends short command packets at once instead of batching
                            // them, and keep-alive lets the system detect a dead peer on an idle
                            // link.
                            mSocket.setTcpNoDelay(true);
                            mSocket.setKeepAlive(true);
                            SocketAddress remoteAddr = new InetSocketAddress(mIp, mPort);
                            // Waits at most 5000 ms. A timeout or refusal throws IOException,
                            // which is handled below as a lost connection.
                            mSocket.connect(remoteAddr, 5000);
                            connected();
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        connectionFailed();
                    }
                }
                // The pause runs after every pass, whether it succeeded or failed. After a failure
                // the flag is already clear, so the loop ends once the pause is over.
                try
                {
                    Thread.sleep(5000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clearing the flag stops the loop at its next check. Closing the socket makes any connect
         * or read that is blocked on it throw, which wakes that thread.
         */
        public void cancel()
        {
            mConnectThreadRunFlag = false;
            try
            {
                if (mSocket != null)
                {
                    mSocket.close();
                    mSocket = null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads packets from mInStream on its own thread and passes each complete one to the callback.
     * It stops when cancelled, at end of stream, on a read error or when the socket is lost.
     */
    private class ConnectedThread extends Thread
    {
        private boolean mRunFlag = true;

        /**
         * Sized for one packet: 12 header bytes plus a body of at most 5107 bytes.
         */
        private int MAX_LENGTH = 5120;

        public void run()
        {
            while (mRunFlag)
            {
                // A local copy is taken because ConnectThread may set mSocket to null at any time.
                Socket socket = mSocket;
                if (socket == null || !socket.isConnected())
                {
                    Log.d("DIGITALHOME_PROTOCOL", "socket is disconnect.");
                    connectionFailed();
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    cancel();
                    break;
                }
                if (socket.isInputShutdown())
                {
                    Log.d("DIGITALHOME_PROTOCOL", "socket is shutdown.");
                    connectionFailed();
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    cancel();
                    break;
                }
                String data = null;
                // A read error reports failure, closes the streams and exits; end of stream ends the
                // reader, and the next write reports the failure.
                try
                {
                    mInStream.available();

                    data = _readCommand(mInStream);

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // cancel() clears mRunFlag before it closes the streams: that is no failure.
                    if (mRunFlag)
                    {
                        connectionFailed();
                        cancel();
                    }
                    break;
                }
                // Non-packet bytes give null and are skipped, so only complete framed packets
                // reach the callback.
                if (mCallback!=null && data != null)
                {
                    mCallback.recvData(data);
                }
            }
        }

        // Reads one packet: "@#$%" marker, 12-byte header with the total length
        // as hex text at offset 8, then the body.
        private String _readCommand(InputStream inputStream) throws IOException
        {
            String data = null;
            // A fresh zero-filled buffer is made on each call, so no bytes carry over between
            // packets.
            byte b[] = new byte[MAX_LENGTH];

            // End of stream stops the reader only here; every other failure returns null, and the
            // loop tries again.
            if (inputStream.read(b, 0, 1) == -1)
            {
                mRunFlag = false;
                return data;
            }
            // On any mismatched marker byte the call returns null, and later calls scan on one
            // byte at a time until a '@' starts the next packet.
            if ('@' != (char) b[0])
            {
                return data;
            }

            // A -1 from these single-byte reads leaves the byte at 0, which fails the compare; the
            // next call then sees end of stream.
            inputStream.read(b, 1, 1);
            if ('#' != (char) b[1])
            {
                return data;
            }

            inputStream.read(b, 2, 1);
            if ('$' != (char) b[2])
            {
                return data;
            }

            inputStream.read(b, 3, 1);
            if ('%' != (char) b[3])
            {
                return data;
            }

            int len;
            int allLen = 0;
            int needReadLength = 8;
            // Fills bytes 4 to 11 in a loop, since read may return fewer bytes than asked for.
            while (allLen < needReadLength)
            {
                len = inputStream.read(b, 4 + allLen, needReadLength - allLen);
                if (len == -1)
                {
                    System.out.println("01: read error.");
                    return data;
                }
                allLen += len;
            }
            byte[] tmpLength = HexUtil.hexString2Bytes(new String(b, 8, 4));
            // The two bytes are combined big-endian: for 0x00 and 0x20 the total is 0*256 + 32 =
            // 32, which leaves 32 - 12 = 20 body bytes.
            int packetLength = ((tmpLength[0] & 0xff) << 8) + (tmpLength[1] & 0xff);
            System.out.println("should read cmd length = " + packetLength);
            packetLength = packetLength - 12;

            // The body must be 1 to 5107 bytes so that header and body fit the 5120-byte buffer.
            // Otherwise the packet is dropped, and its unread body stays in the stream to be
            // scanned for the next marker.
            if (packetLength <= 0 || packetLength >= MAX_LENGTH - 12)
            {
                String ccc = new String(b, 0, allLen + 12);
                System.out.println("读取废弃数据： " + ccc);
                return data;
            }
            allLen = 0;
            while (allLen < packetLength)
            {
                // The body goes right after the header, at offset 12; a -1 here drops the partial
                // packet.
                len = inputStream.read(b, 12 + allLen, packetLength - allLen);

                if (len == -1)
                {
                    System.out.println("02: read error.");
                    return data;
                }
                allLen += len;
            }
            // Header and body are decoded together with the platform default charset.
            return new String(b, 0, 12 + allLen);
        }

        /**
         * Runs on the caller's thread, not the reader's. A write error reports a lost connection
         * and closes both streams, which also stops the reader.
         */
        public void write(byte[] buffer)
        {
            try
            {
                if (mOutStream != null)
                {
                    mOutStream.write(buffer);
                    mOutStream.flush();
                }
            }
            catch (IOException e)
            {
                Log.e("DIGITALHOME_PROTOCOL", "Exception during write", e);
                connectionFailed();
                cancel();

            }
        }

        /**
         * Closing a socket stream also closes the socket itself, so this ends the link for
         * ConnectThread too, and later writes find no stream.
         */
        public void cancel()
        {
            try
            {
                mRunFlag = false;
                if (mInStream != null)
                {
                    mInStream.close();
                    mInStream = null;
                }
                if (mOutStream != null)
                {
                    mOutStream.close();
                    mOutStream = null;
                }
            }
            catch (IOException e)
            {
                Log.e("DIGITALHOME_PROTOCOL", "close() of connect socket failed", e);
            }
        }
    }

    /**
     * Only String data is sent, encoded with the platform default charset; any other type is
     * ignored.
     */
    @Override
    public void sendData(Object data)
    {
        if (data instanceof String)
        {
            tcpWrite(((String) data).getBytes());

        }

    }

}
