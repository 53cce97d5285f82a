/*
 * Reassembles pass-through frames from a stream of hex string chunks. parseData starts buffering
 * only at an "A55A" prefix, or at any chunk while a frame is incomplete. parse reads the byte
 * count after the header, waits until that many characters are cached, cuts the frame off and
 * repeats on the rest. Each complete frame's inner payload goes to the BaiweiParser if it is
 * itself an "A55A" frame and is broadcast otherwise.
 */
package com.smarthome.core.instruct.bw;

import android.util.Log;

import com.smarthome.broadcast.BroadcastSender;

public class DataTranst
{

    private StringBuilder dataTranstCache = new StringBuilder();

    public final int STATE_INIT = 0;

    public final int STATE_WAITE = 1;

    /**
     * STATE_WAITE means the cache holds an incomplete frame, so the next chunk is appended
     * whatever it starts with.
     */
    private int mState = STATE_INIT;

    private BaiweiParser mParser;

    public DataTranst(BaiweiParser parser)
    {

        mParser = parser;
    }

    public int getState()
    {

        return mState;
    }

    /**
     * 解析透传数据
     */
    public boolean parseData(String data)
    {

        // Returns true only if at least one whole frame was parsed during this call; a chunk
        // without the header is dropped while in STATE_INIT.
        boolean handle = false;
        if (data.startsWith("A55A") || mState == STATE_WAITE)
        {
            dataTranstCache.append(data);
            handle = parse();
        }

        return handle;
    }

    private boolean parse()
    {
        boolean handle = false;
        
        String instruct = dataTranstCache.toString();
        Log.d("DIGITALHOME_PROTOCOL", "解析透传指令：" + instruct);
        if (!"".equals(instruct) && instruct.length() > 18)
        {
            // 帧头之后的一个字节为指令长度
            String strLength = instruct.substring(4, 6);
            // The byte count is doubled to hex characters, so "0C" gives 24; below 20 the cache is
            // dropped so a bad length cannot hold up later frames.
            int instructLenght = Integer.parseInt(strLength, 16) * 2;
            if (instructLenght < 20)
            {
                Log.d("DIGITALHOME_PROTOCOL", "数据透传指令长度错误,length:" + instructLenght);
                dataTranstCache = new StringBuilder();
                mState = STATE_INIT;
                return false;
            }
            if (instruct.length() < instructLenght)
            {
                Log.d("DIGITALHOME_PROTOCOL","数据透传指令长度不够，继续等待,length:" + instruct.length());
                mState = STATE_WAITE;
            }
            else
            {
                Log.d("DIGITALHOME_PROTOCOL","数据透传指令长度" + strLength + ",length:" + instructLenght);
                parseInstruct(instruct.substring(0, instructLenght));
                String result = instruct.substring(instructLenght);
                dataTranstCache = new StringBuilder();
                if (result.length() == 0)
                {
                    Log.d("DIGITALHOME_PROTOCOL", "数据透传指令解析完成");
                    dataTranstCache = new StringBuilder();
                    mState = STATE_INIT;
                }
                else
                {
                    dataTranstCache.append(result);
                    parse();
                }
                handle = true;
            }
        }
        else
        {
            Log.d("DIGITALHOME_PROTOCOL",
                    "数据透传指令长度不够，继续等待,length:" + instruct.length());
            mState = STATE_WAITE;
        }
        return handle;

    }

    private void parseInstruct(String instruct)
    {

        Log.d("DIGITALHOME_PROTOCOL", "数据指令:" + instruct);
        // Skips the first 18 characters and the last 2, keeping the embedded payload.
        String data = instruct.substring(18, instruct.length() - 2);
        if (data.startsWith("A55A"))
        {
            mParser.parseData(data, "");
        }
        else
        {
            Log.d("DIGITALHOME_PROTOCOL", "数据透传封装的协议不能解析:" + data);
            // 无法解析的数据通过广播发出
            BroadcastSender.sendInstructBroadcast(data);
        }
    }

}
