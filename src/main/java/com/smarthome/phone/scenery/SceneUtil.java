/*
 * Static scene helper whose getSceneCMDs returns null for any scene and user id, so callers must
 * handle null.
 */
package com.smarthome.phone.scenery;

public class SceneUtil 
{
	public static String[] getSceneCMDs(String scene, int userId)
	{
		//TODO 未开发
		return null ;
	}

}
