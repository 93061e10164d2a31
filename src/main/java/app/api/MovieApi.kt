/*
 * Retrofit service for the movie backend: each method sends a GET to one fixed path whose reqType
 * and sometimes code are fixed, with the parameters appended as query values.
 */
package app.api

import com.live.qiusubasdk.remote.resp.CategoryPageMediaResp
import com.live.qiusubasdk.remote.resp.Get006Response
import com.live.qiusubasdk.remote.resp.Get020Response
import com.live.qiusubasdk.remote.resp.GetCategoryLabelsResp
import com.live.qiusubasdk.remote.resp.GuessYourLikeResp
import com.live.qiusubasdk.remote.resp.MediaDetailResp
import com.live.qiusubasdk.remote.resp.MediaSearchResp

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every path begins with "/", so Retrofit resolves it against the host of the base URL that
 * RetrofitFactory was given, and any path in that base URL is dropped. In filterMovies, Retrofit
 * leaves out an s1 to s5 value that is null, so a request sends only the filters that were set.
 */
interface MovieApi {
    /**
     *获取影片列表
     */
    @GET("/moive-api/req-get.html?reqType=022&code=5748")
    suspend fun searchByPage(@Query("pg") pg: Int): MediaSearchResp

    /**
     * 筛选
     */
    @GET("/moive-api/req-get.html?reqType=018")
    suspend fun filterMovies(
        @Query("code") type: String,
        @Query("pg") page: Int,
        @Query("s1") s1: String?,
        @Query("s2") s2: String?,
        @Query("s3") s3: String?,
        @Query("s4") s4: String?,
        @Query("s5") s5: String?
    ): MediaSearchResp

    /**
     * 按名称搜索电影
     */
    @GET("/moive-api/req-get.html?reqType=019")
    suspend fun searchMoviesByName(@Query("name") text: String, @Query("pg") int: Int): MediaSearchResp

    /*
    * 获取影片详情
    * */
    @GET("/moive-api/req-get.html?reqType=012")
    suspend fun getMovieDetail(@Query("id") id: String): MediaDetailResp

    /**
     * 获取minmSelection接口1
     */
    @GET("/moive-api/req-get.html?reqType=028")
    suspend fun getHomeFeed(): Get006Response


    /**
     * 获取正在观看影片等
     */
    @GET("/moive-api/req-get.html?reqType=031")
    suspend fun getGuessYourLike(@Query("class_id") id: Int): GuessYourLikeResp

    /**
     * 请求分类类型电影
     */
    @GET("/moive-api/req-get.html?reqType=027")
    suspend fun getCategoryMovies(
        @Query("code") type: String,
    ): CategoryPageMediaResp

    /**
     * 获取首页横幅数据
     */
    @GET("/moive-api/req-get.html?reqType=020")
    suspend fun getHomeBanners(): Get020Response

    /**
     * 获取影片的类型标签
     */
    @GET("/moive-api/req-get.html?reqType=016")
    suspend fun getCategoryLabels(@Query("type") type: String): GetCategoryLabelsResp


}
