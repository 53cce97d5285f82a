/*
 * Handles login and user-account commands through one shared instance. login asks NetworkManager
 * to connect and registers a callback. When the reported state is 19, the callback builds an
 * AUTHCMD auth command from the configured User, submits it with a second argument of 1, and
 * starts a 30000 ms timer. If the network state is still 19 when that timer fires, the user's desc
 * is set to 4 and a local "com.smarthome.authentication" broadcast is sent with result and action
 * "01". cancelLoginTimer stops a pending timeout. The user add, delete, reset, modify and query
 * methods check their input, build an AUTHCMD string and submit it the same way.
 */
package com.smarthome.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.smarthome.SmartHomeSDK;
import com.smarthome.core.authentication.AUTHCMD;
import com.smarthome.core.authentication.User;
import com.smarthome.core.config.Configuration;
import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.network.IConnectStateCallback;
import com.smarthome.core.network.NetworkManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用来处理登录相关逻辑的业务逻辑处理类
 * <p/>
 */
public class AuthenticationManager {
  /**
   * Timeout delay in milliseconds: 30 * 1000 = 30000, passed to schedule for LoginTimerTask.
   */
  private int TIME_OUT = 30 * 1000;
  /**
   * The pending timeout timer, or null. The login callback replaces it, and cancelLoginTimer
   * cancels it and sets it back to null.
   */
  private Timer mLoginTimer;

  private static AuthenticationManager instance;

  private AuthenticationManager() {

  }

  /**
   * 获取manager实体
   *
   * @return
   */
  public static AuthenticationManager getManager() {
    // The instance is created on first call. After destory sets it to null, the next call builds a
    // new one.
    if (instance == null) {
      instance = new AuthenticationManager();
    }
    return instance;
  }

  /**
   * 登陆动作超时
   */
  private class LoginTimerTask extends TimerTask {
    @Override
    public void run() {
      // A timeout is reported only if the state is still 19 when the timer fires. In any other
      // state, the task ends without a broadcast.
      if (NetworkManager.getManager().getNetWorkState() == 19) {
        Intent intent = new Intent("com.smarthome.authentication");
        intent.putExtra("result", "01");
        intent.putExtra("action", "01");
        // desc is set before the broadcast is sent, so a receiver that reads the user already sees
        // 4.
        Configuration.getConfiguration().getUser().setDesc(4);
        LocalBroadcastManager.getInstance(SmartHomeSDK.getContext()).sendBroadcast(intent);
      }
    }
  }

  /**
   * 注销当前管理的对象
   */
  public static void destory() {
    instance = null;
  }

  /**
   * 登录
   */
  public void login() {
    IConnectStateCallback callback = new IConnectStateCallback() {
      @Override
      public void connectState(int type) {
        // Any state other than 19 is ignored. In that case no command is sent and no timer is
        // started.
        if (19 == type) {
          Log.d("DIGITALHOME_PROTOCOL", "开始登陆验证");
          Configuration cfg = Configuration.getConfiguration();
          User user = cfg.getUser();
          String cmd = AUTHCMD.getAuthCMD(user.getUserName(), user.getPassWord());
          Log.d("DIGITALHOME_PROTOCOL", "登陆命令");
          CentralAdministration.getServer().addDeviceControlTask(cmd, 1);

          // Cancels any earlier timer first so that only one timeout is pending. Without this, an
          // older timer could still fire a timeout broadcast after a later attempt.
          cancelLoginTimer();
          mLoginTimer = new Timer();
          mLoginTimer.schedule(new LoginTimerTask(), TIME_OUT);
        }
      }
    };

    // 主动连接
    NetworkManager.getManager().connect();
    // 注册连接状态回调
    NetworkManager.getManager().registerConnectStateCallback(callback);
  }

  /**
   * 注销登录会话动作
   */
  public void cancelLogin() {
  }

  /**
   * 取消执行登录操作的定时器
   */
  public void cancelLoginTimer() {
    // Does nothing when no timer is pending, so repeated calls have no effect.
    if (null != mLoginTimer) {
      mLoginTimer.cancel();
      mLoginTimer = null;
    }
  }

  /**
   * 判断当前是否是超级用户登录
   *
   * @return true-admin已登陆
   */
  public static boolean isAdminLogined() {
    // equals is called on the literal, so a null user name gives false instead of throwing.
    if ("admin".equals(Configuration.getConfiguration().getUser()
            .getUserName())) {
      return true;
    }

    return false;
  }

  /**
   * 添加用户
   *
   * @param user
   */
  public void addUser(User user) {
    // Only the User itself is checked for null. Name and password reach AUTHCMD unchecked.
    if (null != user) {
      String cmd = AUTHCMD.getAddUser(user.getUserName(), user.getPassWord());
      Log.d("DIGITALHOME_AUTH", "增加用户命令");
      CentralAdministration.getServer().addDeviceControlTask(cmd, 1);
    }
  }

  /**
   * 删除用户
   *
   * @param user
   */
  public void deleteUser(User user) {
    // A null user or a null or empty name means nothing is sent, and the caller gets no signal of
    // this.
    if (null != user && null != user.getUserName() && user.getUserName().length() != 0) {
      String cmd = AUTHCMD.getDeleteUser(user.getUserName());
      Log.d("DIGITALHOME_AUTH", "删除用户命令:" + cmd);
      CentralAdministration.getServer().addDeviceControlTask(cmd, 1);
    }
  }

  /**
   * 重置密码
   *
   * @param user
   */
  public void resetUserPwd(User user) {
    if (null != user && null != user.getUserName() && user.getUserName().length() != 0) {
      String cmd = AUTHCMD.getResetUser(user.getUserName());
      Log.d("DIGITALHOME_AUTH", "重置密码命令:" + cmd);
      CentralAdministration.getServer().addDeviceControlTask(cmd, 1);
    }
  }

  /**
   * 修改密码
   *
   * @param user
   * @param newPwd
   */
  public void modifyPwd(User user, String newPwd) {
    // Needs a non-empty name, current password and new password. If any is missing, the method
    // returns without sending anything.
    if (null != user && null != user.getUserName() && user.getUserName().length() != 0
        && null != user.getPassWord() && user.getPassWord().length() != 0 && null != newPwd
        && newPwd.length() != 0) {
      String cmd = AUTHCMD.getModifyPwd(user.getUserName(), user.getPassWord(), newPwd);
      Log.d("DIGITALHOME_AUTH", "修改密码命令");
      CentralAdministration.getServer().addDeviceControlTask(cmd, 1);
    }
  }

  /**
   * 查询所用用户
   *
   * @param user
   */
  public void queryUsers(User user) {
    if (null != user && null != user.getUserName() && user.getUserName().length() != 0) {
      String cmd = AUTHCMD.getQueryUsers(user.getUserName());
      Log.d("DIGITALHOME_AUTH", "查询所有用户命令:" + cmd);
      CentralAdministration.getServer().addDeviceControlTask(cmd, 1);
    }
  }
}
