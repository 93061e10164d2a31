/*
 * Holds an ip string alongside its address text, both non-null.
 */
package com.live.qiusubasdk.remote.resp

data class CsdnIpAddress(
    val ip: String,
    val address: String
)
