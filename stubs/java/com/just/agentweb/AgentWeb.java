package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Stand-in for AgentWeb (io.github.justson agentweb-core, which the registry doesn't serve), with the members the
 * app calls: a plain WebView in a frame that is put into the given parent, with the given clients and JS objects;
 * the main-frame error view shows over the page while a load fails. The progress indicator, the security check and
 * the handling of other apps' links are the library's extras and are left out.
 */
public class AgentWeb {
    public enum SecurityType {STRICT_CHECK}

    private final FrameLayout parentLayout;
    private final WebView webView;

    private AgentWeb(Builder b) {
        parentLayout = new FrameLayout(b.activity);
        webView = new WebView(b.activity);
        parentLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        View errorView = b.errorLayout == 0 ? null : LayoutInflater.from(b.activity).inflate(b.errorLayout, parentLayout, false);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.setOnClickListener(v -> webView.reload());
            parentLayout.addView(errorView);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (b.chromeClient != null) webView.setWebChromeClient(b.chromeClient);
        android.webkit.WebViewClient client = b.viewClient != null ? b.viewClient : new WebViewClient();
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (errorView != null) errorView.setVisibility(View.GONE);
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (errorView != null && request.isForMainFrame()) errorView.setVisibility(View.VISIBLE);
                client.onReceivedError(view, request, error);
            }
        });
        b.parent.addView(parentLayout, b.layoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public FrameLayout getWebParentLayout() {
                return parentLayout;
            }

            @Override
            public WebView getWebView() {
                return webView;
            }
        };
    }

    @SuppressLint("JavascriptInterface")
    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onDestroy() {
                webView.stopLoading();
                webView.destroy();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onResume() {
                webView.onResume();
            }
        };
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader() {
            @Override
            public void reload() {
                webView.reload();
            }

            @Override
            public void stopLoading() {
                webView.stopLoading();
            }
        };
    }

    public interface UrlLoader {
        void reload();

        void stopLoading();
    }

    /** Takes the page out of its parent. */
    public void destroy() {
        ViewGroup parent = (ViewGroup) parentLayout.getParent();
        if (parent != null) parent.removeView(parentLayout);
    }

    public interface WebCreator {
        FrameLayout getWebParentLayout();

        WebView getWebView();
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    public interface WebLifeCycle {
        void onDestroy();

        void onPause();

        void onResume();
    }

    /** The library's chain of builders, in one: each step sets a part, go(url) builds the page and loads url. */
    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private android.webkit.WebChromeClient chromeClient;
        private android.webkit.WebViewClient viewClient;
        private int errorLayout;
        private final java.util.Map<String, String> headers = new java.util.HashMap<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** Headers sent with the first load (the library keeps them per url; here go(url) is the only load). */
        public Builder additionalHttpHeader(String url, java.util.Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(android.webkit.WebViewClient client) {
            viewClient = client;
            return this;
        }

        /** The layout shown while the main frame fails to load (a tap on it reloads); the click id is not used here. */
        public Builder setMainFrameErrorView(int layout, int clickId) {
            errorLayout = layout;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.webView.loadUrl(url, headers);
            return agentWeb;
        }
    }
}
