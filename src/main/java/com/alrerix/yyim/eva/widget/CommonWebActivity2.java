/*
 * Hosts a WebView that opens the URL and title passed in the intent, shows a progress bar and page
 * titles while loading, and shows an error layout when a main-frame load fails. A popup "more"
 * menu can reload the page, copy the intent URL or open it in the system browser; when the
 * intent's safe flag is set, the copy and open actions show a prompt instead. Page JavaScript
 * reaches native code through H5ToNativeInterface, registered as "android". Its wallet request
 * posts a URL on EventBus, and onMessageEvent loads that URL back into the WebView. The activity
 * receives these events only between onStart and onStop.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.logic.alarm.AlarmsFragment;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器
 *
 */
public class CommonWebActivity2 extends ActivityRoot {
    /**
     * Static so the nested static H5ToNativeInterface can log under the same tag.
     */
    private static final String TAG = CommonWebActivity2.class.getSimpleName();

    protected WebView webView;
    protected ProgressBar progressView;
    protected String urlFromIntent;
    /**
     * When true, the copy and open-with menu items show a prompt and never expose urlFromIntent.
     */
    private boolean forSafeFromIntent;
    private String titleFromIntent;
    /**
     * Created lazily on the first showMoreMenu call and reused after that.
     */
    private MorenChoicePopWindow menuWindowForMore = null;

    private Button btnMore;
    private View layoutForError;

    /**
     * initDatas runs after super.init, so webView and urlFromIntent must already be set when
     * super.init returns.
     */
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initDatas();

    }

    /**
     * The parsed list is read by position: index 0 is the URL, 1 the title, 2 the safe flag. A
     * wrong type throws ClassCastException, and a null at index 2 throws NullPointerException when
     * it is unboxed.
     */
    protected void initDataFromIntent() {
        ArrayList<Object> dataList = IntentFactory.parseCommonWeb2Intent(getIntent());
        this.urlFromIntent = (String) dataList.get(0);
        this.titleFromIntent = (String) dataList.get(1);
        this.forSafeFromIntent = (Boolean) dataList.get(2);
    }

    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.common_web_view_activity_titleBar;

        setContentView(R.layout.common_web_view_activity);

        // This is only the initial title; onProgressChanged replaces it with the page's own title.
        setTitle(this.titleFromIntent);

        // The title bar's right button becomes the "more" button: its text is cleared and an icon
        // drawable is used as its background.
        btnMore = getCustomeTitleBar().getRightGeneralButton();
        btnMore.setVisibility(View.VISIBLE);
        btnMore.setText("");
        btnMore.setBackgroundResource(R.drawable.common_title_btn_more);

        webView = (WebView) this.findViewById(R.id.common_web_view2_webview);
        progressView = (ProgressBar) this.findViewById(R.id.common_web_view_activity_progressbar);
        layoutForError = this.findViewById(R.id.common_web_view_activity_errorLL);

        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 启用js
        settings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        //扩大比例的缩放
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // The custom client keeps every navigation inside this WebView and shows or hides the
        // error layout.
        webView.setWebViewClient(new mWebViewClient());

        // 加入js接口
        webView.addJavascriptInterface(new H5ToNativeInterface(this), "android");

        // 通过WebChromeClient监听页面加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            //获得网页的加载进度并显示
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {//标题为网址时不更改标题
                    setTitle(title);
                }

                // A progress of 100 hides the bar. Any other value, for example 40, shows the bar
                // and sets it to 40.
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // The title bar's back button goes through onBackPressed, so it steps back through the
        // WebView history before leaving.
        getCustomeTitleBar().getLeftBackButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebActivity2.this.onBackPressed();
            }
        });

    }

    /**
     * EventBus delivers every posted String here on the main thread. Only strings with the
     * coupon-site prefix are loaded; all others are ignored. This is how the wallet URL from
     * H5ToNativeInterface reaches the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (!TextUtils.isEmpty(message) && message.startsWith("https://chat.example/coupon/")) {
            webView.loadUrl(message);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so strings posted while the activity is stopped are
        // not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    protected void initListeners() {

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        // Tapping the error layout reloads the page; onPageStarted then hides the layout again.
        layoutForError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
    }

    private void initDatas() {
        webView.loadUrl(urlFromIntent);
    }

    private void showErrorHint(boolean show) {
        if (show) {
            // The visibility check skips a redundant set when several error callbacks fire for one
            // load.
            if (layoutForError.getVisibility() != View.VISIBLE) {
                layoutForError.setVisibility(View.VISIBLE);
            }
        } else {
            layoutForError.setVisibility(View.GONE);
        }
    }

    private void reloadPage() {
        webView.reload();
    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
        // The listener reads forSafeFromIntent and urlFromIntent when an item is clicked, so
        // building it once is enough.
        if (menuWindowForMore == null) {
            // 创建菜单项点击监听
            View.OnClickListener itemsOnClick = new View.OnClickListener() {

                public void onClick(View v) {
                    // 隐藏弹出窗口
                    menuWindowForMore.dismiss();
                    // Any exception from an item action is logged and shown as a general error
                    // dialog instead of being thrown on.
                    try {
                        if (v.getId() == R.id.common_web_activity_more_choice_dialog_btn_reload) {
                            reloadPage();
                        } else if (v.getId() == R.id.common_web_activity_more_dialog_btn_pick_copy) {
                            if (CommonWebActivity2.this.forSafeFromIntent) {
                                WidgetUtils.showWithDialog(CommonWebActivity2.this, $$(R.string.general_prompt), $$(R.string.common_web_activity_more_choice_safe_hint));
                            } else {
                                // Copies the URL from the intent, not the URL of the page
                                // currently shown.
                                ToolKits.copyTextToClipborad(CommonWebActivity2.this, urlFromIntent);
                                WidgetUtils.showToast(CommonWebActivity2.this, $$(R.string.common_web_activity_more_choice_copy_ok_hint), WidgetUtils.ToastType.OK);
                            }
                        } else if (v.getId() == R.id.common_web_activity_more_dialog_btn_pick_openwith) {
                            if (CommonWebActivity2.this.forSafeFromIntent) {
                                WidgetUtils.showWithDialog(CommonWebActivity2.this, $$(R.string.general_prompt), $$(R.string.common_web_activity_more_choice_safe_hint));
                            } else {
                                ToolKits.openWithSystemBrowsers(CommonWebActivity2.this, urlFromIntent);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                        WidgetUtils.showWithDialog(CommonWebActivity2.this, $$(R.string.general_prompt), $$(R.string.general_error));
                    }
                }
            };
            menuWindowForMore = new MorenChoicePopWindow(this, itemsOnClick);

        }

        // 设置弹出窗口显示的位置
        menuWindowForMore.showAtLocation(btnMore, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 重写onBackPressed()方法  防止点击返回键退出程序
     */
    @Override
    public void onBackPressed() {
        // Before going back, the original URL of the previous history entry is read. For a history
        // of [A, wallet.html, B] with the current index at 2, entry 1 contains "wallet.html", so
        // the title is set to the wallet label. Objects.requireNonNull throws if that entry has no
        // original URL. With no history left, the default back handling runs.
        if (webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getOriginalUrl();
            webView.goBack();// 返回前一个页面
            if (Objects.requireNonNull(backUrl).contains("wallet.html")){
                setTitle("我的钱包");
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 弹出窗口
     *
     */
    private static class MorenChoicePopWindow extends ChoiceItemPopWindow {
        private Button btn_copy;
        private Button btn_reload;
        private Button btn_openwith;
        private Button btn_cancel;

        public MorenChoicePopWindow(Activity context, View.OnClickListener clickListener) {
            // The popup is built from the more-choice layout; the second id names the layout area
            // the base class works with.
            super(context, clickListener, R.layout.common_web_activity_more_choice_dialog, R.id.common_web_activity_more_choice_dialog_pop_layout);
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        @Override
        protected void initContentViewComponents(View mMenuView) {
            btn_reload = (Button) mMenuView.findViewById(R.id.common_web_activity_more_choice_dialog_btn_reload);
            btn_copy = (Button) mMenuView.findViewById(R.id.common_web_activity_more_dialog_btn_pick_copy);
            btn_openwith = (Button) mMenuView.findViewById(R.id.common_web_activity_more_dialog_btn_pick_openwith);
            btn_cancel = (Button) mMenuView.findViewById(R.id.common_web_activity_more_dialog_btn_cancel);

            btn_cancel.setOnClickListener(createCancelClickListener());
            btn_reload.setOnClickListener(mItemsOnClick);
            btn_copy.setOnClickListener(mItemsOnClick);
            btn_openwith.setOnClickListener(mItemsOnClick);
        }
    }


    public static class H5ToNativeInterface {
        private Context context;

        public H5ToNativeInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void callBack(String result) {

        }

        /**
         * Expects JSON such as {"type":2,"data":"getWallet"}, which posts a wallet URL built from
         * the local user's uid, or {"type":4,"data":" getCustomer "}, where data is trimmed before
         * comparison and opens a chat with a fixed customer-service contact. A missing type makes
         * optInt return 0, so nothing happens. Malformed JSON is logged.
         */
        @JavascriptInterface
        public void openSelect(String openSelect) {
            if (!TextUtils.isEmpty(openSelect)){
                try {
                    JSONObject jsoupObject = new JSONObject(openSelect);
                    int type = jsoupObject.optInt("type");
                    String data = jsoupObject.optString("data");
                    if (type == 2 && "getWallet".equals(data)){
                        RosterElementEntity2 localUser = getLocalUser();
                        // If there is no local user, or getLocalUser failed, nothing is posted.
                        if (localUser!=null){
                            String walletUrl = "https://chat.example/coupon/wallet.html?userId="+localUser.getUser_uid()+"&pfont=40px&isWeb=0";
                            EventBus.getDefault().post(walletUrl);
                        }
                    }else if (type == 4 && "getCustomer".equals(data.trim())){
                        AlarmsFragment.gotoChattingActivity(context,"401462","示例官方客服","");
                    }
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        @JavascriptInterface
        public void nativeCall(int nativeCall) {

        }

        /**
         *
         * @return 获取本地用户
         */
        protected RosterElementEntity2 getLocalUser() {
            try {
                return YYIMManager.getIMClientManager().getLocalUserInfo();
            } catch (Exception e) {
                Log.w(TAG, e);
                return null;
            }
        }


    }


    /**
     * 浏览器
     *
     */
    private class mWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true stops the default
            // handling. The title bar's close control is shown once the user has navigated away
            // from the first page.
            view.loadUrl(url);
            getCustomeTitleBar().setCloseIsShow(true);
            return true;
        }

        /**
         * This older callback shows the error layout for every error it reports. The request-based
         * overload below shows it only for main-frame failures.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "WEB【onReceivedError1】" + "errorCode=" + errorCode + "， description=" + description);

            showErrorHint(true);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses are only logged; the error layout stays hidden.
            Log.e(TAG, "WEB【onReceivedHttpError】getStatusCode=" + errorResponse.getStatusCode());
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.e(TAG, "WEB【onReceivedError2】getErrorCode=" + error.getErrorCode() );

            // A failed sub-resource, such as an image, does not cover the page with the error
            // layout.
            if (request.isForMainFrame()) {
                showErrorHint(true);
            }
            super.onReceivedError(view, request, error);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.e(TAG, "WEB【onPageStarted】");

            // Each new load clears the error layout, including reloads started from the error
            // layout or the menu.
            showErrorHint(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.e(TAG, "WEB【onPageFinished】");
        }

    }

}
