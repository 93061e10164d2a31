package com.hpplay.sdk.source.api

/** Stand-in for the Lebo cast SDK (see LelinkSourceSDK): tells whether binding the SDK succeeded. */
fun interface IBindSdkListener {
    fun onBindCallback(success: Boolean)
}
