/*
 * Download task that, when run, first queues its command string as a device control task on the
 * central server, passing the fixed value 6, and then hands over to the base class run.
 */
package com.smarthome.core.filetransfer;

import com.smarthome.core.controlcenter.CentralAdministration;

public class XMPPDownloadAction extends AbsFileDownloadAction
{
	private String mCommond = null;
	
    /**
     * 构造下载任务对象
     * @param taskName
     */
	public XMPPDownloadAction(String taskName, String cmd )
	{
		super(taskName);
		mCommond = cmd;
	}
	
	public int run() 
	{
		CentralAdministration.getServer().addDeviceControlTask( mCommond, 6 );
		return super.run();
	}
}
