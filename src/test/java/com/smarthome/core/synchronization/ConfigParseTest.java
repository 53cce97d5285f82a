/*
 * Robolectric tests for the configuration sync layer. The parsers turn control, room and scene
 * JSON into stored devices, rooms and scenes, and the tests read these back through
 * ServiceManager's services. DownloadCfgOneByOne and ProcessData decide from a config list and
 * per-file flags when a sync is finished. setUp initialises the SDK on the Robolectric application
 * before each test, and tearDown stops CentralAdministration and GreenDaoManager afterwards. The
 * three JSON constants are shared: CONTROL and ROOM describe one lamp and one curtain, and SCENE
 * describes one scene that switches both.
 */
package com.smarthome.core.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.config.SystemConst;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.model.ConfigFile;
import com.smarthome.model.Instruct;
import com.smarthome.model.Room;
import com.smarthome.model.RoomDevice;
import com.smarthome.model.RoomDeviceSort;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.IRoomService;
import com.smarthome.services.ISceneService;
import com.smarthome.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigParseTest {

	/**
	 * One com entry (1) holds a 灯光 category with one lamp that has two keys and a 窗帘 category with
	 * one curtain that has one key; every key field is the string "null", not JSON null.
	 */
	static final String CONTROL = "[{\"com\":1,\"device\":["
			+ "{\"category\":\"灯光\",\"type\":\"baiwei\",\"content\":[{\"property\":\"非可调灯\",\"value\":[{\"name\":\"客厅灯\",\"value\":\"A55A0A020100ABCDEF73\",\"prio\":\"FFFFFFFFFFFFF\",\"key\":["
			+ "{\"name\":\"开\",\"value\":\"null\",\"query\":\"null\",\"backkey\":\"null\",\"time\":\"null\"},"
			+ "{\"name\":\"关\",\"value\":\"null\",\"query\":\"null\",\"backkey\":\"null\",\"time\":\"null\"}]}]}]},"
			+ "{\"category\":\"窗帘\",\"type\":\"baiwei\",\"content\":[{\"property\":\"开合窗帘\",\"value\":[{\"name\":\"卧室窗帘\",\"value\":\"A55A0A020200ABCDF073\",\"prio\":\"FFFFFFFFFFFFF\",\"key\":["
			+ "{\"name\":\"开\",\"value\":\"null\",\"query\":\"null\",\"backkey\":\"null\",\"time\":\"null\"}]}]}]}]}]";
	/**
	 * Puts the lamp in 客厅 and the curtain in 卧室, naming each only by the device name used in
	 * CONTROL.
	 */
	static final String ROOM = "[{\"name\":\"客厅\",\"device\":[{\"property\":\"非可调灯\",\"content\":[{\"name\":\"客厅灯\"}]}]},"
			+ "{\"name\":\"卧室\",\"device\":[{\"property\":\"开合窗帘\",\"content\":[{\"name\":\"卧室窗帘\"}]}]}]";
	/**
	 * One scene, id 1, in room 客厅, whose two steps name the devices; the test expects the steps in
	 * this order, so the curtain step carries index 1 and value v2.
	 */
	static final String SCENE = "{\"scenes\":[{\"id\":\"1\",\"name\":\"回家\",\"type\":1,\"prio\":\"FFFFFFFFFFFFF\",\"room\":\"客厅\",\"scene\":\"null\",\"delay\":\"null\",\"status\":\"null\",\"isedit\":1,\"device\":["
			+ "{\"name\":\"客厅灯\",\"operation\":\"开\",\"value\":\"v1\",\"interval\":\"0\"},"
			+ "{\"name\":\"卧室窗帘\",\"operation\":\"开\",\"value\":\"v2\",\"interval\":\"2\"}]}]}";

	@Before
	public void setUp() {
		SmartHomeSDK.initSDK(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		CentralAdministration.stop();
		GreenDaoManager.destory();
	}

	@Test
	public void controlSceneAndRoomFilesReadBackThroughServices() throws Exception {
		// Control data is parsed before the rooms, whose entries refer to these devices only by
		// name; the scene parser gets null as its second argument.
		ParseControlInfo.paserContorl(CONTROL);
		ParseSceneInfo.parseSceneInfo(SCENE, null);
		ParseRoomInfo.parseRoomInfo(ROOM);

		IDeviceService ds = ServiceManager.getDeviceService();
		SmartControlDevice lamp = ds.getDevice("客厅灯");
		assertEquals("01", lamp.getType());
		assertEquals("ABCDEF", lamp.getNumber());
		assertEquals("baiwei", lamp.getManufactor());
		assertEquals(Integer.valueOf(1), lamp.getPort());
		List<Instruct> keys = lamp.getInstructs();
		assertEquals(2, keys.size());
		assertEquals("开", keys.get(0).getName());
		assertEquals("关", keys.get(1).getName());
		// Each parsed key is stored against its device, so the key's device_id equals the lamp's
		// generated id.
		assertEquals(lamp.getId().longValue(), keys.get(1).getDevice_id());

		IRoomService rs = ServiceManager.getRoomService();
		Room living = rs.getRoomByName("客厅");
		Room bed = rs.getRoomByName("卧室");
		// Several properties may be given at once; 客厅 holds one device with either lamp property
		// and, as the second query shows, none with the curtain property, since the curtain was
		// placed in 卧室.
		assertEquals(1, ds.queryDevicesByRoomAndProperty(living.getId(), "非可调灯", "可调灯").size());
		assertEquals("客厅灯", ds.queryDevicesByRoomAndProperty(living.getId(), "非可调灯", "可调灯").get(0).getName());
		assertEquals(0, ds.queryDevicesByRoomAndProperty(living.getId(), "开合窗帘").size());
		List<RoomDevice> curtains = rs.getDeviceByRoomidAndProperty(bed.getId(), "开合窗帘");
		assertEquals("卧室窗帘", curtains.get(0).getSmartControlDevice().getName());
		assertEquals("卧室", curtains.get(0).getRoom().getName());
		List<String> sorts = new ArrayList<String>();
		for (RoomDeviceSort s : rs.queryRoomDeviceSortByRoom(living.getId())) {
			sorts.add(s.getDeviceName());
		}
		// The 客厅 sort list must hold exactly 灯光 and 场景控制器, although CONTROL's only categories are
		// 灯光 and 窗帘; the list is printed in the failure message.
		assertTrue(sorts.toString(), sorts.contains("灯光") && sorts.contains("场景控制器") && sorts.size() == 2);

		ISceneService ss = ServiceManager.getSceneService();
		// SCENE gives its only scene the room 客厅, so the per-room query returns exactly that one.
		assertEquals(1, ss.queryScenes("客厅").size());
		Scene home = ss.querySceneByName("回家");
		List<SceneDevice> steps = home.getDevices();
		assertEquals(2, steps.size());
		assertEquals("客厅灯", steps.get(0).getName());
		assertEquals("v2", steps.get(1).getValue());
		assertEquals(Integer.valueOf(1), steps.get(1).getIdx());
		// The house service must also know the scene after the parse, not only the scene service.
		assertNotNull(ServiceManager.getHouseService().getSceneByName("回家"));
	}

	// a sync ends only when every file it waits for is in, the door-lock users and events too
	@Test
	public void syncEndsOnceTheDoorLockFilesAreIn() throws Exception {
		// Flags are set by hand instead of downloading files, so checkConfigDownloadState is
		// judged only on the config list and the flags.
		DownloadCfgOneByOne sync = new DownloadCfgOneByOne();
		String files = "";
		for (String f : new String[] { "control", "ipc", "room", "scene", "security", "securitynote", "crontab" })
			files += ",{\"name\":\"" + f + "\",\"version\":\"1\"}";
		sync.mProcessData.dealConfig("[" + files.substring(1) + "]");
		// Every file flag except the door-lock alert one is set; the config list names none of the
		// door-lock files, yet the sync must keep running until that last flag is set too.
		sync.mControlCfgDownloadFlag = sync.mMonitorCfgDownloadFlag = sync.mRoomCfgDownloadFlag = sync.mSceneCfgDownloadFlag = true;
		sync.mSecurityDeviceCfgDownloadFlag = sync.mSecurityAlermCfgDownloadFlag = sync.mCrontabCfgDownloadFlag = sync.mDoorLockRoleCfgDownloadFlag = true;
		sync.checkConfigDownloadState();
		assertTrue(sync.isRun());
		sync.mDoorLockAleartCfgDownloadFlag = true;
		sync.checkConfigDownloadState();
		assertFalse(sync.isRun());
	}

	// a scene entry without its device list, after the tables were wiped: the sync stops instead of going on to store the new version
	@Test
	public void sceneEntryWithoutItsDevicesStopsTheSync() throws Exception {
		// Renaming every "device" key to "devices" leaves the scene entry without its step list;
		// the file goes into SystemConst.SYSTEM_FILES_PATH and processFile is given only its name.
		java.nio.file.Files.write(new java.io.File(SystemConst.SYSTEM_FILES_PATH, "scene.json").toPath(), SCENE.replace("\"device\"", "\"devices\"").getBytes("UTF-8"));
		DownloadCfgOneByOne sync = new DownloadCfgOneByOne();
		sync.processFile("scene.json");
		assertFalse(sync.isRun());
	}

	// a door-lock version stored by an earlier sync, and a config list that leaves out the optional door lock: its files are asked for again
	@Test
	public void configWithoutTheDoorLockAfterASyncStoredOne() throws Exception {
		// Both door-lock files get a stored version 1 before the config list, which leaves them
		// out, is processed; both door-lock checks must still report true.
		ServiceManager.getConfigFileService().save(new ConfigFile(null, "doorlock", "1"));
		ServiceManager.getConfigFileService().save(new ConfigFile(null, "doorlocknote", "1"));
		String files = "";
		for (String f : new String[] { "control", "ipc", "room", "scene", "security", "securitynote", "crontab" })
			files += ",{\"name\":\"" + f + "\",\"version\":\"1\"}";
		ProcessData data = new ProcessData(RuntimeEnvironment.getApplication());
		data.dealConfig("[" + files.substring(1) + "]");
		assertTrue(data.doDoorLock());
		assertTrue(data.doDoorLockAleart());
	}

	// the reload returns the scenes it loaded, and a scene deleted on the gateway leaves the house view, also when another scene takes its row
	@Test
	public void sceneDeletedOnTheGatewayLeavesTheHouseView() throws Exception {
		Configuration.getConfiguration().setSn("GW1");
		assertEquals("回家", ParseSceneInfo.parseSceneInfo(SCENE, null).get(0).getName());
		assertNotNull(ServiceManager.getHouseService().getSceneByName("回家"));
		// Replacing every 回家 keeps id 1 but renames the scene to 离家, so the second parse brings
		// the same id under a new name; the house view must drop 回家 and show 离家.
		ParseSceneInfo.parseSceneInfo(SCENE.replace("回家", "离家"), null);
		assertNull(ServiceManager.getHouseService().getSceneByName("回家"));
		assertNotNull(ServiceManager.getHouseService().getSceneByName("离家"));
	}
}
