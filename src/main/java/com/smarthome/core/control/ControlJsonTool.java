/*
 * Builds control.json, which lists every control device grouped by serial port, then by category
 * and property, and attaches each device's infrared keys. createControlJsonFile runs one build at
 * a time. It holds the class lock and takes the SDK-wide sync semaphore shared with other sync
 * tasks, then calls createJson. createJson gathers the ports and calls createCom for each one,
 * writes the array to the cache directory, and passes the file to the upload manager together with
 * the callback. JSON errors are printed and swallowed.
 */
package com.smarthome.core.control;

import android.util.Log;

import com.smarthome.SmartHomeSDKMananger;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.core.instruct.utils.HexUtil;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;
import com.smarthome.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成同步任务中控制设备列表config文件
 */
public class ControlJsonTool {

    /**
     * Static synchronized, so calls lock ControlJsonTool.class. On every early return below,
     * nothing is written and the callback is never passed on.
     */
    public static synchronized void createControlJsonFile(UploadNoticeCallback callback) {
        String TAG = "DIGITALHOME_SYNC_CONFIG_FILE";
        Log.d(TAG, "control.json同步，获取同步信号量...");
        Semaphore semaphore = SmartHomeSDKMananger.getSyncSemaphore();

        if (semaphore == null) {
            Log.d(TAG, "control.json同步，信号量未初始化");
            return;
        }
        try {
            // Blocks until a permit is free. If interrupted, it returns without holding a permit,
            // so it must not release one.
            semaphore.acquire();
        } catch (InterruptedException e) {
            Log.d(TAG, "control.json同步，获取同步信号量异常！");
            e.printStackTrace();
            return;
        }


        Log.d(TAG, "control.json同步，获取同步信号量成功");

        // Checked after acquiring, so a stop that happened during the wait is still seen. The
        // permit is released here because the finally block below has not been entered yet.
        if (!SmartHomeSDKMananger.isRun()) {
            Log.d(TAG, "sdk已经停止，释放信号量！");
            semaphore.release();
            return;
        }

        // The finally block releases the permit exactly once per successful acquire, even when
        // createJson throws.
        try {
            createJson(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            Log.d(TAG, "control.json配置上传，释放信号量！");
            semaphore.release();
        }
    }

    private static void createJson(UploadNoticeCallback callback) throws JSONException {
        List<Integer> coms = ServiceManager.getDeviceService().queryAllComPort();
        // Port 1 is always present. Because createCom always emits the default-device category,
        // port 1 gets an entry even with no devices.
        if (!coms.contains(1)) {
            coms.add(1);
        }
        JSONArray com_array = new JSONArray();
        for (long com : coms) {
            List<SmartControlDevice> devices = ServiceManager.getDeviceService().queryDevicesByCom(com);

            JSONObject com_object = createCom(devices, com);
            com_array.put(com_object);
        }

        // SYSTEM_CACHE_PATH must be assigned before this runs, because it is joined as plain text.
        String path = SystemConst.SYSTEM_CACHE_PATH + File.separator + SystemConst.ConfigFileUrl.CONTROL;
        FileUtil.WriteFile(com_array.toString(), path);

        //写入缓存后，上传到服务器
        FileDownloadCenter.getManager().uploadFile(SystemConst.ConfigFileUrl.CONTROL, path, false, callback);
    }

    /**
     * 主要取com口下的分类（类型）
     */
    private static JSONObject createCom(List<SmartControlDevice> devices, long com) throws JSONException {
        IDeviceService deviceService = ServiceManager.getDeviceService();

        JSONObject com_object = new JSONObject();
        // Ports 0 to 3 are written as they are. Any other port is turned into uppercase hex text
        // and re-parsed by HexUtil.hexString2long, for example 26 becomes "1A". The result
        // replaces com in the JSON.
        if (com != 0 && com != 1 && com != 2 && com != 3) {
            String hexCom = Integer.toHexString((int)com).toUpperCase();
            com = HexUtil.hexString2long(hexCom);
        }
        com_object.put("com", com);

        JSONArray device_array = new JSONArray();
        // The array order sets the output order. A device matches only when its category and
        // property equal these strings exactly.
        String[] categorys = new String[]{"灯光", "窗帘", "空调控制器","智能插座","场景控制器",
                "多功能控制器","zigbee转TTL","数据透传模块","传感器","报警设备","默认设备",
                "智能门锁"
        };
        String[] propertys = new String[]{
                "非可调灯", "可调灯", "开合窗帘", "升降窗帘", "电源控制", "单体空调", "中央空调", "电视/播放器/DVD", "红外空调",
                "红外DVD", "红外功放", "红外其他","场景控制器",
                "智能门锁",
                "背景音乐", "煤气", "烟雾", "CO气体探测器", "红外探测器", "门磁探测器" , "紧急按钮", "窗磁探测器",
                 "声报警", "光报警", "声光报警", "自定义设备", "I/O输入", "门窗磁探测器"
        };

        for (int i = 0, len = categorys.length; i < len ; i++) {
            JSONObject device_object = new JSONObject();
            device_object.put("type", "baiwei");
            device_object.put("category", categorys[i]);
            // The default-device category gets method "02"; every other category gets "03".
            if (categorys[i].equals("默认设备")) {
                device_object.put("method", "02");
            } else {
                device_object.put("method", "03");
            }
            JSONArray content_array = new JSONArray();
            // Each device is checked against every category and property pair. Names appear once
            // in each array, so a device is listed at most once, and a device whose pair is not
            // listed is left out.
            for (int j = 0, ptl = propertys.length; j < ptl ; j++) {
                JSONObject content_object = new JSONObject();
                content_object.put("property", propertys[j]);
                JSONArray value_array = new JSONArray();
                for (SmartControlDevice device : devices) {
                    if (device.getCategory().equals(categorys[i]) && device.getProperty().equals(propertys[j])) {
                        JSONObject value_object = new JSONObject();
                        value_object.put("name", device.getName());
                        value_object.put("prio", device.getPriority());
                        // A null value is written as the text "null", not as a JSON null; the key
                        // fields below do the same.
                        value_object.put("value", device.getValue() == null ? "null" : device.getValue());
                        JSONArray key_array = new JSONArray();

                        // Keys are looked up by device name, so devices that share a name get the
                        // same keys.
                        List<Instruct> infraredKeys = deviceService.getInfraredKeys(device.getName());

                        for (Instruct instruct : infraredKeys) {
                            JSONObject key_object = new JSONObject();
                            key_object.put("value", instruct.getValue() == null ? "null" : instruct.getValue());
                            key_object.put("query", instruct.getQuery() == null ? "null" : instruct.getQuery());
                            key_object.put("backkey", instruct.getBack() == null ? "null" : instruct.getBack());
                            key_object.put("name", instruct.getName() == null ? "null" : instruct.getName());
                            // The instruct's delay is stored under "time", and its back value
                            // under "backkey".
                            key_object.put("time", instruct.getDelay() == null ? "null" : instruct.getDelay());

                            key_array.put(key_object);
                        }
                        value_object.put("key", key_array);
                        value_array.put(value_object);
                    }
                }
                content_object.put("value", value_array);
                // A property with no devices is dropped, except that five properties under the
                // default-device category are kept with an empty value array.
                if (value_array.length() > 0) {
                    content_array.put(content_object);
                } else {
                    if ("默认设备".equals(categorys[i])
                            && ("单体空调".equals(propertys[j]) || "中央空调".equals(propertys[j]) ||
                                "电视/播放器/DVD".equals(propertys[j]) || "背景音乐".equals(propertys[j]) ||
                                "自定义设备".equals(propertys[j]))) {
                        content_array.put(content_object);
                    }
                }

            }
            device_object.put("content", content_array);
            // A category is added only when it has content. Since the default-device category
            // always keeps its five entries, every port's device array contains at least that
            // category.
            if (content_array.length() > 0) {
                device_array.put(device_object);
            }
        }

        com_object.put("device", device_array);

        return com_object;
    }

}
