/*
 * Stores scenes and the devices configured in each scene through the greenDAO SceneDao and
 * SceneDeviceDao from the shared session, returning null or doing nothing when there is no
 * session. Scene devices point to their scene by scene_id, which the by-scene query and the bulk
 * delete both use. One method leaves greenDAO and reads the maximum IDX straight from the
 * tb_scene_config table with a raw SQLite query.
 */
package com.smarthome.services.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.smarthome.dao.GreenDaoManager;
import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.SceneDao;
import com.smarthome.greendao.SceneDeviceDao;
import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;
import com.smarthome.services.ISceneService;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 
 * 
 * 保存以及查询场景数据的DAO类
 * 
 * 
 */
public class SceneServiceImpl implements ISceneService {

	private SceneDao getSceneDao() {
		
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getSceneDao();
	}
	
	private SceneDeviceDao getSceneDeviceDao() {
		
		DaoSession session = GreenDaoManager.getDaoSession();
		if (session == null)
			return null;

		return session.getSceneDeviceDao();
	}
	
	@Override
	public Scene saveScene(Scene scene) {
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null){
			// The id from insert is set on the scene so the caller holds its key; null is returned
			// when no session exists.
			long id = sceneDao.insert(scene);
			scene.setId(id);
		}else
			scene = null;
		return scene;
	}

	@Override
	public void updateScene(Scene scene) {
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null){
			sceneDao.update(scene);
		}
	}

	@Override
	public SceneDevice saveSceneDevice(SceneDevice sceneDevice) {
		SceneDeviceDao sceneDeviceDao = getSceneDeviceDao();
		if(sceneDeviceDao != null){
			long id = sceneDeviceDao.insert(sceneDevice);
			sceneDevice.setId(id);
		}else
			sceneDevice = null;
		return sceneDevice;
	}

	@Override
	public void updateSceneDevice(SceneDevice sceneDevice) {
		SceneDeviceDao sceneDeviceDao = getSceneDeviceDao();
		if(sceneDeviceDao != null){
			// insertOrReplace makes this an upsert: a scene device not yet stored is inserted
			// rather than ignored.
			sceneDeviceDao.insertOrReplace(sceneDevice);
		}
	}

	@Override
	public List<Scene> queryScenes(String roomName) {
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null){
			// qBuilder only builds the OR condition, and the query itself runs on a fresh builder.
			// Only types 0 and 1 are returned, and a null roomName drops the room filter.
			QueryBuilder<Scene> qBuilder = sceneDao.queryBuilder();
			if (roomName==null)
				return sceneDao.queryBuilder().where(qBuilder.or(SceneDao.Properties.Type.eq(0),SceneDao.Properties.Type.eq(1))    ).list();
			else{
				return sceneDao.queryBuilder().where(SceneDao.Properties.Room.eq(roomName),qBuilder.or(SceneDao.Properties.Type.eq(0),SceneDao.Properties.Type.eq(1))    ).list();
			}
		}
		return null;
	}

	@Override
	public Scene querySceneById(long sceneId) {
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null){
			return sceneDao.load(sceneId);
		}
		return null;
	}

/*
 * 根据场景名称查询场景
 */
	@Override
	public Scene querySceneByName(String sceneName) {
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null){
			List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.Name.eq(sceneName)).list();
			if(sceneList != null && sceneList.size() > 0){
				return sceneList.get(0);
			}
		}
		return null;
	}

/*
 * 根据场景编号查询场景
 */
	@Override
	public Scene querySceneByNumber(String number) {
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null){
			// Scene numbers are compared as strings; the first match wins.
			List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.Scene_number.eq(number)).list();
			if(sceneList != null && sceneList.size() > 0){
				return sceneList.get(0);
			}
		}
		return null;
	}

	@Override
	public List<SceneDevice> querySceneDevicesBySceneId(long sceneId) {
		SceneDeviceDao sceneDeviceDao = getSceneDeviceDao();
		if(sceneDeviceDao != null)
			return sceneDeviceDao.queryBuilder().where(SceneDeviceDao.Properties.Scene_id.eq(sceneId)).list();
		return null;
	}
/*
 * 查询最大idx的场景配置号
 */
	@Override
	public int queryMaxSceneDeviceIdx(long sceneId) {
		SQLiteDatabase DB = GreenDaoManager.getDaoMaster().getDatabase();
		if (DB != null) {
			int idx = 0;
			// The single column max(IDX) is computed over every row of tb_scene_config, so the
			// result does not depend on sceneId.
			Cursor cursor = DB.query("tb_scene_config",
					new String[] { " max(IDX)" }, null,
					null, null, null, null);
			if (cursor != null) {

				if (cursor.moveToFirst()) {
					// After moveToFirst the loop's first pass moves by 0, reads column 0 of the
					// single result row, closes the cursor and returns that value.
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.move(i);
						Integer tmp_idx = cursor.getInt(0);
						cursor.close();
						return tmp_idx;
					}
					cursor.close();
					return idx;
				}
				cursor.close();
				
			}
		}
		// 0 is returned when the database or cursor is missing or the result has no rows.
		return 0;
	}
/*
 * 根据场景Id删除场景数据
 */
	@Override
	public void deleteScene(Long sceneId) {
		// Removes only the scene row; its scene devices stay until deleteSceneDeviceBySceneId is
		// called.
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null)
			sceneDao.deleteByKey(sceneId);
	}
/*
 * 根据id删除sceneDevice
 */
	@Override
	public void deleteSceneDevice(Long id) {
		SceneDeviceDao sceneDeviceDao = getSceneDeviceDao();
		if(sceneDeviceDao != null)
			sceneDeviceDao.deleteByKey(id);
	}

	@Override
	public SceneDevice querySceneDeviceById(Long id) {
		SceneDeviceDao sceneDeviceDao = getSceneDeviceDao();
		if(sceneDeviceDao != null){
			// greenDAO's load returns null when no row has this key.
			return sceneDeviceDao.load(id);
		}
		return null;
	}
/*
 * 根据场景编辑状态查询所有scene
 */

	@Override
	public List<Scene> querySceneByEditState(int state) {
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null)
			return sceneDao.queryBuilder().where(SceneDao.Properties.Isedit.eq(state)).list();
		return null;
	}
/*
 * 根据场景Id删除所有该场景的数据
 */
	@Override
	public void deleteSceneDeviceBySceneId(Long id) {
		SceneDeviceDao sceneDeviceDao = getSceneDeviceDao();
		if(sceneDeviceDao != null){
			// Loads the scene's devices by scene id and deletes each one by key, so a scene with
			// no devices leaves nothing to do.
			List<SceneDevice> deviceList = querySceneDevicesBySceneId(id);
			if(deviceList != null){
				for(SceneDevice device : deviceList){
					 deleteSceneDevice(device.getId());
				}				
			}	
		}
		
	}
/*
 * 获取所有场景
 */
	@Override
	public List<Scene> queryAllScenes() {
		SceneDao sceneDao = getSceneDao();
		if(sceneDao != null){
			return sceneDao.loadAll();
		}
		return null;
	}
/*
 * 获取所有场景里的设备
 */
	@Override
	public List<SceneDevice> queryAllSceneDevice() {
		SceneDeviceDao sceneDeviceDao = getSceneDeviceDao();
		if (sceneDeviceDao != null) {
			return sceneDeviceDao.loadAll();
		}
		return null;
	}
}
