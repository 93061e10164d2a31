/*
 * OkHttp interceptor that turns a failed exchange into a made-up success. A response with status
 * 200 passes through unchanged. Other status codes are logged and closed, and thrown exceptions
 * are logged. In both cases the caller gets a built 200 response whose JSON body carries code -99,
 * so Retrofit callers parse an error object instead of catching an exception.
 */
package app.network

import android.util.Log

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 尝试拦截出现异常或返回码异常的情况
 *
 * 添加异常兜底默认数据
 */
internal class ErrorFallbackInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalUrl = request.url //原始请求url

        try {
            val response = chain.proceed(request)
            if (response.code == 200) {
                return response
            } else {
                Log.e(
                    "ACCCCCCC",
                    "request originalUrl ${originalUrl} err code ${response.code}",
                )
                // The rejected response is closed before it is replaced, so that its body and
                // connection are released.
                response.close()
            }
        } catch (e: Exception) {
            Log.e(
                "ACCCCCCC",
                "request originalUrl ${originalUrl} err",
                e
            )
        }
        return createEmptyJsonResponse(request)
    }

    companion object {
        /**
         * Response.Builder needs a request, protocol, code and message before build() succeeds.
         */
        private fun createEmptyJsonResponse(request: Request): Response = Response.Builder()
            .code(200)
            .request(request)
            .message("intercept exception")
            .protocol(Protocol.HTTP_2)
            .body(
                """
                {
                    "code": -99,
                    "msg": "网络错误"
                }
            """.toResponseBody("application/json".toMediaType())
            )
            .build()
    }
}
