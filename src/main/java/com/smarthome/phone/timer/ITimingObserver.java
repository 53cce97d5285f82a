/*
 * Callback that lets observers refresh when timing manager data changes.
 */
package com.smarthome.phone.timer;

/**
 * 中继定时回调函数，用于向UI上更新显示
 */
public interface ITimingObserver {
    void onTimingManagerChanged();
}
