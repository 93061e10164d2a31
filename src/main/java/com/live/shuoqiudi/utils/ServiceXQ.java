/*
 * Holds the process-wide login state in a lazily created singleton. It caches the logged-in user
 * parsed from the login_user preference and the H5 user parsed from h5_login_user. A read fills
 * the cache from storage when it is empty, and an update writes storage and drops the cache so the
 * next read reparses it. Logout clears both caches, both preferences and the IM session.
 */
package com.live.shuoqiudi.utils;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.hwangjr.rxbus.RxBus;
import com.live.shuoqiudi.entity.UserBean;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.imservice.AuthService;
import com.alrerix.yyim.manager.YYIMManager;

import timber.log.Timber;

public class ServiceXQ {
  /**
   * Volatile together with the double-checked lock in get(), so other threads see a fully
   * constructed instance.
   */
  private static volatile ServiceXQ mInstance = null;
  private volatile UserInfoEntry mLoginUser = null;
  private volatile UserBean userBean = null;
  public  boolean isLogin() {
    UserInfoEntry entry = getLoginUser();
    // Logged in means a cached or stored user exists with a non-zero id; an entry parsed with id 0
    // counts as logged out.
    return  (entry != null) && (entry.id != 0) ;
  }
  public void logOut() {


    mLoginUser = null;
    userBean = null;
    // Posts a plain string event on RxBus for subscribers that listen for that string.
    RxBus.get().post("clearCookie");

    // The true flag commits synchronously, so the blanked values are on disk before the IM logout
    // runs.
    SPUtils.getInstance().put("login_user", "", true);
    SPUtils.getInstance().put("h5_login_user", "", true);

    AuthService logout = YYIMManager.getAuthService();
    if (logout != null) {
      logout.logout(null);
    }
  }
  public UserInfoEntry getLoginUser() {
    // Only a read with an empty cache goes to SharedPreferences; a parse error is logged and
    // leaves the cache null, so isLogin reports false.
    if (mLoginUser == null) {
      try {
        String loginUserJson = SPUtils.getInstance().getString("login_user");
        if (!TextUtils.isEmpty(loginUserJson)) {
          mLoginUser = XQ.fromJson(loginUserJson, UserInfoEntry.class);
          Timber.d("[mLoginUser为空获取登录用户数据]=" + mLoginUser.toString());
        }
      } catch (Exception e) {
        Timber.e(e, "读取缓存登录用户数据异常");
      }
    }
    return mLoginUser;
  }


  public UserBean getNewLoginUser() {
    try {
      // Unlike getLoginUser, this reparses the preference on every call; an empty value keeps
      // whatever userBean already held.
      String loginUserJson = SPUtils.getInstance().getString("h5_login_user");
      if (!TextUtils.isEmpty(loginUserJson)) {
        userBean = XQ.fromJson(loginUserJson, UserBean.class);
        Timber.d("[mLoginUser为空获取登录用户数据]=" + mLoginUser.toString());
      }
    } catch (Exception e) {
      Timber.e(e, "读取缓存登录用户数据异常");
    }

    return userBean;
  }
  public void updateLoginUser(UserInfoEntry entry) {
    // Copies the new nickname into the IM client's local profile when the IM manager and its local
    // user are available.
    IMClientManager um = YYIMManager.getIMClientManager();
    if (um != null) {
      RosterElementEntity2 entity = um.getLocalUserInfo();
      if (entity != null) {
        entity.setNickname(entry.getNickname());
        um.setLocalUserInfo(entity);
      }
    }

    Timber.d("[更新登录用户信息] " +
            entry.toString());
    SPUtils.getInstance().put("login_user", XQ.toJson(entry), true);
    // The cache is dropped after the write so the next getLoginUser reparses the saved JSON.
    mLoginUser = null;
  }


  private void setNickName(UserInfoEntry entry) {
    // The name comes from the entry's own nickname, then the stored NIKI_NAME value, then a
    // generated Chinese name; the result is only logged.
    String nickName = "";
    if (entry == null
    ) {
      if (!ExampleUtil.isEmpty(SharedPreferencesUtil.getString(XQ.getApplication(), "NIKI_NAME"))) {
        nickName = SharedPreferencesUtil.getString(XQ.getApplication(), "NIKI_NAME");
      } else {
        nickName = ChineseNameTool.getChineseName();
      }

    } else {
      if (!TextUtils.isEmpty(entry.nickname)
      ) {
        nickName = entry.nickname;
      } else {
        if (!ExampleUtil.isEmpty(SharedPreferencesUtil.getString(XQ.getApplication(), "NIKI_NAME"))) {
          nickName = SharedPreferencesUtil.getString(XQ.getApplication(), "NIKI_NAME");
        } else {
          nickName = ChineseNameTool.getChineseName();
        }
      }
    }
    Timber.d("setNickName="+nickName);
  }
  public static ServiceXQ get() {
    if (mInstance == null) {
      synchronized (ServiceXQ.class) {
        if (mInstance == null) {
          mInstance = new ServiceXQ();
        }
      }
    }
    return mInstance;
  }
  public void init(Application application) {
  }
}
