package com.hpplay.sdk.source.api

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

/** Stand-in for the Lebo cast SDK (see LelinkSourceSDK): what to play, of which type, on which TV. */
class LelinkPlayerInfo {
    var url: String? = null
    var type: Int = 0
    var lelinkServiceInfo: LelinkServiceInfo? = null
}
