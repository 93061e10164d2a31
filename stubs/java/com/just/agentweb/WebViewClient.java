package com.just.agentweb;

/** Stand-in for AgentWeb's WebViewClient (see AgentWeb): the platform's. */
public class WebViewClient extends android.webkit.WebViewClient {
}
