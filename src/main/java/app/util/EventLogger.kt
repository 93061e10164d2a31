package app.util

import com.getui.gs.sdk.GsManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends analytics events through GsManager, each with one JSON entry mapping the button name to an
 * action.
 */
object EventLogger {
    @JvmStatic
    fun logClick(event: String, button: String) {
        // Click events use a fixed action label.
        logEvent(event, button, "点击")
    }

    @JvmStatic
    fun logEvent(event: String, button: String, action: String) {
        try {
            val data = JSONObject()
            data.put(button, action)
            GsManager.getInstance().onEvent(event, data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
