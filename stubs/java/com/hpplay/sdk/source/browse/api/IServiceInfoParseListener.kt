package com.hpplay.sdk.source.browse.api

/** Stand-in for the Lebo cast SDK (see LelinkSourceSDK): hears of the TV that a scanned code names (result 1), or of a failure. */
fun interface IServiceInfoParseListener {
    fun onParseResult(resultCode: Int, info: LelinkServiceInfo?)
}
