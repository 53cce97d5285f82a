/*
 * Contract for Scene records and their SceneDevice members. Scenes are found by id, name, number
 * or edit state, and scene devices by scene id or their own id. queryMaxSceneDeviceIdx returns an
 * int for a given scene id.
 */
package com.smarthome.services;

import com.smarthome.model.Scene;
import com.smarthome.model.SceneDevice;

import java.util.List;

public interface ISceneService extends IBaseService {

	public Scene saveScene(Scene scene);

	public SceneDevice saveSceneDevice(SceneDevice SceneDevice);

	public List<Scene> querySceneByEditState(int editState);

	public List<SceneDevice> querySceneDevicesBySceneId(long sceneId);

	/**
	 * Keyed by scene id, while deleteSceneDevice takes the scene device's own id.
	 */
	public void deleteSceneDeviceBySceneId(Long sceneId);

	public void deleteSceneDevice(Long sceneDeviceId);

	public SceneDevice querySceneDeviceById(Long sceneDeviceId);

	public void updateScene(Scene s);

	public void deleteScene(Long scene);

	public Scene querySceneByName(String sceneName);

	public List<SceneDevice> queryAllSceneDevice();

	public Scene querySceneById(long sceneId);

	public void updateSceneDevice(SceneDevice sd);

	public Scene querySceneByNumber(String sceneNumber);

	public List<Scene> queryAllScenes();

	public List<Scene> queryScenes(String sceneName);

	public int queryMaxSceneDeviceIdx(long sceneId);
}
