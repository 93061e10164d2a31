/*
 * Handles the IM account-check response for MainHomeActivity. Code "-1" opens the bind screen and
 * "2" shows the server message, but only when chat was requested. Code "0" with userInfo parses
 * the IM user, sets up YYIMManager and the local user, and logs in to the IM server 200 ms later.
 * When that login finishes, it either switches to the chat tab or loads the alarm data after 3 s.
 * The activity's imLoginToChat flag is shared state: true means a chat tab is waiting, and every
 * path that ends the login resets it to null.
 */
package com.live.shuoqiudi.ui.activity

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.live.shuoqiudi.CoreApplicationLike
import com.live.shuoqiudi.entity.ImLoginBean
import com.live.shuoqiudi.utils.ServiceXQ
import com.live.shuoqiudi.utils.XQ
import com.alrerix.yyim.bean.RosterElementEntity2
import com.alrerix.yyim.logic.main.loginimpl.LoginHelper
import com.alrerix.yyim.manager.YYIMManager
import io.reactivex.rxjava3.functions.Consumer
import net.x52im.mobileimsdk.android.ClientCoreSDK
import java.util.Observable
import java.util.Observer

internal class ImLoginConsumer(
    private val isToChat: Boolean,
    private val activity: MainHomeActivity,
) : Consumer<ImLoginBean> {
    /** Also when the chat tab was chosen while this login ran aside (MainHomeActivity.imLoginToChat). */
    private val toChat get() = isToChat || activity.imLoginToChat == true

    override fun accept(resp: ImLoginBean) {
        // The dialog is closed first, so the "-1", "2" and error-free paths never leave it
        // showing.
        XQ.dismissLoadingDialog()
        Log.d("ssss_time", "响应账号检测时间:" + System.currentTimeMillis())
        val code: String? = resp.code
        if (!TextUtils.isEmpty(code)) {
            // The bind screen gets the logged-in username and reports back to the activity under
            // request code 9.
            if ("-1" == code) {
                if (toChat) {
                    val intent: Intent = Intent(activity, IMLoginBindActivity::class.java)
                    intent.putExtra("phone", ServiceXQ.get().getLoginUser().username)
                    activity.startActivityForResult(intent, 9)
                }
            } else if ("2" == code) {
                if (toChat) {
                    ToastUtils.showShort(resp.msg)
                }
            } else if ("0" == code) {
                val userInfo: String? = resp.userInfo
                if (!TextUtils.isEmpty(userInfo)) {
                    val yyLoginEntity =
                        GsonUtils.fromJson(
                            userInfo,
                            RosterElementEntity2::class.java
                        )
                    // The parsed entity is kept on the response as well as being handed to the IM
                    // client below.
                    resp.setImLoginUserInfo(yyLoginEntity)
                    // YYIMManager has to be initialised before getIMClientManager is used in the
                    // next lines.
                    YYIMManager.init(
                        CoreApplicationLike.getApplicationLike() as Application,
                        "DS"
                    )
                    YYIMManager.getIMClientManager().init()
                    YYIMManager.getIMClientManager().setLocalUserInfo(yyLoginEntity)
                    // a refused login (or a link lost before the answer) ends the login under way: a chat tab chosen
                    // meanwhile stops waiting, and the next one logs in
                    YYIMManager.getIMClientManager().baseEventListener.setNetworkStatusObserver { _, _ ->
                        if (!ClientCoreSDK.getInstance().isConnectedToServer && activity.imLoginToChat != null) {
                            if (activity.imLoginToChat == true) XQ.dismissLoadingDialog()
                            activity.imLoginToChat = null
                        }
                    }
                    // The dialog is reopened only when chat is wanted, so a login running in the
                    // background shows no dialog.
                    XQ.dismissLoadingDialog()
                    if (toChat) {
                        XQ.showLoadingDialogNew(true)
                    }
                    // This is the callback given to LoginHelper. Because toChat is a getter, it is
                    // read when the callback runs, so a chat tab chosen during the login still
                    // gets the switch.
                    val finishImLoginAct: Observer = Observer { _: Observable?, _: Any? ->
                        XQ.dismissLoadingDialog()
                        Log.d("ssss_time", "响应im登录时间-开始切聊天:" + System.currentTimeMillis())
                        if (toChat) {
                            activity.toChatNav()
                        } else {
                            // Without a chat switch, the observers and alarm loads wait 3000 ms.
                            activity.bottomNavigationView.postDelayed(Runnable {
                                activity.initLiveDataObserver()
                                activity.viewModel4Alarms?.loadAlarmsDataOnce()
                                activity.viewModel4Alarms?.loadAlarmsUnread()
                            }, 3000)
                        }
                        activity.imLoginToChat = null
                    }
                    Log.d("ssss_time", "开始im登录时间:" + System.currentTimeMillis())
                    // The server login is posted 200 ms later on the view's handler, after the
                    // local user has been set.
                    activity.bottomNavigationView.postDelayed(Runnable {
                        LoginHelper.doLoginIMServer(
                            activity,
                            yyLoginEntity.getUser_uid(),
                            yyLoginEntity.getToken(),
                            finishImLoginAct,
                        )
                    }, 200L)
                }
            }
        }
        // no login at the IM servers follows: the login under way ends here
        if ("0" != code || TextUtils.isEmpty(resp.userInfo)) activity.imLoginToChat = null
    }
}
