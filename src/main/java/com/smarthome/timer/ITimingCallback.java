package com.smarthome.timer;

/**
 * 	定时器相关的回调
 */
public interface ITimingCallback {
	
	/** timer文件更新成功则回调 */
	void updateSuccess();
	
	/** timer文件更新失败则回调 */
	void updateFail();
	
	/** timer事件触发的回调 */
	void onTimingOccured();
}
