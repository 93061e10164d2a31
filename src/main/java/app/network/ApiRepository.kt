/*
 * Holds the movie service client and points it at a host that answers. initDomains reads each
 * configUrls entry in turn until one yields a domain. findAvailableHost then probes that domain
 * first and the mirror suffixes after it, and movieApi is rebuilt against the host that answers,
 * or against a fallback host. The search, filter, label and detail calls only forward to movieApi,
 * so before initDomains runs they reach the default base URL.
 */
package app.network

import android.util.Log

import app.api.DomainApi
import app.api.MovieApi

import com.live.qiusubasdk.remote.resp.GetCategoryLabelsResp
import com.live.qiusubasdk.remote.resp.MediaDetailResp
import com.live.qiusubasdk.remote.resp.MediaSearchResp

object ApiRepository {
    /** Where the config with the API's host is read: a setting, which the stand-ins point at this machine. */
    var configUrls = listOf(
        "https://config-one.example/main/movie.json",
        "https://config-two.example/main/movie.json",
    )

    /**
     * Hosts that are probed in this order after any preferred suffix.
     */
    private val domainSuffixes = listOf(
        "mirror1.example",
        "mirror2.example",
        "mirror3.example",
        "mirror4.example",
        "mirror5.example",
    )

    private val domainApi = RetrofitFactory.create2(
        "https://example.com", DomainApi::class.java
    )

    /**
     * initDomains replaces this whole client, so callers must read the field each time and not
     * keep a copy.
     */
    internal var movieApi = RetrofitFactory.create2(
        "http://service.example", MovieApi::class.java
    )


    suspend fun searchPage(pg: Int): MediaSearchResp {
        return movieApi.searchByPage(pg)
    }

    suspend fun searchByName(text: String, pg: Int): MediaSearchResp {
        return movieApi.searchMoviesByName(text, pg)
    }

    suspend fun filterMovies(
        type: String,
        int: Int,
        s1: String? = null,
        s2: String? = null,
        s3: String? = null,
        s4: String? = null,
        s5: String? = null
    ): MediaSearchResp {
        Log.d(
            "ACCCCCCC",
            "参数 type:${type}, pg:${int}, s1:${s1}, s2:${s2}, s3:${s3}, s4:${s4}, s5:${s5}"
        )
        return movieApi.filterMovies(
            type = type,
            page = int,
            s1 = s1, s2 = s2, s3 = s3, s4 = s4, s5 = s5
        )
    }


    public suspend fun getCategoryLabels(type: String): GetCategoryLabelsResp {
        return movieApi.getCategoryLabels(type)
    }

    suspend fun getMovieDetail(id: String): MediaDetailResp {
        return movieApi.getMovieDetail(id)
    }

     suspend fun findAvailableHost(suffix: String?): String? {
        // The list is copied so that reordering it does not change the shared list.
        val domains = domainSuffixes.toMutableList()
        if (suffix != null) {
            // For example, "mirror3.example" gives the order mirror3, mirror1, mirror2, mirror4,
            // mirror5. A suffix that is not in the list is not removed and is simply put first.
            domains.remove(suffix)
            domains.add(0, suffix)
        }

        for (it in domains) {
            val host = it
            val host2 =
                "http://${it}/moive-api/req-get.html?reqType=021"
            // The interceptor turns network errors and non-200 codes into a fallback body instead
            // of an exception, so the loop moves on according to the parsed isSuccess.
            val success = domainApi.checkUpdate(host2).isSuccess

            if (success) return host
        }
        // This is reached when no candidate host passed the probe.
        return null
    }

    var ipDomain: String? = null
    var initialized = false

    /**
     * 初始化可用的域名
     * 没有可用域名时返回异常信息
     */
    suspend fun initDomains(): String? {
        var domain: String? = null
        var errorMsg: String? = null

        // The loop stops at the first config that gives a non-null domain. A fetch that throws is
        // logged, and the next URL is tried.
        for (configUrl in configUrls) {

            try {
                val resp = domainApi.getDomain(configUrl)
                domain = resp.domain
                // ipDomain is set from any response that parsed, even when its domain is null.
                ipDomain = resp.ipdomain
            } catch (e: Exception) {
                Log.e("Request", "initServiceApi: ", e)
            }

            if (domain != null) break
        }



        // If no host passed, the code falls back to service.example and records a message for the
        // caller.
        val availableHost = findAvailableHost(domain) ?: run {
            errorMsg = "网络异常"

            "service.example"
        }
        val url = "http://${availableHost}"

        // This default is used when no config supplied ipdomain.
        if (ipDomain == null) {
            ipDomain = "media.example"
        }

        // Calls made after this point go to the chosen host.
        movieApi = RetrofitFactory.create2(
            url, MovieApi::class.java
        )

        initialized = true

        // The result is null when a probed host answered, or the network message when the fallback
        // was used.
        return errorMsg
    }

}
