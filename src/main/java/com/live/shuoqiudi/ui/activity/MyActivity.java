/*
 * Shows the user's personal page as web content in a WebView, with native buttons that open the
 * shop, task center and invite screens. launch passes a relative page path as the "URL" extra.
 * onCreate stores it, and initView joins it to a base server address and loads the result. Before
 * loading, session cookies are cleared and a "userinfo" cookie is set from the stored
 * "h5_login_user" preference so the page sees the logged-in user. The same cookie is set again on
 * each in-page link. The back key walks the WebView history first; otherwise an
 * EventUpdateUserInfo event is posted before the activity handles the key.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.hwangjr.rxbus.RxBus;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.event.EventUpdateUserInfo;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.ui.my.InviteActivity;
import com.live.shuoqiudi.ui.my.MyJavascriptInterface;
import com.live.shuoqiudi.ui.my.ShopActivity;
import com.live.shuoqiudi.ui.my.TaskCenterActivity;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.XQ;

import java.util.ArrayList;

import timber.log.Timber;

public class MyActivity extends ActivityBase implements View.OnClickListener {

    private FrameLayout btnLeft;
    private ImageView imageAvatar;
    private TextView tvName;
    private TextView tvNum;
    private TextView btnExchange;
    private ImageView btnTask;
    private ImageView btnInvite;
    private FrameLayout btnFeedback;
    private FrameLayout btnCooperation;
    private FrameLayout btnQq;
    private FrameLayout btnWechat;
    private FrameLayout btnFriend;

    private Context context;

    /**
     * Relative page path from the launching intent; initView appends it to the chosen base
     * address.
     */
    private String webUrl;
    private WebView webView;

    /**
     * The url argument is a path relative to the server base, not a full address; initView builds
     * the full address.
     */
    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, MyActivity.class);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        context=this;
        webUrl = getIntent().getStringExtra("URL");
        initView();
    }

    private void initView() {
        btnLeft = findViewById(R.id.btn_left);
        imageAvatar = findViewById(R.id.image_avatar);
        tvName = findViewById(R.id.tv_name);
        tvNum = findViewById(R.id.tv_num);
        btnExchange = findViewById(R.id.btn_exchange);
        btnTask = findViewById(R.id.btn_task);
        btnInvite = findViewById(R.id.btn_invite);
        btnFeedback = findViewById(R.id.btn_feedback);
        btnCooperation = findViewById(R.id.btn_cooperation);
        btnQq = findViewById(R.id.btn_qq);
        btnWechat = findViewById(R.id.btn_wechat);
        btnFriend = findViewById(R.id.btn_friend);

        btnExchange.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnTask.setOnClickListener(this);
        btnInvite.setOnClickListener(this);

        webView = findViewById(R.id.web_view);

        // Returning true marks every long press as handled, so the WebView's own long-press
        // handling never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.getSettings().setUserAgentString("sqd_android");

        String url= (FanYiUtils.isNeedFanYi())?ApiLoader.getH5EnUrl():ApiLoader.getHttpServerUrl();
        url+=webUrl;

        // replace removes every occurrence of "prod-api/", so the page is loaded from outside the
        // API path.
        if (url.contains("prod-api/")){
            url=url.replace("prod-api/","");
        }
        Timber.d("url="+url);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are removed before the userinfo cookie is set, so the page starts with
        // only the freshly planted login cookie. On Lollipop and later, mixed-content
        // compatibility mode is also switched on. Older versions use the CookieSyncManager calls
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }else{
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        webView.getSettings().setBlockNetworkImage(false);
        cookieManager.setAcceptCookie(true);
        // ";path=/" makes the cookie apply to every path on the page's host, not only the loaded
        // path.
        String val = "userinfo=" + SPUtils.getInstance().getString("h5_login_user")+";path=/";
        // The cookie is set against the final address after the "prod-api/" removal, so it matches
        // the host that is actually loaded.
        cookieManager.setCookie(url, val);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network, so the page always reflects the
        // current account state.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        // Page scripts reach the MyJavascriptInterface object under the name "injectedObject".
        webView.addJavascriptInterface(new MyJavascriptInterface(this), "injectedObject");
        // The dialog stays up until onPageFinished below dismisses it.
        XQ.showLoadingDialog();
        webView.setWebViewClient(new WebViewClient() {
            // The userinfo value is re-read from preferences on every link, so a newer login is
            // picked up. It is set against the page currently shown, not the clicked URL.
            // Returning false lets the WebView load the clicked URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String val = "userinfo=" + SPUtils.getInstance().getString("h5_login_user")+";path=/";
                CookieManager cookieManager = CookieManager.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeSessionCookies(null);
                    cookieManager.flush();
                }else{
                    cookieManager.removeSessionCookie();
                    CookieSyncManager.getInstance().sync();
                }
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(view.getUrl(), val);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                XQ.dismissLoadingDialog();
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

            }
        });

    }

    /**
     * Only the four buttons given this listener in initView reach here; any other id matches no
     * case and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.btn_exchange:
               ShopActivity.launch(this);
                break;
            case R.id.btn_task:
                TaskCenterActivity.launch(this);
                break;
            case R.id.btn_invite:
                InviteActivity.launch(this);
                break;
        }

    }

    /**
     * When the page has history, back steps back in the WebView and the key is consumed. Every
     * other key press, including back on the first page, posts EventUpdateUserInfo so subscribers
     * can refresh user data. The key then goes to default handling, which for back closes the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        RxBus.get().post(new EventUpdateUserInfo());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets each cookie in the list against the url, then adds fixed domain and "/" path
     * attributes, and persists the result with the version-appropriate flush or sync. A null or
     * empty list still gets the domain and path entries.
     */
    private void syncCookie(String url, ArrayList<String> cookieList) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookieList != null && cookieList.size() > 0) {
            for (String cookie : cookieList) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.setCookie(url, "Domain=.zyb.com");
        cookieManager.setCookie(url, "Path=/");
        cookieManager.getCookie(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

    }
}
