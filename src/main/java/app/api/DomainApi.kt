/*
 * Retrofit calls that take a full URL for each request: one fetches the config that names the API
 * host, and the other probes whether a given host answers.
 */
package app.api

import com.live.qiusubasdk.remote.resp.GetCheckUpdateResponse
import com.live.qiusubasdk.remote.resp.GetDomainResponse

import retrofit2.http.GET
import retrofit2.http.Url

interface DomainApi {
    @GET
    suspend fun getDomain(@Url url: String): GetDomainResponse //获取域名
    /**
     * 验证域名是否正常
     */
    @GET
    suspend fun checkUpdate(@Url url: String): GetCheckUpdateResponse
}
