package com.getui.gs.sdk

import android.util.Log
import org.json.JSONObject

/** Stand-in for Getui's analytics SDK (its service can't be had): each event goes to the log only. */
class GsManager private constructor() {
    fun onEvent(event: String, data: JSONObject) {
        Log.d("GsManager", "$event $data")
    }

    companion object {
        private val instance = GsManager()

        @JvmStatic
        fun getInstance(): GsManager = instance
    }
}
