/*
 * Sends one-off HTTP requests for match detail tabs, exponent changes, watch-time reporting,
 * server address lookups and category menus, and hands each reply to the single FeatureCallback
 * stored on the instance. Every request method builds its URL, creates a new OkHttpClient,
 * enqueues the call and returns at once. The callback later runs on an OkHttp thread, with either
 * 200 and the body text or 404 and a failure message. callback must be set before any request,
 * because it is called without a null check. Concurrent requests on one instance share baseStr and
 * mCode, so those fields hold whichever reply arrived last.
 */
package com.live.shuoqiudi.httpServer;

import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.ServiceXQ;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

/**
 * okhttp3 网络请求
 */
public class OkHttpConnect {

    /**
     * code is 200 with the response text, or 404 with a Chinese failure message. Statuses other
     * than 200 never reach this interface.
     */
    public interface FeatureCallback{
        void featureCallbackResult(int code,String dataStr);
    }
    private String baseStr;
    /**
     * Each request method resets this to null, and nothing in this class fills it.
     */
    public byte[] mBody = null;
    /**
     * Only transport failures write this, always as 404. A later success leaves it at 404.
     */
    public int mCode;
    /**
     * Public and settable, so one instance has one receiver. Setting another callback while a
     * request is in flight redirects that request's reply as well.
     */
    public FeatureCallback callback;

    public FeatureCallback getCallback() {
        return callback;
    }

    public void setCallback(FeatureCallback callback) {
        this.callback = callback;
    }

    //比赛篮球
    public void getBasketballDatas(int mid)
    {
        // The basketball form uses type=2 and never adds langtype. For mid 5, the path after the
        // server base is match/detail/tabs?mid=5&type=2&tabtype=3.
        String url= ApiLoader.getHttpServerUrl()+"match/detail/tabs?mid="+mid+"&type=2&tabtype=3";
        Log.e("测试","地址  "+url);

        mBody = null;
        // A fresh client per call means no connection pool or cache is shared between requests.
        OkHttpClient client = new OkHttpClient();
        // The form body is empty, so these are POST requests whose parameters all travel in the
        // query string.
        FormBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call c = client.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, not the main thread, so a callback that touches views
                // must switch threads itself.
                mCode = 404;
                callback.featureCallbackResult(404,"请求失败");
                Log.e("测试  url===","请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.e("测试","onResponse code "+response.code());
                // Only exactly 200 counts as success. A 304 or 500 closes the response without
                // invoking the callback, so the caller hears nothing.
                if (response.code() == 200){

                    // string() reads the whole body into memory and closes it, so this path needs
                    // no separate close.
                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    // Closing releases the connection. No callback follows on this path.
                    response.close();
                }
            }
        });
    }

    //比赛足球
    public void getFootballDatas(int mid)
    {
        // The football form uses type=1. It differs from the tabtype=6 football request only in
        // that value.
        String url= ApiLoader.getHttpServerUrl()+"match/detail/tabs?mid="+mid+"&type=1&tabtype=3";

        // When FanYiUtils.isNeedFanYi() is true, the whole URL is rebuilt with a langtype suffix:
        // ...&tabtype=3&langtype= followed by FanYiUtils.getLang().
        if (FanYiUtils.isNeedFanYi()) {
            url= ApiLoader.getHttpServerUrl()+"match/detail/tabs?mid="+mid+"&type=1&tabtype=3&langtype="+ FanYiUtils.getLang();
        }

        Log.e("测试","地址  "+url);

        mBody = null;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call c = client.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCode = 404;
                callback.featureCallbackResult(404,"请求失败");
                Log.e("测试  url===","请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.e("测试","onResponse code "+response.code());
                if (response.code() == 200){

                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    response.close();
                }
            }
        });
    }

    //比赛篮球
    public void getBasketballNumbers(int mid)
    {
        // Same as the other basketball request except for tabtype=6. It also sends no langtype.
        String url= ApiLoader.getHttpServerUrl()+"match/detail/tabs?mid="+mid+"&type=2&tabtype=6";
        Log.e("测试","地址  "+url);

        mBody = null;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call c = client.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCode = 404;
                callback.featureCallbackResult(404,"请求失败");
                Log.e("测试  url===","请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.e("测试","onResponse code "+response.code());
                if (response.code() == 200){

                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    response.close();
                }
            }
        });
    }

    //比赛足球-号码
    public void getFootballNumbers(int mid)
    {
        // Same as getFootballDatas but with tabtype=6, including the optional langtype suffix.
        String url= ApiLoader.getHttpServerUrl()+"match/detail/tabs?mid="+mid+"&type=1&tabtype=6";

        if (FanYiUtils.isNeedFanYi()) {
            url= ApiLoader.getHttpServerUrl()+"match/detail/tabs?mid="+mid+"&type=1&tabtype=6&langtype="+ FanYiUtils.getLang();
        }

        Log.e("测试","地址  "+url);

        mBody = null;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call c = client.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCode = 404;
                callback.featureCallbackResult(404,"请求失败");
                Log.e("测试  url===","请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.e("测试","onResponse code "+response.code());
                if (response.code() == 200){

                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    response.close();
                }
            }
        });
    }


    //比赛号码
    public void getNumbersDetail(int type,int mid ,String companyId,int etype)
    {
        // companyId is concatenated as given, without URL encoding, so characters such as & or
        // spaces in it change the query.
        String url= ApiLoader.getHttpServerUrl()+"match/detail/exponent/change?mid="+mid+"&type="+type+"&companyid="+companyId+"&etype="+etype;

        if (FanYiUtils.isNeedFanYi()) {
            url= ApiLoader.getHttpServerUrl()+"match/detail/exponent/change?mid="+mid+"&type="+type+"&companyid="+companyId+"&etype="+etype+"&langtype="+ FanYiUtils.getLang();
        }
        Log.e("测试","地址  "+url);

        mBody = null;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call c = client.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCode = 404;
                callback.featureCallbackResult(404,"请求失败");
                Log.e("测试  url===","请求失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("测试","onResponse code "+response.code());
                if (response.code() == 200){
                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    response.close();
                }
            }
        });
    }

    //观察
    public void submitWatch(int time)
    {
        UserInfoEntry userInfoEntry = ServiceXQ.get().getLoginUser();
        String userInfo = SPUtils.getInstance().getString("h5_login_user");

        // With no logged-in user, or an empty token, the method returns before any request and the
        // callback is never called.
        if (userInfoEntry==null|| ExampleUtil.isEmpty(userInfoEntry.token)){
            return;
        }

        // The token and uid go in the query string. For time 30, the URL ends with &time=30 before
        // any langtype suffix.
        String url= ApiLoader.getHttpServerUrl()+"au/user/mission/watch?token="+userInfoEntry.token+"&uid="+userInfoEntry.id+"&time="+time;

        if (FanYiUtils.isNeedFanYi()) {
            url= ApiLoader.getHttpServerUrl()+"au/user/mission/watch?token="+userInfoEntry.token+"&uid="+userInfoEntry.id+"&time="+time+"&langtype="+ FanYiUtils.getLang();
        }

        // the token is masked so it does not end up in the log
        Timber.d("测试地址 ="+url.replace(userInfoEntry.token, "***"));
        mBody = null;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call c = client.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback is invoked even for this report, so a caller that only reports
                // watch time still needs a callback set.
                mCode = 404;
                callback.featureCallbackResult(404,"请求失败");
                Timber.d("测试  url===请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Timber.d("测试 onResponse code="+response.code());
                if (response.code() == 200){
                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Sends a GET with no body. baseUrl must not end in "/", or the path becomes "//get_new".
     */
    public void getServiceApi(String baseUrl)
    {
        String url= baseUrl+"/get_new";

        mBody = null;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Timber.d("url="+url);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call c = client.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCode = 404;
                Timber.d("测试url===请求失败");
                // Unlike the match requests, this failure text includes the exception message.
                callback.featureCallbackResult(404,"请求失败e="+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Timber.d("测试onResponse code="+response.code());
                if (response.code() == 200){
                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    response.close();
                }
            }
        });
    }

    public void getLastServiceApi(String baseUrl)
    {
        // Same flow as getServiceApi, but against /prod-api/sys/getnew/apiurl.
        String url= baseUrl+"/prod-api/sys/getnew/apiurl";

        mBody = null;
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Timber.d("url="+url);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call c = client.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCode = 404;
                Timber.d("测试url===请求失败");
                callback.featureCallbackResult(404,"请求失败e="+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Timber.d("测试onResponse code="+response.code());
                if (response.code() == 200){
                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    response.close();
                }
            }
        });
    }

    //获取分类菜单
    public void getSortList(String baseUrl)
    {
        // This path has no leading slash, so baseUrl must end in "/", the opposite of the two
        // service lookups above.
        String url= baseUrl+"category/list?type=0&isoften=1&ishot=1";

        mBody = null;
        // A builder with default settings, which behaves the same as new OkHttpClient().
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        Request.Builder requestBuilder  = new Request.Builder();
        final Request request = requestBuilder.url(url).get().build();
        Timber.d("getSortList url="+url);
        OkHttpClient mOkHttpClient = okHttpClientBuilder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCode = 404;
                callback.featureCallbackResult(404,"请求失败");
                Timber.d("测试url===请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Timber.d("测试onResponse code="+response.code());
                if (response.code() == 200){
                    baseStr = response.body().string();
                    callback.featureCallbackResult(200,baseStr);
                } else {
                    response.close();
                }
            }
        });
    }


    /**
     * Wraps a string as a text/plain request body.
     */
    private static RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }
}
