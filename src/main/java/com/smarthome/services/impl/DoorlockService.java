/*
 * Stores door lock roles through greenDAO and pushes a role set to the gateway as a JSON file.
 * CRUD and lookups fetch DoorLockRoleDao from the current session each time and return null or do
 * nothing when none exists. Both sync overloads run on a new thread: they write roles with
 * DoorLockRoleJsonUtil to doorlock.json under SystemConst.SYSTEM_CACHE_PATH, then pass that path
 * to FileDownloadCenter's upload. The listener variant reports progress through OnSyncListener and
 * reloads DoorLockRoleCache when the upload fails.
 */
package com.smarthome.services.impl;

import android.util.Log;

import com.smarthome.core.config.SystemConst;
import com.smarthome.core.db.DoorLockRoleCache;
import com.smarthome.core.filetransfer.FileDownloadCenter;
import com.smarthome.core.filetransfer.UploadNoticeCallback;
import com.smarthome.dao.GreenDaoManager;
import com.smarthome.doorlockrole.DoorLockRoleJsonUtil;
import com.smarthome.greendao.DaoSession;
import com.smarthome.greendao.DoorLockRoleDao;
import com.smarthome.model.DoorLockRole;
import com.smarthome.services.IDoorlockService;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class DoorlockService implements IDoorlockService {

    /**
     * Null when GreenDaoManager has no session; every caller below checks it first.
     */
    private DoorLockRoleDao getDoorLockRoleDao() {
        DaoSession session = GreenDaoManager.getDaoSession();
        return session == null ? null : session.getDoorLockRoleDao();
    }

    @Override
    public void reload() {
        // Refreshes the shared DoorLockRoleCache singleton; the upload-failure path of
        // syncToGateway also calls it.
        DoorLockRoleCache.getInstance().reload();
    }

    @Override
    public DoorLockRole save(DoorLockRole role) {
        Log.d("DIGITALHOME_DOORLOCK", "DoorLockRoleDao  save ==");
        DoorLockRoleDao dao = getDoorLockRoleDao();
        Log.d("DIGITALHOME_DOORLOCK", "dao ===" + dao);
        if (dao != null) {
            Log.d("DIGITALHOME_DOORLOCK", "role.id = " + role.getId());
            Log.d("DIGITALHOME_DOORLOCK", "role.user_name = " + role.getUser_name());
            Log.d("DIGITALHOME_DOORLOCK", "role.member_role = " + role.getMember_role());
            // insert assigns the new row id, which is copied back so the returned role can later
            // be updated or deleted by id.
            long id = dao.insert(role);
            role.setId(id);
        } else {
            role = null;
        }
        return role;
    }

    @Override
    public DoorLockRole update(DoorLockRole role) {
        Log.d("DIGITALHOME_DOORLOCK", "--------- update ---------");
        DoorLockRoleDao dao = getDoorLockRoleDao();
        Log.d("DIGITALHOME_DOORLOCK", "update dao ===" + dao);
        if (dao != null) {
            // Writes by id, so the role needs an id from save or a query; the method returns null
            // whether or not the write happened.
            dao.update(role);
        }
        return null;
    }

    public void deleteRole(DoorLockRole role) {
        DoorLockRoleDao dao = getDoorLockRoleDao();
        if (dao != null) {
            dao.delete(role);
        }
    }

    public DoorLockRole getDoorLockRoleByName(String userName) {
        DoorLockRoleDao dao = getDoorLockRoleDao();
        if (dao != null) {
            List<DoorLockRole> lst = dao.queryBuilder()
                .where(DoorLockRoleDao.Properties.User_name.eq(userName))
                .list();
            // User names are not checked for uniqueness here, so the first match wins and no match
            // gives null.
            if (lst != null && lst.size() > 0) {
                return lst.get(0);
            }
        }
        return null;
    }

    @Override
    public DoorLockRole getDoorLockRoleByRole(String role) {
        DoorLockRoleDao dao = getDoorLockRoleDao();
        if (dao != null) {
            List<DoorLockRole> lst = dao.queryBuilder()
                .where(DoorLockRoleDao.Properties.Member_role.eq(role))
                .list();
            if (lst != null && lst.size() > 0) {
                return lst.get(0);
            }
        }
        return null;
    }

    @Override
    public List<DoorLockRole> getAll() {
        DoorLockRoleDao dao = getDoorLockRoleDao();
        Log.d("DIGITALHOME_DOORLOCK", "#######1>" + dao);
        if (dao != null) {
            Log.d("DIGITALHOME_DOORLOCK", "#######2>" + dao);
            // loadAll returns every stored role; without a session the method returns null instead
            // of an empty list.
            return getDoorLockRoleDao().loadAll();
        }
        return null;
    }

    @Override
    public void syncToGateway(final UploadNoticeCallback callback) {
        // Runs off the calling thread, so the call returns before the file is written or uploaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //将数据库中的所有数据输出到json文件中
                    List<DoorLockRole> doorLockRoleList = getAll();
                    String filePath = SystemConst.SYSTEM_CACHE_PATH + File.separator + "doorlock.json";
                    new DoorLockRoleJsonUtil().write(doorLockRoleList, filePath);
                    // The caller's callback goes straight to the upload and is its only result
                    // signal; the returned upload state is ignored.
                    FileDownloadCenter.getManager().uploadFile("doorlock.json", filePath, false, callback);
                } catch (JSONException e) {
                    // A JSON write failure is only printed, so the callback is never invoked on
                    // that path.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void syncToGateway(final IDoorlockService.OnSyncListener syncListner, final List<DoorLockRole> doorLockRoleList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // onSyncing fires before any file work, so a listener hears it even when
                    // writing then fails.
                    if (syncListner != null) {
                        syncListner.onSyncing();
                    }

                    String filePath = SystemConst.SYSTEM_CACHE_PATH + File.separator + "doorlock.json";
                    // Exports the caller's list, not the database, to the same doorlock.json path
                    // the other overload uses.
                    new DoorLockRoleJsonUtil().write(doorLockRoleList, filePath);

                    Log.d("DIGITALHOME_DOORLOCK", "BEFORE UPLOAD____");

                    // The anonymous callback forwards the upload outcome to the listener, while
                    // the integer returned by uploadFile is checked separately below.
                    int state = FileDownloadCenter.getManager().uploadFile("doorlock.json", filePath, false, new UploadNoticeCallback() {

                        @Override
                        public void onUploadSuccess(String fileName, int state) {
                            if (syncListner != null) {
                                syncListner.onSuccess();
                            }
                        }

                        @Override
                        public void onUploadFail(String fileName) {
                            // On failure the cache is reloaded before the listener receives
                            // onFail.
                            DoorlockService.this.reload();

                            if (syncListner != null) {
                                syncListner.onFail();
                            }
                        }
                    });

                    // A nonzero return from uploadFile triggers a second onSyncing; a zero return
                    // adds no call here.
                    if (state != 0 && syncListner != null) {
                        syncListner.onSyncing();
                    }
                } catch (JSONException e) {
                    // A JSON write failure skips the upload entirely and reports onFail to the
                    // listener.
                    e.printStackTrace();

                    if (syncListner != null) {
                        syncListner.onFail();
                    }
                }
            }
        }).start();
    }
}
