package com.hpplay.sdk.source.browse.api

/** Stand-in for the Lebo cast SDK (see LelinkSourceSDK): a TV, by name and address; [reachable] false makes plays on it fail. */
data class LelinkServiceInfo(val name: String, val ip: String, val reachable: Boolean = true)
