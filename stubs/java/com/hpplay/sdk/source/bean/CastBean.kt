package com.hpplay.sdk.source.bean

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

/** Stand-in for the Lebo cast SDK (see LelinkSourceSDK): the cast that a play callback is about. */
data class CastBean(val device: LelinkServiceInfo?, val url: String?)
