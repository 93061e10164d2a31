/*
 * Returns a fixed update-check response after a suspending delay, parsed from embedded JSON with
 * the shared Gson instance.
 */
package com.live.qiusubasdk.remote.resp.mock

import com.live.qiusubasdk.data.Global
import com.live.qiusubasdk.remote.resp.GetCheckUpdateResponse
import kotlinx.coroutines.delay

object ResponseMock {
    private inline fun <reified T> data(
        string: String
    ): T {
        return Global.GSON.fromJson(string.trimIndent(), T::class.java)
    }

    suspend fun getCheckUpdateResponse(): GetCheckUpdateResponse {
        // Suspends for two seconds (2 * 1000 ms) without blocking the calling thread.
        delay(2 * 1000L)
        return data(
            """
            {"code":0,"data":{"downLoadUrl":"http://203.0.113.10:1912/app-release-v1.0-20230504142847.apk","version":2}}
        """
        )
    }
}
