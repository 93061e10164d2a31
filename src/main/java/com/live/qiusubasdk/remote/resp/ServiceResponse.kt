package com.live.qiusubasdk.remote.resp

/** What every movie API reply holds: code 0 is success, anything else an error with msg (-99 for a network error). */
interface ServiceResponse {
    val code: Int
    val msg: String?
    val isSuccess: Boolean get() = code == 0
    val isError: Boolean get() = !isSuccess
}
