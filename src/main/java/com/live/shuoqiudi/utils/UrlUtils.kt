package com.live.shuoqiudi.utils

/**
 * The cast screen's stream urls. A stream's mirror url is the one a TV can play; neither the anchors' (global) nor the
 * other streams' TV hosts are in the code, so both hand the mirror url on as it is, with its scheme and host.
 */
class UrlUtils {
    companion object {
        fun replaceLinkTvUrlHost(url: String): String = url

        fun replaceLinkTvUrlHostNormal(url: String): String = url
    }
}
