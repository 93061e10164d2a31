/*
 * Applies a user-info response. On code "0" it saves levelName, keeps the current token and head,
 * and copies the new nickname into the stored H5 user and the IM local profile. It then replaces
 * the login user with the response. Code "1" or the message "token invalid" logs the user out, and
 * any other response is only logged.
 */
package com.live.shuoqiudi.ui.activity

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.live.shuoqiudi.entity.UserBean
import com.live.shuoqiudi.entity.UserInfoEntry
import com.live.shuoqiudi.jpush.ExampleUtil
import com.live.shuoqiudi.utils.ServiceXQ
import com.live.shuoqiudi.utils.SharedPreferencesUtil
import com.live.shuoqiudi.utils.XQ
import com.alrerix.yyim.IMClientManager
import com.alrerix.yyim.manager.YYIMManager
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal object UserInfoConsumer : Consumer<UserInfoEntry> {
    override fun accept(resp: UserInfoEntry) {
        if ("0" == resp.code) {
            Timber.d("获取用户信息成功，更新用户信息！resp=$resp")
            if (!ExampleUtil.isEmpty(resp.levelName)) {
                SharedPreferencesUtil.putString(XQ.getApplication(), "NIM_NIKINAME", resp.levelName)
            }
            // Token and head are copied from the current login user before updateLoginUser
            // replaces it, so they survive the swap. This head is also the one written to the IM
            // profile below.
            resp.token = ServiceXQ.get().getLoginUser().token
            resp.head = ServiceXQ.get().getLoginUser().head
            val userH5 = SPUtils.getInstance().getString("h5_login_user")
            // The H5 user and the IM profile are synced only when a stored H5 user string is
            // non-empty. Otherwise both are skipped.
            if (userH5 != "") {
                val userB = JSONObject.parseObject(userH5, UserBean::class.java)
                val info = userB.userinfo
                info.nickname = resp.nickname
                // Passing true commits the preference write synchronously.
                SPUtils.getInstance().put("h5_login_user", XQ.toJson(userB), true)
                // The IM sync is skipped when no client manager is available, and it runs only
                // inside the H5 branch.
                val imClientManager: IMClientManager? = YYIMManager.getIMClientManager()
                if (null != imClientManager) {
                    val userInfo = imClientManager.localUserInfo
                    userInfo.nickname = resp.nickname
                    userInfo.headUrl = resp.head
                    imClientManager.setLocalUserInfo(userInfo)
                }
            }
            Timber.d("获取用户信息成功，更新用户信息 user=$resp")
            ServiceXQ.get().updateLoginUser(resp)
        } else if ("1" == resp.code || resp.msg == "token invalid") {
            ServiceXQ.get().logOut()
        } else {
            Timber.d(resp.msg)
        }
    }
}
