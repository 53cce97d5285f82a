/*
 * Keeps an in-memory catalogue of demo lights and curtains, keyed by device number, and hands out
 * fixed groupings of them for the demonstration screens. Callers must call setContext, then init,
 * which builds sixteen SmartControlDevice objects with names read from string resources and stores
 * them in the shared map. Every getter then builds a new LinkedList by looking up hard-coded
 * numbers in that map, so the lists are separate but the device objects in them are shared. Before
 * init has run, each lookup yields null, so getters return lists filled with nulls rather than
 * empty lists.
 */
package com.smarthome.phone.demonstrate;

import android.content.Context;

import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One instance is shared by every caller through getInstance, so the map filled by init is seen by
 * all screens.
 */
public class DemoDeviceCache {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DemoDeviceCache instance;

    /**
     * Used only by init to resolve device names from string resources; init fails with a
     * NullPointerException if this is still null.
     */
    private Context mContext;

    /**
     * Must be called before init; calling it later has no effect until init runs again.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    private DemoDeviceCache() {
    }

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static DemoDeviceCache getInstance() {
        if (instance == null) {
            instance = new DemoDeviceCache();
        }
        return instance;
    }

    /**
     * Maps each device number, such as "FF0001", to its device; init writes it and the getters
     * only read it.
     */
    private Map<String, SmartControlDevice> devices;

    {
        devices = new HashMap<String, SmartControlDevice>();
    }

    /**
     * Returns null for a number init did not register, or for any number before init has run.
     */
    public SmartControlDevice getDeviceByNumber(String number) {
        return devices.get(number);
    }

    /**
     * Returns room 2's dimmable lights FF0013 and FF0014, its curtains FF0021 and FF0022, then its
     * lights FF0005 to FF0008, eight entries in all. These are the same devices that
     * getLightByDeviceId(2) and getCurtainByDeviceId(2) return together, in a different order.
     */
    public List<SmartControlDevice> getLivingRoom() {
        List<SmartControlDevice> lights = new LinkedList<SmartControlDevice>();
        lights.add(devices.get("FF0013"));
        lights.add(devices.get("FF0014"));
        lights.add(devices.get("FF0021"));
        lights.add(devices.get("FF0022"));
        lights.add(devices.get("FF0005"));
        lights.add(devices.get("FF0006"));
        lights.add(devices.get("FF0007"));
        lights.add(devices.get("FF0008"));
        return lights;
    }

    /**
     * Chooses a fixed set of six lights by room id. Id 1 gives FF0011, FF0012 and FF0001 to
     * FF0004; id 2 gives FF0013, FF0014 and FF0005 to FF0008. Any other id, such as 0 or 3, falls
     * through both branches and returns an empty list.
     */
    public List<SmartControlDevice> getLightByDeviceId(long rooid) {
        List<SmartControlDevice> lights = new LinkedList<SmartControlDevice>();
        if (rooid == 1) {
            lights.add(devices.get("FF0011"));
            lights.add(devices.get("FF0012"));
            lights.add(devices.get("FF0001"));
            lights.add(devices.get("FF0002"));
            lights.add(devices.get("FF0003"));
            lights.add(devices.get("FF0004"));
        } else if (rooid == 2) {
            lights.add(devices.get("FF0013"));
            lights.add(devices.get("FF0014"));
            lights.add(devices.get("FF0005"));
            lights.add(devices.get("FF0006"));
            lights.add(devices.get("FF0007"));
            lights.add(devices.get("FF0008"));
        }
        return lights;
    }
    /**
     * Returns the twelve lights followed by the four curtains, sixteen entries, which is every
     * device init registers.
     */
    public List<SmartControlDevice> getAllDevice(){
        // This local list hides the map field of the same name; adding to it changes only the new
        // list from getLights, never the map.
        List<SmartControlDevice> devices=getLights();
        devices.addAll(getCurtains());
        return devices;
    }

    /**
     * Lists all twelve lights in blocks: FF0001 to FF0004, then FF0011 and FF0012, which room 1
     * also gets, then FF0005 to FF0008 and FF0013 and FF0014, which room 2 also gets.
     */
    public List<SmartControlDevice> getLights() {
        List<SmartControlDevice> lights = new LinkedList<SmartControlDevice>();

        lights.add(devices.get("FF0001"));
        lights.add(devices.get("FF0002"));
        lights.add(devices.get("FF0003"));
        lights.add(devices.get("FF0004"));

        lights.add(devices.get("FF0011"));
        lights.add(devices.get("FF0012"));

        lights.add(devices.get("FF0005"));
        lights.add(devices.get("FF0006"));
        lights.add(devices.get("FF0007"));
        lights.add(devices.get("FF0008"));

        lights.add(devices.get("FF0013"));
        lights.add(devices.get("FF0014"));
        return lights;
    }

    // 获取所有窗帘控制
    public List<SmartControlDevice> getCurtains() {
        // Room 1's curtains FF0031 and FF0032 come first, then room 2's FF0021 and FF0022.
        List<SmartControlDevice> curtains = new LinkedList<SmartControlDevice>();

        curtains.add(devices.get("FF0031"));
        curtains.add(devices.get("FF0032"));

        curtains.add(devices.get("FF0021"));
        curtains.add(devices.get("FF0022"));
        return curtains;
    }

    // 获取窗帘控制
    public List<SmartControlDevice> getCurtainByDeviceId(long rooid) {
        // Uses the same room ids as getLightByDeviceId: 1 gives FF0031 and FF0032, 2 gives FF0021
        // and FF0022, and any other id gives an empty list.
        List<SmartControlDevice> curtains = new LinkedList<SmartControlDevice>();
        if (rooid == 1) {
            curtains.add(devices.get("FF0031"));
            curtains.add(devices.get("FF0032"));
        } else if (rooid == 2) {
            curtains.add(devices.get("FF0021"));
            curtains.add(devices.get("FF0022"));
        }
        return curtains;
    }

    /**
     * Rebuilds the whole catalogue. Each device gets a category, a property, a number used as its
     * map key, a type code and a name looked up through mContext.
     */
    public void init() {
        // Clearing first means calling init again replaces every device with a new object instead
        // of keeping old ones; lists handed out earlier still hold the old objects.
        devices.clear();

        SmartControlDevice light1 = new SmartControlDevice();
        light1.setCategory("灯光");
        light1.setProperty("非可调灯");
        light1.setNumber("FF0001");
        light1.setType("01");
        // Names come from resources, so they follow the device language, and a missing mContext
        // fails here on the first device.
        light1.setName(mContext.getResources().getString(R.string.demo_control_light_1));
        devices.put(light1.getNumber(), light1);

        SmartControlDevice light2 = new SmartControlDevice();
        light2.setCategory("灯光");
        light2.setProperty("非可调灯");
        light2.setNumber("FF0002");
        light2.setType("01");
        light2.setName(mContext.getResources().getString(R.string.demo_control_light_2));
        devices.put(light2.getNumber(), light2);

        SmartControlDevice light3 = new SmartControlDevice();
        light3.setCategory("灯光");
        light3.setProperty("非可调灯");
        light3.setNumber("FF0003");
        light3.setType("01");
        light3.setName(mContext.getResources().getString(R.string.demo_control_light_3));
        devices.put(light3.getNumber(), light3);

        SmartControlDevice light4 = new SmartControlDevice();
        light4.setCategory("灯光");
        light4.setProperty("非可调灯");
        light4.setNumber("FF0004");
        light4.setType("01");
        light4.setName(mContext.getResources().getString(R.string.demo_control_light_4));
        devices.put(light4.getNumber(), light4);

        SmartControlDevice light5 = new SmartControlDevice();
        light5.setCategory("灯光");
        light5.setProperty("非可调灯");
        light5.setNumber("FF0005");
        light5.setType("01");
        light5.setName(mContext.getResources().getString(R.string.demo_control_light_5));
        devices.put(light5.getNumber(), light5);

        SmartControlDevice light6 = new SmartControlDevice();
        light6.setCategory("灯光");
        light6.setProperty("非可调灯");
        light6.setNumber("FF0006");
        light6.setType("01");
        light6.setName(mContext.getResources().getString(R.string.demo_control_light_6));
        devices.put(light6.getNumber(), light6);

        SmartControlDevice light7 = new SmartControlDevice();
        light7.setCategory("灯光");
        light7.setProperty("非可调灯");
        light7.setNumber("FF0007");
        light7.setType("01");
        light7.setName(mContext.getResources().getString(R.string.demo_control_light_7));
        devices.put(light7.getNumber(), light7);

        SmartControlDevice light8 = new SmartControlDevice();
        light8.setCategory("灯光");
        light8.setProperty("非可调灯");
        light8.setNumber("FF0008");
        light8.setType("01");
        light8.setName(mContext.getResources().getString(R.string.demo_control_light_8));
        devices.put(light8.getNumber(), light8);

        // Devices FF0011 to FF0014 keep the lights' category and type "01" but get a different
        // property string from FF0001 to FF0008, which separates the two kinds of light.
        SmartControlDevice adjustLight1 = new SmartControlDevice();
        adjustLight1.setCategory("灯光");
        adjustLight1.setProperty("可调灯");
        adjustLight1.setNumber("FF0011");
        adjustLight1.setType("01");
        adjustLight1.setName(mContext.getResources().getString(R.string.demo_control_adjust_light_1));
        devices.put(adjustLight1.getNumber(), adjustLight1);

        SmartControlDevice adjustLight2 = new SmartControlDevice();
        adjustLight2.setCategory("灯光");
        adjustLight2.setProperty("可调灯");
        adjustLight2.setNumber("FF0012");
        adjustLight2.setType("01");
        adjustLight2.setName(mContext.getResources().getString(R.string.demo_control_adjust_light_2));
        devices.put(adjustLight2.getNumber(), adjustLight2);

        SmartControlDevice adjustLight3 = new SmartControlDevice();
        adjustLight3.setCategory("灯光");
        adjustLight3.setProperty("可调灯");
        adjustLight3.setNumber("FF0013");
        adjustLight3.setType("01");
        adjustLight3.setName(mContext.getResources().getString(R.string.demo_control_adjust_light_3));
        devices.put(adjustLight3.getNumber(), adjustLight3);

        SmartControlDevice adjustLight4 = new SmartControlDevice();
        adjustLight4.setCategory("灯光");
        adjustLight4.setProperty("可调灯");
        adjustLight4.setNumber("FF0014");
        adjustLight4.setType("01");
        adjustLight4.setName(mContext.getResources().getString(R.string.demo_control_adjust_light_4));
        devices.put(adjustLight4.getNumber(), adjustLight4);

        // Curtains use type "02" instead of the lights' "01". FF0021 and FF0022 share one property
        // string, and FF0031 and FF0032 below get another.
        SmartControlDevice curtain1 = new SmartControlDevice();
        curtain1.setCategory("窗帘");
        curtain1.setProperty("开合窗帘");
        curtain1.setNumber("FF0021");
        curtain1.setType("02");
        curtain1.setName(mContext.getResources().getString(R.string.demo_control_curtain_1));
        devices.put(curtain1.getNumber(), curtain1);

        SmartControlDevice curtain2 = new SmartControlDevice();
        curtain2.setCategory("窗帘");
        curtain2.setProperty("开合窗帘");
        curtain2.setNumber("FF0022");
        curtain2.setType("02");
        curtain2.setName(mContext.getResources().getString(R.string.demo_control_curtain_2));
        devices.put(curtain2.getNumber(), curtain2);

        // The last two devices bring the map to sixteen entries, one per distinct number, so no
        // put in init overwrites another.
        SmartControlDevice adjustCurtain1 = new SmartControlDevice();
        adjustCurtain1.setCategory("窗帘");
        adjustCurtain1.setProperty("升降窗帘");
        adjustCurtain1.setNumber("FF0031");
        adjustCurtain1.setType("02");
        adjustCurtain1.setName(mContext.getResources().getString(R.string.demo_control_adjust_curtain_1));
        devices.put(adjustCurtain1.getNumber(), adjustCurtain1);

        SmartControlDevice adjustCurtain2 = new SmartControlDevice();
        adjustCurtain2.setCategory("窗帘");
        adjustCurtain2.setProperty("升降窗帘");
        adjustCurtain2.setNumber("FF0032");
        adjustCurtain2.setType("02");
        adjustCurtain2.setName(mContext.getResources().getString(R.string.demo_control_adjust_curtain_2));
        devices.put(adjustCurtain2.getNumber(), adjustCurtain2);

    }

}
