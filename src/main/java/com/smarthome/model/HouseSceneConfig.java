/*
 * Links a Scene to a House and stores a placement rectangle (left, top, right, bottom), an sn
 * string and a copy of the scene name. scene_id and house_id are the stored keys. getScene and
 * getHouse load the related objects through the attached DaoSession and cache them together with
 * the key they were loaded for, so a changed id triggers a reload. setScene and setHouse set the
 * object, the id and the cache at once.
 */
package com.smarthome.model;

import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.HouseDao;
import com.smarthome.greendao.SceneDao;

import de.greenrobot.dao.DaoException;

public class HouseSceneConfig {

	private Long id;
	private Integer left;
	private Integer top;
	private Integer right;
	private Integer bottom;
	private String sn;
	private String sceneName;
	private Long scene_id;
	private Long house_id;

	/**
	 * Null until __setDaoSession is called; the lazy getters throw without it.
	 */
	private transient DaoSession daoSession;

	private Scene scene;
	/**
	 * The key the cached scene belongs to; null means nothing is cached.
	 */
	private Long scene__resolvedKey;

	private House house;
	private Long house__resolvedKey;

	public HouseSceneConfig() {
	}

	public HouseSceneConfig(Long id, Integer left, Integer top, Integer right, Integer bottom, String sn, String sceneName, Long scene_id, Long house_id) {
		this.id = id;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.sn = sn;
		this.sceneName = sceneName;
		this.scene_id = scene_id;
		this.house_id = house_id;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getLeft() {
		return left;
	}

	public void setLeft(Integer left) {
		this.left = left;
	}

	public Integer getTop() {
		return top;
	}

	public void setTop(Integer top) {
		this.top = top;
	}

	public Integer getRight() {
		return right;
	}

	public void setRight(Integer right) {
		this.right = right;
	}

	public Integer getBottom() {
		return bottom;
	}

	public void setBottom(Integer bottom) {
		this.bottom = bottom;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public Long getScene_id() {
		return scene_id;
	}

	public void setScene_id(Long scene_id) {
		this.scene_id = scene_id;
	}

	public Long getHouse_id() {
		return house_id;
	}

	public void setHouse_id(Long house_id) {
		this.house_id = house_id;
	}

	public Scene getScene() {
		Long __key = this.scene_id;
		// Reloads only when no key is cached or scene_id differs from it. For example, with scene
		// 2 cached, setScene_id(3) forces a load of scene 3.
		if (scene__resolvedKey == null || !scene__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SceneDao targetDao = daoSession.getSceneDao();
			// The load runs outside the lock; whatever it returns, null included, is cached. While
			// scene_id is null the resolved key stays null, so every call reloads.
			Scene sceneNew = targetDao.load(__key);
			synchronized (this) {
				scene = sceneNew;
				scene__resolvedKey = __key;
			}
		}
		return scene;
	}

	/**
	 * Passing null clears the id, the cache and sceneName together.
	 */
	public void setScene(Scene scene) {
		synchronized (this) {
			this.scene = scene;
			scene_id = scene == null ? null : scene.getId();
			scene__resolvedKey = scene_id;
			// sceneName is copied now and is not refreshed when the Scene is renamed later.
			sceneName = scene == null ? null : scene.getName();
		}
	}

	public House getHouse() {
		Long __key = this.house_id;
		// Applies the same reload rule to house_id.
		if (house__resolvedKey == null || !house__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			HouseDao targetDao = daoSession.getHouseDao();
			House houseNew = targetDao.load(__key);
			synchronized (this) {
				house = houseNew;
				house__resolvedKey = __key;
			}
		}
		return house;
	}

	public void setHouse(House house) {
		synchronized (this) {
			this.house = house;
			house_id = house == null ? null : house.getId();
			// Only the id and the cache change here; there is no house name field to copy.
			house__resolvedKey = house_id;
		}
	}

}
