/*
 * Turns a share response into a plain-text share. The text is share_txt, two spaces, then
 * share_url; for example, "Watch" and "u" give "Watch  u". The title is share_txt. When a target
 * package is given, the share is sent to that package and class. Otherwise no target is set and
 * Share2 decides where it goes.
 */
package com.live.shuoqiudi.ui.activity

import com.live.shuoqiudi.entity.RespAppShare
import com.live.shuoqiudi.jpush.ExampleUtil
import com.live.shuoqiudi.utils.XQ
import com.live.shuoqiudi.utils.share2.Share2
import io.reactivex.rxjava3.functions.Consumer

internal class ShareSystemConsumer(
    private val componentPackageName: String?,
    private val activity: MainHomeActivity,
    private val componentClassName: String?,
) : Consumer<RespAppShare> {
    override fun accept(respAppShare: RespAppShare) {
        XQ.dismissLoadingDialog()
        // 空则为分享到系统
        if (!ExampleUtil.isEmpty(componentPackageName)) {
            Share2.Builder(activity)
                .setContentType("text/plain")
                .setTextContent(respAppShare.share_txt + "  " + respAppShare.share_url)
                .setTitle(respAppShare.share_txt)
                .setShareToComponent(componentPackageName, componentClassName)
                .build()
                .shareBySystem()
        } else {
            Share2.Builder(activity)
                .setContentType("text/plain")
                .setTextContent(respAppShare.share_txt + "  " + respAppShare.share_url)
                .setTitle(respAppShare.share_txt)
                .build()
                .shareBySystem()
        }
    }
}
