/*
 * Builds two bottom popups for a host Activity. The first is a small chat box whose three items
 * close it and ask the CallBack to open the chat room. The second is a chat-room popup that loads
 * a URL in an AgentWeb view three fifths of the screen tall. The page in that view can close the
 * popup through the JavaScript object registered as android, and its file inputs open a system
 * image picker whose result the Activity hands back through the public callback fields. Both
 * popups share the popupWindow field, so the latest init call owns it, and dismiss() tears down
 * the web view and that popup.
 */
package com.live.shuoqiudi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.live.shuoqiudi.R;

import timber.log.Timber;

public class ChatUtils {
    /**
     * Request code passed to startActivityForResult for the image picker, so the Activity can
     * recognise the result.
     */
    public static final int RESULT_CODE = 10000;
    public TextView zbNameTv;
    private AgentWeb mAgentWeb;
    /**
     * Set by the file-chooser hooks below so the host Activity can answer them with the picked
     * image; dismiss() clears both.
     */
    public ValueCallback<Uri> mValueCallback;
    public ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Bound to the looper of the thread that creates ChatUtils; JavaScript bridge calls arrive on
     * a WebView background thread, so they post their UI work here.
     */
    private Handler mHandler = new Handler();
    public PopupWindow popupWindow;
    private CallBack callBack;
    public interface CallBack {
        void showChatRoom();
    }

    public static boolean isSqd(){
        return true;
    }

    private Activity activity;
    public ChatUtils(Activity activity, CallBack callBack){
        this.activity=activity;
        this.callBack=callBack;
    }

    public void initChatbox(){
        View view = LayoutInflater.from(activity).inflate(R.layout.chat_new_pop_bottom, null, false);
        View.OnClickListener onClickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        };
        View.OnClickListener onClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (callBack != null) {
                    callBack.showChatRoom();
                }
            }
        };
        zbNameTv = view.findViewById(R.id.pop_pop_item_01_name);
        View popuclose = view.findViewById(R.id.popu_close);
        // The close button's parent gets the dismiss listener, so a tap anywhere in that row
        // closes the box, not only a tap on the icon.
        View populin = (View) popuclose.getParent();
        populin.setOnClickListener(onClickListener1);
        // All three items share one listener: each closes the box and then opens the chat room
        // through the CallBack, if one was given.
        view.findViewById(R.id.pop_pop_item_01).setOnClickListener(onClickListener2);
        view.findViewById(R.id.pop_pop_item_02).setOnClickListener(onClickListener2);
        view.findViewById(R.id.pop_pop_item_03).setOnClickListener(onClickListener2);

        // Replaces any popup created earlier in the shared field; it is not shown here.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss the box; it closes only through its own listeners.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
    }
    public interface chatRomCallBack {
        void show();
    }
    public void getUrl(String match_id,chatRomCallBack chatRomCallBack){
        // match_id is used as the URL to load, and the popup is fully built before
        // chatRomCallBack.show() runs, so that callback can display popupWindow.
        initChatRoomm(match_id);
        chatRomCallBack.show();
    }

    public void initChatRoomPop(String match_id,chatRomCallBack chatRomCallBack){
        getUrl(match_id,chatRomCallBack);
    }

    public void initChatRoomm(String chatUrl) {
        View chat0 = LayoutInflater.from(activity).inflate(R.layout.activity_chat, null, false);
        View viewById = chat0.findViewById(R.id.chat_close);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout container = (LinearLayout) chat0.findViewById(R.id.container);

        // Loads the URL in strict security mode, asks before opening another app, intercepts
        // unknown schemes, and shows the error layout when the main frame fails.
        mAgentWeb = AgentWeb.with(activity)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .useDefaultIndicator()// 使用默认进度条

                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(chatUrl);

        mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(Color.parseColor("#409EFF"));
        // The bridge is registered under the name android, so the page can call activityFinish()
        // or nativeCall(0) on it to close the chat.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, activity));

        // Uses the full display height from system resources; e.g. 2000 px gives 2000*3/5-50 =
        // 1150 px of popup height.
        int screenH = Resources.getSystem().getDisplayMetrics().heightPixels;

        popupWindow = new PopupWindow(chat0, ViewGroup.LayoutParams.MATCH_PARENT, (screenH * 3 / 5) - 50);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        // Focus together with INPUT_METHOD_NEEDED and ADJUST_RESIZE lets the page's text fields
        // take the keyboard, which resizes the popup content to fit.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public class AndroidInterface {
        private AgentWeb agent;
        private Context context;

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }

        @JavascriptInterface
        public void activityFinish() {
            // Posted to mHandler because dismiss() destroys the WebView and closes the popup,
            // which belongs on the UI thread and not on the bridge thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void nativeCall(int code) {
            // Only code 0 closes the chat; other codes are ignored.
            if (code == 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }
    }

    private void openImageActivity() {
        // Opens GET_CONTENT for openable images inside a chooser; the result goes to the
        // Activity's onActivityResult, not to this class.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), RESULT_CODE);
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Timber.d("BaseWebActivity onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Timber.d("onReceivedTitle title=" + title);

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // The legacy chooser entry points store only the single-Uri callback;
            // onShowFileChooser stores the Uri[] one and returns true, so the WebView waits for
            // that callback.
            mValueCallback = uploadFile;
            openImageActivity();

        }

        @Override
        public void openFileChooser(ValueCallback uploadFile, String acceptType) {

            mValueCallback = uploadFile;
            openImageActivity();

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            mValueCallback = uploadFile;
            openImageActivity();

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            mFilePathCallback = filePathCallback;
            openImageActivity();
            return true;
        }
    };

    public void dismiss() {
        // The web view is destroyed before the reference is dropped so the page stops running, and
        // the callbacks and name view are released with it. A second call finds nulls and only
        // dismisses popupWindow again.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
            mAgentWeb.destroy();
        }
        mAgentWeb = null;
        mFilePathCallback = null;
        mValueCallback = null;
        zbNameTv = null;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
