/*
 * Branches on a device's category and then its property; creatInstruct leaves its result
 * unassigned on every path, so it returns null for any device.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;

import java.util.List;

public class InstructCreator
{

    public List<Instruct> creatInstruct(SmartControlDevice device)
    {

        List<Instruct> instructs = null;
        // 空调控制器
        if ("空调控制器".equals(device.getCategory()))
        {
            // TODO 中央空调
            if ("中央空调".equals(device.getProperty()))
            {

            }
            // 多联机
            else
            {

            }
        }
        return instructs;
    }

}
