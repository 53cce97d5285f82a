/*
 * Combines greenDAO storage of SmartControlDevice and Instruct rows with sending control and
 * state-query commands. Lookups and saves fetch a DAO from GreenDaoManager's current session on
 * every call, and return null or do nothing when no session exists. Control requests resolve an
 * Instruct, package its value through InstructFactory and queue it on CentralAdministration's
 * server, optionally followed by a delayed state query. Key lists and maps are filtered from a
 * device's own instruct collection by the instruct type field. One-key on, off and query are
 * delegated to OneKeyOperation.
 */
package com.smarthome.services.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.db.DeviceState;
import com.smarthome.core.db.DeviceStateCache;
import com.smarthome.core.instruct.InstructFactory;
import com.smarthome.core.instruct.bw.OneKeyOperation;
import com.smarthome.core.instruct.bw.ProxyConst;
import com.smarthome.core.instruct.bw.ProxyInstructionUtil;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.InstructDao;
import com.smarthome.greendao.SmartControlDeviceDao;
import com.smarthome.model.Instruct;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.utils.RegexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceService implements IDeviceService {

    /**
     * Returns null rather than throwing when GreenDaoManager has no session; every device method
     * below checks for that null before querying.
     */
    private SmartControlDeviceDao getDeviceDao() {
        DaoSession session = GreenDaoManager.getDaoSession();
        return session == null ? null : session.getSmartControlDeviceDao();
    }

    /**
     * Same null-on-no-session rule as getDeviceDao, for the Instruct table.
     */
    private InstructDao getInstructDao() {
        DaoSession session = GreenDaoManager.getDaoSession();
        return session == null ? null : session.getInstructDao();
    }

    @Override
    public List<SmartControlDevice> queryDevicesByRoom(String roomName) {
        return null;
    }

    @Override
    public void test(String roomName, Callback callback) {
    }

    @Override
    public List<SmartControlDevice> queryDevicesByCategory(String category) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            // The query result is returned as is, so no match gives an empty list while a missing
            // session gives null.
            List<SmartControlDevice> deviceLst = dao.queryBuilder()
                    .where(SmartControlDeviceDao.Properties.Category.eq(category))
                    .list();
            return deviceLst;
        }

        return null;
    }

    @Override
    public List<SmartControlDevice> queryDevicesByCom(Long com) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            // Filters on the Port column; callers can tell an empty result from a missing session,
            // which returns null.
            List<SmartControlDevice> deviceLst = dao.queryBuilder().where(SmartControlDeviceDao.Properties.Port.eq(com)).list();
            return deviceLst;
        }

        return null;
    }



    @Override
    public void queryAllDeviceState() {
        // Delegates entirely to OneKeyOperation's static query; nothing is read from or written to
        // the database here.
        OneKeyOperation.query();
    }

    @Override
    public SmartControlDevice getDeviceByNumber(String deviceNumber) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            List<SmartControlDevice> deviceLst = dao.queryBuilder()
                .where(SmartControlDeviceDao.Properties.Number.eq(deviceNumber))
                .list();
            // Several devices may share a number (see getDevicesByNumber), and only the first row
            // is returned.
            if (deviceLst != null && deviceLst.size() > 0){
                return deviceLst.get(0);
            }
        }
        return null;
    }

    @Override
    public SmartControlDevice getDevice(String deviceName) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            List<SmartControlDevice> deviceLst = dao.queryBuilder().where(SmartControlDeviceDao.Properties.Name.eq(deviceName)).list();
            if (deviceLst != null && deviceLst.size() > 0) {
                return deviceLst.get(0);
            }
        }
        return null;
    }

    @Override
    public List<SmartControlDevice> getDeviceListByName(String deviceName) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            List<SmartControlDevice> deviceLst = dao.queryBuilder().where(SmartControlDeviceDao.Properties.Name.eq(deviceName)).list();
            // Unlike queryDevicesByCategory, an empty match returns null, not an empty list.
            if (deviceLst != null && deviceLst.size() > 0) {
                return deviceLst;
            }
        }
        return null;
    }

    @Override
    public SmartControlDevice save(SmartControlDevice device) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            // Plain insert, unlike the insertOrReplace used for config files; the new row id is
            // written back into the device before it is returned.
            long id = dao.insert(device);
            device.setId(id);
        } else {
            device = null;
        }
        return device;
    }

    @Override
    public Instruct saveInstruct(Instruct instruct) {
        InstructDao dao = getInstructDao();
        if (dao != null) {
            long id = getInstructDao().insert(instruct);
            // The generated id is copied into the instruct so later update and delete calls on
            // this same object target the inserted row.
            instruct.setId(id);
        } else {
            instruct = null;
        }
        return instruct;
    }

    @Override
    public Instruct updateInstruct(Instruct instruct) {
        // update and delete act on the row keyed by the instruct's id; with no session the caller
        // gets null instead of the instruct.
        InstructDao dao = getInstructDao();
        if (dao != null) {
            dao.update(instruct);
        } else {
            instruct = null;
        }
        return instruct;
    }

    @Override
    public Instruct deleteInstruct(Instruct instruct) {
        InstructDao dao = getInstructDao();
        if (dao != null) {
            dao.delete(instruct);
        } else {
            instruct = null;
        }
        return instruct;
    }

    @Override
    public List<Instruct> deleteInstruct(SmartControlDevice device) {
        // Loads the device's instructs by Device_id, then deletes them one at a time through
        // deleteInstruct(Instruct). The returned list holds the entities just removed, or null
        // when no session was available.
        List<Instruct> instructs = queryInstructs(device);
        if (instructs != null) {
            for(Instruct in : instructs) {
                deleteInstruct(in);
            }
        }
        return instructs;
    }

    @Override
    public List<Instruct> queryInstructs(SmartControlDevice device) {
        InstructDao dao = getInstructDao();
        if (dao != null) {
            // Matches on device.getId(), so the device needs the id assigned by save for any
            // instruct to be found.
            List<Instruct> instructs = dao.queryBuilder()
                .where(InstructDao.Properties.Device_id.eq(device.getId()))
                .list();
            return instructs;
        } else {
            return null;
        }
    }

    @Override
    public void deleteAllDevices() {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            // Removes every device row in one call; with no session it silently does nothing.
            dao.deleteAll();
        }
    }

    @Override
    public List<SmartControlDevice> getAllDevice() {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            return dao.loadAll();
        }

        return null;
    }

    @Override
    public void queryDevicesState(String port) {
        // port is used only for the non-null check; the query itself is the same global
        // OneKeyOperation.query that queryAllDeviceState runs.
        if (port != null) {
            new OneKeyOperation();
            OneKeyOperation.query();
        }

    }

    @Override
    public void controlDeviceCommand(SmartControlDevice device, String... commands) {
        if (device != null){
            // A null or empty commands array, or a first command that is null or empty, is logged
            // and returns before any instruct is built.
            if (commands == null  || commands.length == 0 || commands[0] == null || commands[0].equals("")) {
                Log.d("DIGITALHOME_CONTROL", "控制命令为空！");
                return;
            }
            // The construction chosen for the device turns the command strings into an Instruct.
            // Because that argument is an Instruct, the call resolves to the overload that sends
            // it, with no extra parameters.
            Instruct instruct = InstructFactory.getConstruction(device).getInstructByPanelKey(device, commands);
            controlDeviceInstruct(device, instruct);
        }
    }

    @Override
    public void controlDeviceInstruct(SmartControlDevice device, String... parameters) {
        if (device != null && parameters != null && parameters.length >= 1){
            List<Instruct> instructs = device.getInstructs();
            // Only parameters[0] is used: the first of the device's instructs whose name equals it
            // is sent and the loop stops; no match sends nothing.
            for(Instruct instruct : instructs) {
                if (instruct.getName().equals(parameters[0])) {
                    controlDeviceInstruct(device, instruct);
                    break;
                }
            }
        }
    }

    @Override
    public void controlDeviceInstruct(SmartControlDevice smartDevice, Instruct instruct, String... parameters) {
        if (smartDevice != null && instruct != null) {
            // The instruct's value is the command to send; a null value is only logged.
            String tocontrol = instruct.getValue();

            if (tocontrol == null) {
                Log.d("DIGITALHOME_CONTROL", "没有对应的控制指令，或者生成控制指令失败(空调控制器)！");

            } else {

                // The control command is queued first, with no delay argument, before any state
                // query.
                CentralAdministration.getServer().addDeviceControlTask(InstructFactory.packaging(smartDevice, tocontrol));

                // When the instruct carries a query string, a follow-up state query is queued
                // after a delay.
                String statequerycontrol = instruct.getQuery();

                if (statequerycontrol != null) {
                    //延时下
                    String delay = instruct.getDelay();
                    long delayTime = 300;
                    // The delay string replaces the 300 default only if RegexUtils.checkDigit
                    // accepts it; for example "500" queues the query with 500, while null or "abc"
                    // keeps 300.
                    if (delay != null && RegexUtils.checkDigit(delay)) {
                        delayTime = Long.parseLong(delay);
                    }
                    CentralAdministration.getServer().addDeviceControlTask(InstructFactory.packaging(smartDevice, statequerycontrol), delayTime);
                }
            }
        }
    }


    @Override
    public List<Instruct> getInfraredKeys(String deviceName) {
        SmartControlDevice device = getDevice(deviceName);
        // An unknown device name gives an empty list rather than null.
        return device == null ? new ArrayList<Instruct>() : getInfraredKeys(device);
    }

    @Override
    public List<Instruct> getInfraredKeys(SmartControlDevice device) {
        List<Instruct> lst = new ArrayList<>();
        if (device.getInstructs() != null) {
            for(Instruct k : device.getInstructs()) {
                // Keeps instructs whose type is 2, while getZigbeeKeys runs the same loop with
                // type 1; a device with no instruct collection gives an empty list.
                if (k.getType() == 2) {
                    lst.add(k);
                }
            }
            return lst;
        }
        return lst;
    }

    @Override
    public List<Instruct> getZigbeeKeys(String deviceName) {
        SmartControlDevice device = getDevice(deviceName);
        return device == null ? new ArrayList<Instruct>() : getZigbeeKeys(device);
    }

    @Override
    public List<Instruct> getZigbeeKeys(SmartControlDevice device) {
        List<Instruct> lst = new ArrayList<>();
        if (device.getInstructs() != null) {
            for(Instruct k : device.getInstructs()) {
                if (k.getType() == 1) {
                    lst.add(k);
                }
            }
            return lst;
        }
        return lst;
    }

    @Override
    public Map<String, String> getInfraredKeysMap(String deviceName) {
        SmartControlDevice device = getDevice(deviceName);
        return device == null ? new HashMap<String, String>() : getInfraredKeysMap(device);
    }

    @Override
    public Map<String, String> getInfraredKeysMap(SmartControlDevice device) {
        Map<String, String> lst = new HashMap<String, String>();
        if (device.getInstructs() != null) {
            for(Instruct k : device.getInstructs()) {
                if (k.getType() == 2) {
                    // Keyed by instruct name, so when two type-2 instructs share a name the later
                    // one in the collection replaces the earlier value.
                    lst.put(k.getName(), k.getValue());
                }
            }
            return lst;
        }
        return lst;
    }

    @Override
    public Instruct getInInfraredKeyByDeviceAndKeyName(
            SmartControlDevice device, String keyName) {
        // Returns the first instruct that is both type 2 and named keyName; a null device, a
        // missing instruct collection or no match all give null.
        if (device != null && device.getInstructs() != null) {
            for(Instruct k : device.getInstructs()) {
                if (k.getType() == 2) {
                    if (keyName.equals(k.getName())) {
                        return k;
                    }
                }
            }
            return null;
        }
        return null;
    }


    @Override
    public DeviceState queryDeviceState(SmartControlDevice device) {
        //从设备缓存读取，如果可以获取的到设备状态，直接返回，如果获取不到，发起状态查询请求
        if (device != null && device.getNumber() != null) {
            // The cache is keyed by device number, so a device without a number returns null at
            // once.
            DeviceState deviceState = DeviceStateCache.getCache(device.getNumber());
            if (deviceState == null) {
                Log.d("DIGITALHOME_CONTROL", "设备状态缓存中不存在此设备，发送状态查询命令,number:" + device.getNumber());
                // The device's construction builds the raw state query; if it cannot, the method
                // returns null without queuing anything.
                String qeryDeviceState = InstructFactory.getConstruction(device).getQeryDeviceState(device);
                if (qeryDeviceState == null){
                    return null;
                }

                String proxy = ProxyConst.getHeadArgment(device.getPort());
                // The raw query is wrapped with the proxy header for the device's port and the
                // fixed "01" argument before being queued.
                String searchtocontrol = ProxyInstructionUtil.createCmd(proxy, device.getPort(), "01", qeryDeviceState);
                CentralAdministration.getServer().addDeviceControlTask(searchtocontrol);

            } else {
                Log.d("DIGITALHOME_CONTROL", "设备状态缓存中存在此设备," + deviceState.toString());
                return deviceState;
            }
        }
        // On a cache miss the query is only queued, so null is returned here as well; nothing in
        // this method waits for the reply.
        return null;
    }

    @Override
    public void deleteDevice(SmartControlDevice device) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            dao.delete(device);
        }
    }

    @Override
    public List<Integer> queryAllComPort() {
        // Stays null when the database or cursor is unavailable; otherwise an empty table gives an
        // empty list.
        List<Integer> comList = null;
        SQLiteDatabase DB = GreenDaoManager.getDaoMaster().getDatabase();
        if (DB != null){
            // Raw query on tb_device with DISTINCT folded into the column name, so each port value
            // appears once; rows with ports 1, 1 and 2 yield 1 and 2.
            Cursor cursor = DB.query("tb_device", new String[] {"DISTINCT PORT"}, null, null, null, null, null);
            if (cursor != null) {
                comList = new ArrayList<Integer>();
                while(cursor.moveToNext()) {
                    Integer com = cursor.getInt(0);
                    Log.d("DIGITALHOME_DATABASE", "com:" + com);
                    comList.add(com);
                }
                cursor.close();
            }
        }
        return comList;
    }

    @Override
    public Map<String, Instruct> getInstructsOnDevice(SmartControlDevice device) {
        // Delegates to the per-device construction; no database access happens here.
        return InstructFactory.getConstruction(device).getInstructs(device);
    }

    @Override
    public boolean isContentInstruct(List<Instruct> instructs, String instrucName) {
        // A null list or null name gives false. The name is the receiver of equals, so instructs
        // with null names are simply skipped.
        if (instructs != null && instrucName != null) {
            for (Instruct instruct : instructs) {
                if (instrucName.equals(instruct.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onKeyOn() {
        OneKeyOperation.turnOn();
    }

    @Override
    public void onKeyOff() {
        OneKeyOperation.turnOff();
    }

    @Override
    public List<SmartControlDevice> queryDevicesByRoomAndProperty(long roomId, String... propertys) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {

            // Raw-query suffix joining tb_room_device (alias M) to the device table (alias T) by
            // device id and filtering on the room id, which is the first bound argument.
            final String queryRoomDevice = ",tb_room_device M where M.'ROOM_ID'=? AND M.'DEVICE_ID'=T.'_id'";

            String propertysStr = null;
            // args reserves slot 0 for roomId and the following slots for the properties in order;
            // roomId 3 with properties "a" and "b" gives {"3","a","b"}.
            String args[] = new String[propertys.length + 1];
            args[0] = String.valueOf(roomId);

            // With no properties the loop never runs and propertysStr stays null, which selects
            // the room-only query below.
            if (propertys.length > 0) {
                for(int i = 0; i < propertys.length; i++) {
                    if (i == 0) {
                        propertysStr = " T.'PROPERTY'=? ";
                    }
                    propertysStr = propertysStr + " or T.'PROPERTY'=? ";
                    args[i + 1] = propertys[i];
                }
            }

            // A roomId of -1 skips the room join and searches by property across all devices,
            // binding the property values alone rather than args.
            if (roomId == -1) { //根据属性名搜索，全局
                return getDeviceDao().queryRaw("where " + propertysStr, propertys);
            } else {
                // Properties, when given, are ANDed onto the room filter inside parentheses.
                if (propertysStr == null) {
                    return getDeviceDao().queryRaw(queryRoomDevice, args);
                } else {
                    return getDeviceDao().queryRaw(queryRoomDevice + " and (" + propertysStr + " )", args);
                }
            }

        }
        return null;
    }

    @Override
    public List<SmartControlDevice> getDevicesByNumber(String number) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            // Returns every device with this number, unlike getDeviceByNumber, which keeps only
            // the first.
            List<SmartControlDevice> deviceLst = dao.queryBuilder().where(SmartControlDeviceDao.Properties.Number.eq(number)).list();
            return deviceLst;
        }
        return null;
    }

    @Override
    public SmartControlDevice update(SmartControlDevice device) {
        SmartControlDeviceDao dao = getDeviceDao();
        if (dao != null) {
            // Writes the device's current fields to its row by id; nothing happens without a
            // session.
            dao.update(device);
        }
        return null;
    }

}
