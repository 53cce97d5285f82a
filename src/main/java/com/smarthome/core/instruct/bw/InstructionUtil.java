/*
 * Builds a framed hex instruction: header, a one-byte length, command, device type, data, and a
 * HexUtil checksum over everything before it. Any null argument yields an empty string.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.core.instruct.utils.HexUtil;

/**
 * AbsInstructConstruction指令构建工具类
 *
 */
public class InstructionUtil
{
    
    private static final String HEAD_INS_STRING = "A55A";

    public static String createControlInstruction(String cmd, String dType,
            String data)
    {

        String instruction = "";
        if (cmd == null || dType == null || data == null)
        {
            return instruction;
        }

        int lenght = HEAD_INS_STRING.length() + cmd.length() + dType.length()
                     + data.length();

        // The length byte is the byte count of header through data plus 2. For example, cmd "05",
        // type "09" and 10 data characters give 18 characters, which is 9 bytes, plus 2 is 11,
        // written "0B".
        String tmp_len = Integer.toHexString(lenght / 2 + 2).toUpperCase();
        if (tmp_len.length() == 1)
        {
            tmp_len = "0" + tmp_len;
        }
        
        StringBuilder src = new StringBuilder();
        src.append(HEAD_INS_STRING);
        src.append(tmp_len);
        src.append(cmd);
        src.append(dType);
        src.append(data);
        src.append(HexUtil.checkSum(src.toString()));
        instruction = src.toString();
        
        return instruction;
    }
}
