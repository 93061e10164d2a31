/*
 * Closes the activity, stopping playback first only when passed false.
 */
package com.live.qiusubasdk

class ScreenCastCloseHandler(
    val activity:ScreenCastActivity
):(Boolean)->Unit{
    override fun invoke(it: Boolean) {
        if (!it) ScreenCastActivity.stopPlay2(activity)
        activity.finish()
    }
}
