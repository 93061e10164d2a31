package com.live.qiusubasdk

import com.hpplay.sdk.source.bean.CastBean
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

/** Casts a url to a TV, with the handler of play errors. */
typealias ScreenCastConnectLauncher = (LelinkServiceInfo, String, (CastBean, Int, Int) -> Unit) -> Unit

/** Takes the TVs that browsing found. */
typealias BrowseResultHandler = (List<LelinkServiceInfo>) -> Unit

typealias ActionCallback = () -> Unit
