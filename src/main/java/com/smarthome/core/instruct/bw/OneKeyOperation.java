/*
 * Sends the same batch of commands to every serial port the device service reports. Each of
 * turnOn, turnOff and query first refreshes the static port list. Per port, it takes a bare
 * command from each construction, wraps it with ProxyInstructionUtil.createCmd using that port's
 * head argument from ProxyConst, and queues it on the CentralAdministration server. After each
 * command it sleeps interval milliseconds, so every operation blocks its calling thread for the
 * whole batch.
 */
package com.smarthome.core.instruct.bw;

import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OneKeyOperation
{
	
    /**
     * Pause after each queued command; turnOn over two ports queues six commands and blocks for 6
     * × 300 = 1800 ms.
     */
    private static long interval = 300;// 命令发送间隔时间
    
    /**
     * Shared by all three operations and overwritten by each getComs call; the loops iterate it
     * right after refreshing.
     */
    private static List<Integer> coms = null;
    
    private static List<Integer> getComs()
    {
        // An empty port list makes the calling operation send nothing.
        coms = ServiceManager.getDeviceService().queryAllComPort();
        return coms;
    }
    
	/**
	 * 执行一键开启
	 */
	public static void turnOn()
	{
		// New constructions are made on each call; the one-key commands come from them without any
		// device argument.
		LightInstructConstruction lightInstructConstruction = new LightInstructConstruction();
		CurtainInstructConstruction curtainInstructConstruction = new CurtainInstructConstruction();
		SmartPlugInstructConstruction smartPlugInstructConstruction = new SmartPlugInstructConstruction();
        getComs();
        for(int i : coms)
        {
        	// Each Integer is unboxed to int; the port number both selects the head argument and
        	// is passed to createCmd.
        	int com = i;
            String cmd;
            cmd = lightInstructConstruction.getOneKeyTurnOn();
            // Looked up once per port and reused for all of that port's commands.
            String headArgment = ProxyConst.getHeadArgment(com);
			// The on commands are wrapped with "01", the same code turnOff uses, while query uses
			// "02".
			cmd = ProxyInstructionUtil.createCmd(headArgment,com, "01", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);
        
			// The order per port is light, curtain, smart plug, each followed by its own pause.
			cmd = curtainInstructConstruction.getOneKeyTurnOn();
			cmd = ProxyInstructionUtil.createCmd(headArgment,com, "01", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);
			
			cmd = smartPlugInstructConstruction.getOneKeyTurnOn();
			cmd = ProxyInstructionUtil.createCmd(headArgment, com,"01", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);
        }
	}

	/**
	 * 执行一键关闭
	 */
	public static void turnOff()
	{
		LightInstructConstruction lightInstructConstruction = new LightInstructConstruction();
		CurtainInstructConstruction curtainInstructConstruction = new CurtainInstructConstruction();
		SmartPlugInstructConstruction smartPlugInstructConstruction = new SmartPlugInstructConstruction();
        getComs();
		for(int i : coms)
		{
			int com = i;
			String cmd;
			// Mirrors turnOn with the one-key off commands, in the same light, curtain, plug
			// order.
			cmd = lightInstructConstruction.getOneKeyTurnOff();
			String headArgment = ProxyConst.getHeadArgment(com);
			cmd = ProxyInstructionUtil.createCmd(headArgment,com, "01", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);

			cmd = curtainInstructConstruction.getOneKeyTurnOff();
			cmd = ProxyInstructionUtil.createCmd(headArgment,com, "01", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);

			cmd = smartPlugInstructConstruction.getOneKeyTurnOff();
			cmd = ProxyInstructionUtil.createCmd(headArgment,com, "01", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);
		}
	}

	/**
	 * 执行一键查询
	 */
	public static void query()
	{
		// Adds DoorLock, AcControlAssy and ZigbeeToTtlIo constructions to the three used by
		// turnOn, each asked for getQeryDevicesState.
		LightInstructConstruction lightInstructConstruction = new LightInstructConstruction();
		CurtainInstructConstruction curtainInstructConstruction = new CurtainInstructConstruction();
		SmartPlugInstructConstruction smartPlugInstructConstruction = new SmartPlugInstructConstruction();
		DoorLockInstructConstruction DoorLockInstructConstruction = new DoorLockInstructConstruction();
		AcControlAssyInstructConstruction AcControlAssyInstructConstruction = new AcControlAssyInstructConstruction();
		ZigbeeToTtlIoInstructConstruction ZigbeeToTtlIoInstructConstruction = new ZigbeeToTtlIoInstructConstruction();
		getComs();
		for(int i : coms)
		{
			int com = i;
			String cmd;
			// Six query commands per port, so each port costs 6 × 300 = 1800 ms.
			cmd = lightInstructConstruction.getQeryDevicesState();
			String headArgment = ProxyConst.getHeadArgment(com);
			cmd = ProxyInstructionUtil.createCmd(headArgment, com,"02", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);

			cmd = curtainInstructConstruction.getQeryDevicesState();
			cmd = ProxyInstructionUtil.createCmd(headArgment,com, "02", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);

			cmd = smartPlugInstructConstruction.getQeryDevicesState();
			cmd = ProxyInstructionUtil.createCmd(headArgment,com, "02", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);
			
			cmd = DoorLockInstructConstruction.getQeryDevicesState();
			cmd = ProxyInstructionUtil.createCmd(headArgment, com,"02", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);
			
			cmd = AcControlAssyInstructConstruction.getQeryDevicesState();
			cmd = ProxyInstructionUtil.createCmd(headArgment, com,"02", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);
			
			cmd = ZigbeeToTtlIoInstructConstruction.getQeryDevicesState();
			// This last query is wrapped with "01", unlike the five before it, which use "02".
			cmd = ProxyInstructionUtil.createCmd(headArgment, com,"01", cmd);
			CentralAdministration.getServer().addDeviceControlTask(cmd);
			sleep(interval);
		}
	}

	private static String getLightType(String vendor)
	{
		if (vendor.equals("baiwei"))
		{
			return "01";
		} 
		else if (vendor.equals("jiuzhou"))
		{
			return "0204";
		}
		return null;
	}

	private static String getCurtainType(String vendor)
	{
		String type = null;
		if (vendor.equals("baiwei"))
		{
			type = "02";
		} 
		else if (vendor.equals("jiuzhou"))
		{

		}
		return type;
	}

	private static String getApplianceType(String vendor)
	{
		String type = null;
		if (vendor.equals("baiwei"))
		{
			type = "04";
		} 
		else if (vendor.equals("jiuzhou"))
		{

		}
		return type;
	}

	private static String getSenceType(String vendor)
	{
		String type = null;
		if (vendor.equals("baiwei"))
		{
			type = "05";
		} 
		else if (vendor.equals("jiuzhou"))
		{

		}
		return type;
	}

	private static String getTwoInOneType(String vendor)
	{
		String type = null;
		if (vendor.equals("baiwei"))
		{
			type = "06";
		} 
		else if (vendor.equals("jiuzhou"))
		{

		}
		return type;
	}

	private static CopyOnWriteArrayList<Temp> getVendorAndCom()
	{
		CopyOnWriteArrayList<Temp> tempList = new CopyOnWriteArrayList<Temp>();
		return tempList;
	}

	private static class Temp
	{
		String vendor;
		int com;
		public String getVendor()
		{
			return vendor;
		}
		public void setVendor(String vendor)
		{
			this.vendor = vendor;
		}
		public int getCom()
		{
			return com;
		}
		public void setCom(int com)
		{
			this.com = com;
		}
	}

	private static boolean hasVendorOrCom(SmartControlDevice deviceBasic, CopyOnWriteArrayList<Temp> tempList)
	{
		if (!tempList.isEmpty())
		{
			tempList.size();
		}
		return false;
	}

	private static void sleep(long time)
	{
		try
		{
			// An interrupt ends this pause early; the InterruptedException clears the thread's
			// interrupt status, and after the stack trace the caller goes on queueing commands.
			Thread.sleep(time);
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	private static ArrayList<String> getDeviceCombinedIdList(String category)
	{
		ArrayList<String> idList = new ArrayList<String>();
		
		return idList;
	}
}
