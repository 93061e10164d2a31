/*
 * Holds two strings, domain and ipdomain, without the code and msg of ServiceResponse.
 */
package com.live.qiusubasdk.remote.resp

data class GetDomainResponse(
    val domain: String,
    val ipdomain: String
)
