package com.smarthome.model;

import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.SceneDao;
import com.smarthome.greendao.SceneDeviceDao;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * 场景
 */
public class Scene implements Serializable{
	/**
	 * Keep this value fixed, or previously serialized scenes will fail to deserialize.
	 */
	private static final long serialVersionUID = -5962500738108921265L;
	private Long id;
    private String scene_number;
    private String name;
    private Integer type;
    private String prio;
    private String room;
    private String property;
    private String scene;
    private String delay;
    private String status;
    private Integer isedit;
    /**
     * Loaded lazily by getDevices. null means not loaded yet, not an empty list.
     */
    private List<SceneDevice> devices;
    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient SceneDao myDao;
    public Scene(Long id, String scene_number, String name, Integer type,
            String prio, String room, String property, String scene, String delay,
            String status, Integer isedit) {
        this.id = id;
        this.scene_number = scene_number;
        this.name = name;
        this.type = type;
        this.prio = prio;
        this.room = room;
        this.property = property;
        this.scene = scene;
        this.delay = delay;
        this.status = status;
        this.isedit = isedit;
    }
    public Scene() {
    }
    public Scene(Long id)
    {
    	this.id=id;
    }

	/** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update, refresh and an unloaded
        // getDevices throw. The session fields are transient, so a deserialized Scene also starts
        // detached.
        myDao = daoSession != null ? daoSession.getSceneDao() : null;
    }
    public Long getId()
	{
		return id;
	}
	public void setId(Long id)
	{
		this.id=id;
	}
	public String getScene_number()
	{
		return scene_number;
	}
	/**
	 * 场景编号
	 */
	public void setScene_number(String scene_number)
	{
		this.scene_number=scene_number;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name=name;
	}
	/**
	 * 类型
	 */
	public Integer getType()
	{
		return type;
	}
	public void setType(Integer type)
	{
		this.type=type;
	}
	public String getPrio()
	{
		return prio;
	}
	/**
	 * 优先级
	 */
	public void setPrio(String prio)
	{
		this.prio=prio;
	}
	public String getRoom()
	{
		return room;
	}
	/**
	 * 楼层，房间分组
	 */
	public void setRoom(String room)
	{
		this.room=room;
	}
	public String getProperty()
	{
		return property;
	}
	/**
	 * 模式
	 */
	public void setProperty(String property)
	{
		this.property=property;
	}
	public String getScene()
	{
		return scene;
	}
	/**
	 * 场景
	 */
	public void setScene(String scene)
	{
		this.scene=scene;
	}
	public String getDelay()
	{
		return delay;
	}
	/**
	 * 延时
	 */
	public void setDelay(String delay)
	{
		this.delay=delay;
	}
	public String getStatus()
	{
		return status;
	}
	/**
	 * 状态
	 */
	public void setStatus(String status)
	{
		this.status=status;
	}
	public Integer getIsedit()
	{
		return isedit;
	}
	/**
	 * 是否可编辑
	 */
	public void setIsedit(Integer isedit)
	{
		this.isedit=isedit;
	}
	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	public List<SceneDevice> getDevices() {
		// Only an unloaded list needs the session. Once loaded, the cached list is returned even
		// if the entity is detached.
		if (devices == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SceneDeviceDao targetDao = daoSession.getSceneDeviceDao();
			// The query runs outside the lock. The check inside the lock keeps the first list
			// stored, so concurrent first callers all get the same list and any later result is
			// dropped.
			List<SceneDevice> devicesNew = targetDao._queryScene_Devices(id);
			synchronized (this) {
				if (devices == null) {
					devices = devicesNew;
				}
			}
		}
		return devices;
	}
	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetDevices() {
		// The next getDevices call queries again, so the entity must then be attached.
		devices = null;
	}
	/**
	 * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void delete() {
		// Requires an attached entity. Throws DaoException instead of silently doing nothing.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}
	/**
	 * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}
	/**
	 * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}
	/**
	 * Only replaces the cached list. Changes to the relation are not written to the database.
	 */
	public void setDevices(List<SceneDevice> devices) {
		this.devices = devices;
	}
	@Override
	public String toString()
	{
		// Reads the devices field directly, so this never triggers a query. It prints null if the
		// list has not been loaded.
		return "Scene [id=" + id + ", scene_number=" + scene_number + ", name="
				+ name + ", type=" + type + ", prio=" + prio + ", room=" + room
				+ ", property=" + property + ", scene=" + scene + ", delay="
				+ delay + ", status=" + status + ", isedit=" + isedit
				+ ", devices=" + devices + "]";
	}
    
	
}
