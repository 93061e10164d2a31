/*
 * Hosts a WebView that loads an H5 page and connects it to native screens. lazyInit builds the
 * page address from the url argument: an absolute http/https value is used as is, otherwise a
 * server base chosen by FanYiUtils.isNeedFanYi is prefixed and "prod-api/" is removed. It then
 * sets cookies and settings, loads the page and injects a JavaScript bridge. Pages call back
 * through H5ToNativeInterface, which posts string events on RxBus to onWebViewEvent while this
 * fragment is registered (onCreateView to onDestroy). File-chooser requests store a callback that
 * updateAvatar later completes with the picked result under RESULT_CODE.
 */
package com.live.shuoqiudi.ui.fragment

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.blankj.utilcode.util.SPUtils
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import com.live.shuoqiudi.R
import com.live.shuoqiudi.event.EventUpdateUserInfo
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.ui.activity.ActivityLoginByPwd
import com.live.shuoqiudi.ui.activity.ActivitySearch
import com.live.shuoqiudi.ui.activity.WebViewActivity
import com.live.shuoqiudi.ui.my.MyJavascriptInterface
import com.live.shuoqiudi.utils.FanYiUtils
import com.live.shuoqiudi.utils.XQ
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class FragmentWeb : FragmentBase() {
    /**
     * Final address actually loaded; recomputed by lazyInit and reload, and used as the cookie key
     * in setCookie and removeAllCookie, so it is empty until lazyInit runs.
     */
    private var url: String = ""
    private val ARG_URL = "url"
    private var webView: WebView? = null
    private lateinit var progressBar: ProgressBar
    /**
     * Raw argument value, either an absolute URL or a path relative to the server base; it is also
     * compared with fixed paths such as "user/info", "database" and "community/front-info" to pick
     * per-page behavior.
     */
    private var webUrl: String? = null
    /**
     * Request code for every chooser started here; updateAvatar ignores results carrying any other
     * code.
     */
    private val RESULT_CODE = 10000
    private var mContext: Context? = null
    /**
     * Single-Uri callback from the openFileChooser path, while mFilePathCallback holds the array
     * form from onShowFileChooser; updateAvatar prefers the array form when both are set, and each
     * is cleared after one delivery.
     */
    private var mValueCallback: ValueCallback<Uri?>? = null
    private var mFilePathCallback: ValueCallback<Array<Uri>?>? = null

    companion object {
        @JvmStatic
        fun newInstance(url: String): FragmentWeb {
            val fragment = FragmentWeb()
            val bundle = Bundle()
            bundle.putString(fragment.ARG_URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Subscribes this fragment so onWebViewEvent receives the string events posted by
        // H5ToNativeInterface; the matching unregister is in onDestroy.
        RxBus.get().register(this)
        val view = inflater.inflate(R.layout.fragment_web, container, false)
        // activity!! throws if the fragment is not attached when the view is created.
        mContext = activity!!
        return view
    }

    /**
     * Runs once the view exists, since findViewById must resolve web_view and progressBar; all
     * WebView setup and the first load happen here.
     */
    override fun lazyInit() {
        webView = findViewById(R.id.web_view)
        progressBar = findViewById(R.id.progressBar)
        webUrl = arguments?.getString(ARG_URL, "")
        val webSettings = webView!!.getSettings()
        // Replaces the whole user agent with a fixed token, so pages see this value instead of the
        // default browser string.
        webSettings.userAgentString = "sqd_android"
        if (webUrl?.startsWith("http://") == true || webUrl?.startsWith("https://") == true){
            url = webUrl!!
        }else{
            url = if (FanYiUtils.isNeedFanYi()) {
                ApiLoader.getH5EnUrl() + webUrl
            } else {
                ApiLoader.getHttpServerUrl() + webUrl
            }
            if (url.contains("prod-api/")) {
                url = url.replace("prod-api/", "")
            }
        }
        val cookieManager: CookieManager = CookieManager.getInstance()

        webView!!.settings
            .mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // Session cookies are cleared before any page loads, so each setup starts without session
        // state; flush persists the removal.
        cookieManager.removeSessionCookies(null)
        cookieManager.flush()
        webView!!.settings
            .blockNetworkImage = false
        cookieManager.setAcceptCookie(true)
        webSettings.javaScriptEnabled = true
        webView!!.settings.setAllowFileAccess(true);
        webView!!.settings.setAllowFileAccessFromFileURLs(true);
        webView!!.settings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.domStorageEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // Turns remote WebView debugging on only when the app's FLAG_DEBUGGABLE bit is set; the
        // method is static, hence invoke(null, ...), and any reflection failure is swallowed.
        try {
            val webViewClass = Class.forName("android.webkit.WebView")
            val m = webViewClass.getMethod(
                "setWebContentsDebuggingEnabled",
                Boolean::class.javaPrimitiveType
            )
            m?.let {
                it.isAccessible = true
                it.invoke(null, (webView!!.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            }
        } catch (e: Exception) {
        }
        webView!!.settings.setAllowFileAccess(true)
        webView!!.settings.setAllowContentAccess(true)
        // Always fetches from the network and ignores the cache.
        webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The user's stored JSON under SPUtils key "h5_login_user" becomes a userinfo cookie for
        // url, set before loadUrl so the first request already carries it.
        if ("user/info" == webUrl) {
            val cookieManager: CookieManager = CookieManager.getInstance()
            // Lollipop and later use removeSessionCookies plus flush; older versions use
            // removeSessionCookie with CookieSyncManager.sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView!!.settings
                    .mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                cookieManager.removeSessionCookies(null)
                cookieManager.flush()
            } else {
                cookieManager.removeSessionCookie()
                CookieSyncManager.getInstance().sync()
            }
            webView!!.settings
                .blockNetworkImage = false
            cookieManager.setAcceptCookie(true)
            //格式xxx=xxx;path=/ (eg:userinfo={"xxx":"xxx"};path=/)
            val cookies = "userinfo=" + SPUtils.getInstance().getString("h5_login_user") + ";path=/"
            cookieManager.setCookie(url, cookies)
            webView!!.settings.javaScriptEnabled = true
            webView!!.settings.domStorageEnabled = true
            webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView!!.loadUrl(url)
            // Exposes MyJavascriptInterface to page scripts as window.injectedObject; this page
            // does not get H5ToNativeInterface.
            webView!!.addJavascriptInterface(MyJavascriptInterface(activity), "injectedObject")
            XQ.showLoadingDialog()
            // A WebViewClient that does not override shouldOverrideUrlLoading keeps link
            // navigation inside this WebView.
            webView!!.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    XQ.dismissLoadingDialog()
                }
            }
        }else{
            // For the database page when FanYiUtils.isNeedFanYi is true, "?langtype=" plus
            // FanYiUtils.getH5Lang() is appended, so base+"database" becomes
            // base+"database?langtype=X".
            if ("database" == webUrl && FanYiUtils.isNeedFanYi()) {
                url = "$url?langtype=${FanYiUtils.getH5Lang()}"
                Timber.d("资料库url：$url")
                webView!!.webViewClient = object : WebViewClient() {
                    // Every in-page navigation posts "switchH5UrlHide" on RxBus and returns false,
                    // so the WebView itself loads the new address.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        Timber.d("url---->$url")
                        RxBus.get().post("switchH5UrlHide")
                        return false
                    }

                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        XQ.dismissLoadingDialog()
                    }
                }
            }
            webView!!.loadUrl(url)
            //视频页面注入 andPlayer 接口 (the videos page's pages, FragmentVideo.pageUrl())
            if (url.startsWith(FragmentVideo.pageUrl())){
                webView!!.addJavascriptInterface(H5ToNativeInterface(activity!!), "andPlayer")
            }else{
                webView!!.addJavascriptInterface(H5ToNativeInterface(activity!!), "android")
            }
        }
        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress runs from 0 to 100; above 95 the bar is set to GONE, and nothing here
                // shows it again for later loads.
                if (newProgress > 95) {
                    progressBar.visibility = View.GONE
                    XQ.dismissLoadingDialog()
                }
            }

            // Saves the callback in mValueCallback so updateAvatar can hand it the picked image;
            // the chooser is started from the activity with RESULT_CODE.
            fun openFileChooser(uploadMsg: ValueCallback<Uri?>) {
                mValueCallback = uploadMsg
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.setType("image/*")
                val activity: Activity? = activity
                activity?.let {
                    it.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        RESULT_CODE
                    )
                }
            }

            // Opens a chooser for any content type, with this fragment receiving the result under
            // RESULT_CODE.
            fun openFileChooser(uploadMsg: ValueCallback<*>, acceptType: String?) {
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                this@FragmentWeb.startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    RESULT_CODE
                )
            }

            // Starts an image-only chooser from this fragment under RESULT_CODE.
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri?>,
                acceptType: String?,
                capture: String?
            ) {
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.setType("image/*")
                this@FragmentWeb.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    RESULT_CODE
                )
            }

            // Keeps the array callback for updateAvatar and returns true, telling the WebView the
            // request is handled and the callback will be answered later; fileChooserParams is
            // ignored, so only images are offered.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>?>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                filePathCallback?.let {
                    mFilePathCallback = filePathCallback
                }

                openImageActivity()
                return true
            }
        }
        Timber.d("当前H5地址：$url")
    }

    /**
     * Started from the activity rather than the fragment, so the result goes to the activity and
     * reaches this class through updateAvatar.
     */
    private fun openImageActivity() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType("image/*")
        val activity: Activity? = activity
        activity?.let {
            it.startActivityForResult(
                Intent.createChooser(i, "Image Chooser"),
                RESULT_CODE
            )
        }
    }

    /**
     * Builds the Uri array for mFilePathCallback: items from clipData are collected first, then a
     * non-null dataString replaces them with one parsed Uri. With null data the callback gets
     * null, which the WebView treats as a cancelled choice; clearing the field ensures a single
     * answer.
     */
    private fun onActivityResultAboveL(data: Intent?) {
        var results: Array<Uri>? = null
        if (data != null) {
            val dataString = data.dataString
            val clipData: ClipData? = data.clipData
            if (clipData != null) {
                results = Array(clipData.itemCount) { i ->
                    val item = clipData.getItemAt(i)
                    item.uri
                }
            }
            if (dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }
        }
        mFilePathCallback?.onReceiveValue(results)
        mFilePathCallback = null
    }

    /**
     * Recomputes url the same way lazyInit does, without the langtype suffix or the userinfo
     * cookie, and reloads only once lazyInit has created the WebView.
     */
    fun reload() {
        if (webUrl?.startsWith("http://") == true || webUrl?.startsWith("https://") == true){
            url = webUrl!!
        }else{
            url = if (FanYiUtils.isNeedFanYi()) {
                ApiLoader.getH5EnUrl() + webUrl
            } else {
                ApiLoader.getHttpServerUrl() + webUrl
            }
            if (url.contains("prod-api/")) {
                url = url.replace("prod-api/", "")
            }
        }
        if (webView != null) {
            XQ.showLoadingDialog()
            webView?.loadUrl(url)
        }
    }

    /**
     * Rewrites the userinfo cookie for the current url from "h5_login_user" without reloading, so
     * the page sees it on its next request; it does nothing before lazyInit.
     */
    fun setCookie() {
        webView?.let {
            var cookieSyncManager: CookieSyncManager? = null
            cookieSyncManager = CookieSyncManager.createInstance(it.context)
            val cookieManager: CookieManager = CookieManager.getInstance()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView!!.settings
                    .mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                cookieManager.removeSessionCookies(null)
                cookieManager.flush()
            } else {
                cookieManager.removeSessionCookie()
                CookieSyncManager.getInstance().sync()
            }
            webView!!.settings
                .blockNetworkImage = false
            cookieManager.setAcceptCookie(true)
            //格式xxx=xxx;path=/ (eg:userinfo={"xxx":"xxx"};path=/)
            val cookies = "userinfo=" + SPUtils.getInstance().getString("h5_login_user") + ";path=/"
            cookieManager.setCookie(url, cookies)
            cookieSyncManager.sync()
        }
    }

    /**
     * Receives every String posted on the bus, on the main thread, including those from
     * H5ToNativeInterface.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onWebViewEvent(event: String) {
        // Type 0 from the page means back: the community/front-info page opens the native login
        // screen, and other pages step back in history only when canGoBack allows it.
        if ("fragmentWebtype0click" == event && webView != null) {
            if ("community/front-info" == webUrl) {//前台用户中心页，跳转APP登录页
                ActivityLoginByPwd.launch()
            }else{
                if (webView!!.canGoBack()) {
                    webView?.goBack()
                }
            }
        } else if ("fragmentWebtype1click" == event) {
            startActivity(Intent(activity, ActivitySearch::class.java))
        } else if ("clearCookie" == event && webView != null) {
            removeAllCookie()
        }
    }

    /**
     * Clears session and persistent cookies and the WebView cache; isC1, isC2, hasCookie and
     * cookieString feed only debug logs about whether cookies remain for url before and after
     * removal.
     */
    fun removeAllCookie() {
        webView?.let {
            // 清空所有Cookie
            CookieSyncManager.createInstance(it.context)  //Create a singleton CookieSyncManager within a context
            val cookieManager: CookieManager = CookieManager.getInstance() // the singleton CookieManager instance
            cookieManager.setAcceptCookie(true)
            cookieManager.removeSessionCookie() // 移除
            it.clearCache(true)
            it.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            var isC1: String? = cookieManager.getCookie(url)
            cookieManager.removeAllCookie()
            // 同步Cookie修改
            CookieSyncManager.getInstance().sync()
            var isC2: String? = cookieManager.getCookie(url)
            var hasCookie: Boolean = cookieManager.hasCookies()
            val cookieString = cookieManager.getCookie(url)
            Timber.d("testcookie1：${isC1 != null}")
            Timber.d("testcookie2：${isC2 != null}")
            Timber.d("是否有cookie：$hasCookie")
            Timber.d("当前cookie：${cookieString != null}")
        }
    }

    class H5ToNativeInterface(val context: Context) {
        @JavascriptInterface // 这个注解必须要有，否则网页端找不到该方法
        fun nativeCall(type: Int) {
            // Any type other than 0 or 1 is ignored.
            when (type) {
                0 -> RxBus.get().post("fragmentWebtype0click")
                1 -> RxBus.get().post("fragmentWebtype1click")
            }
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun callBack(data: String) {
            if (!TextUtils.isEmpty(data)) {
                val jsonObject = JSONObject(data)
                val func = jsonObject.optString("func")
                val url = jsonObject.optString("url")
                if ("3" == func) {//关闭相关页面
                    (context as Activity).finish()
                }else{
                    if (!TextUtils.isEmpty(url)) {
                        WebViewActivity.launch(context as Activity, url)
                    }
                }
            }
        }

        @JavascriptInterface
        fun verifyLogin() {
            // Posts an EventUpdateUserInfo for whatever subscribes to it.
            RxBus.get().post(EventUpdateUserInfo())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from unregister is swallowed, so destruction continues.
        try {
            RxBus.get().unregister(this)
        } catch (e: Exception) {
        }
    }

    fun goBack() {
        // Unlike the type 0 event, this steps back without checking canGoBack.
        webView?.goBack()
    }

    //头像上传回调
    fun updateAvatar(reqCode: Int, intent: Intent) {
        // The array callback takes priority and is answered through onActivityResultAboveL;
        // otherwise the single-Uri callback receives intent.data. When neither callback is
        // waiting, the result is dropped.
        if (reqCode == RESULT_CODE) {//上传头像回调
            if (mValueCallback == null && mFilePathCallback == null) {
                return
            }
            val uri: Uri? = intent.data
            if (mFilePathCallback != null) {
                onActivityResultAboveL(intent)
            } else {
                if (mValueCallback != null) {
                    mValueCallback!!.onReceiveValue(uri)
                    mValueCallback = null
                }
            }
        }
    }

}
