/*
 * Converts door lock user roles between DoorLockRole objects and a JSON document whose
 * "doorlock_users" array holds one object per user with id, user_name and member_role. read parses
 * a JSON string into that list. write builds the same shape and saves it with FileUtil.WriteFile,
 * so a file produced by write can be read back by read.
 */
package com.smarthome.doorlockrole;

import android.util.Log;

import com.smarthome.model.DoorLockRole;
import com.smarthome.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析DoorLockRole文件的工具类
 */

public class DoorLockRoleJsonUtil {

    /**
     * 读取DoorLockRole文件json内容，并解析
     */
    public List<DoorLockRole> read(String content) throws JSONException {
        List<DoorLockRole> doorLockRoleList = new ArrayList<DoorLockRole>();
        // Throws JSONException if content is not a JSON object or has no "doorlock_users" array.
        JSONObject jo = new JSONObject(content);
        JSONArray ja = jo.getJSONArray("doorlock_users");
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jaJo = ja.getJSONObject(i);
            DoorLockRole doorLockRole = new DoorLockRole();
            // optString returns "" for a missing id, which falls back to 1; a numeric id such as
            // 42 comes back as "42" and parses to 42L, while a non-numeric id makes parseLong
            // throw NumberFormatException, which is not caught.
            if (jaJo.optString("id").isEmpty()) {
                doorLockRole.setId(1L);
            }else{
            	doorLockRole.setId(Long.parseLong(jaJo.optString("id")));
            }
            if (jaJo.optString("user_name") == null) {
                doorLockRole.setUser_name("");
            }else{
            	doorLockRole.setUser_name(jaJo.optString("user_name"));
            }
            // A missing member_role is stored as the empty string returned by optString.
            doorLockRole.setMember_role(jaJo.optString("member_role"));
            doorLockRoleList.add(doorLockRole);
        }
        Log.d("DIGITALHOME_DOORLOCK", "解析到 [ " + doorLockRoleList.size() + " ] 个 doorLockRole");
        return doorLockRoleList;
    }

    /**
     * 序列化DoorLockRole文件
     */
    public void write(List<DoorLockRole> doorLockRoleList, String filePath) throws JSONException {
        Log.d("DIGITALHOME_DOORLOCK", "需要写[ " + doorLockRoleList.size() + " ] 个 doorLockRole到" + filePath);
        JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();
        for (int i = 0; i < doorLockRoleList.size(); i++) {
            JSONObject jaJo = new JSONObject();
            DoorLockRole doorLockRole = doorLockRoleList.get(i);
            // The id is written as a JSON number; read still accepts it because optString turns it
            // back into text before parsing.
            jaJo.put("id", doorLockRole.getId());
            jaJo.put("user_name", doorLockRole.getUser_name());
            jaJo.put("member_role", doorLockRole.getMember_role());
            ja.put(jaJo);
        }
        jo.put("doorlock_users", ja);
        FileUtil.WriteFile(jo.toString(), filePath);
    }
}
