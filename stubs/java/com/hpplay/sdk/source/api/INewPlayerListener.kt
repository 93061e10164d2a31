package com.hpplay.sdk.source.api

import com.hpplay.sdk.source.bean.CastBean

/** Stand-in for the Lebo cast SDK (see LelinkSourceSDK): hears of a failed play. */
interface INewPlayerListener {
    fun onError(bean: CastBean, what: Int, extra: Int)
}
