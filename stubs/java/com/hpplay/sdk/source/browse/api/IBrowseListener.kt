package com.hpplay.sdk.source.browse.api

/** Stand-in for the Lebo cast SDK (see LelinkSourceSDK): hears of the TVs that browsing found. */
fun interface IBrowseListener {
    fun onBrowse(resultCode: Int, list: List<LelinkServiceInfo>)

    companion object {
        const val BROWSE_SUCCESS = 1
    }
}
