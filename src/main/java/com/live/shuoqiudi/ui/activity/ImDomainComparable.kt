/*
 * A Comparable whose compareTo serves as a callback for a domain check, where othBoo is true when
 * itemUrl is usable. When it is usable and canUseUrl still holds null, it points the HTTP root at
 * itemUrl and the IM host at "im." plus the host part. It then sets the activity's ready flags
 * and, after 100 ms, opens the chat item. It always returns 0.
 */
package com.live.shuoqiudi.ui.activity

import android.util.Log
import com.live.shuoqiudi.CoreApplicationLike
import com.alrerix.yyim.NetUrlConfig
import java.util.concurrent.atomic.AtomicReference

internal class ImDomainComparable(
    private val canUseUrl: AtomicReference<String>,
    private val itemUrl: String,
    private val activity: MainHomeActivity,
    private val isToChat: Boolean,
) : Comparable<Boolean> {
    override fun compareTo(othBoo: Boolean): Int {
        if (othBoo && canUseUrl.get() == null) {
            Log.d("FFFF", "当前im可用的域名：${itemUrl}")
            activity.isReqSuc = true
            NetUrlConfig.HTTP_SERVER_ROOT_URL = itemUrl + "/"
            val split = "//".toRegex().split(itemUrl, 0)
            val list4 = split.take(split.indexOfLast { it.isNotEmpty() } + 1)
            NetUrlConfig.IM_SERVER_IP = "im." + list4[1]
            Log.d("FFFF", "当前im可用的ip：${NetUrlConfig.IM_SERVER_IP}")
            activity.isSetImServiceUrl = true
            CoreApplicationLike.setIsSetImServiceUrl(true)
            activity.bottomNavigationView.postDelayed(Runnable {
                activity.exeChatItem(isToChat)
            }, 100L)
        }
        return 0
    }
}
