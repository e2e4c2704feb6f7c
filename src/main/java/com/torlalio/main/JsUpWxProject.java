/*
 * Shows a WebView that loads a fixed page with JavaScript and DOM storage enabled. It registers a
 * JsInteraction object under the name "callUpAndroid()" and attaches default client objects.
 */
package com.torlalio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlalio.R;

public class JsUpWxProject extends Activity {
    private WebView tsWeb;
    private String url = "http://mobile.example/ce2";

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.js_up_wx_project);
        tsWeb = findViewById(R.id.tsWeb);
        tsWeb.getSettings().setJavaScriptEnabled(true);
        tsWeb.getSettings().setDomStorageEnabled(true);
        tsWeb.loadUrl(url);
        //添加与js交互的接口
        tsWeb.addJavascriptInterface(new JsInteraction(), "callUpAndroid()");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        tsWeb.setWebViewClient(new WebViewClient());
        tsWeb.setWebChromeClient(new WebChromeClient());
    }

    private class JsInteraction {
    }


}
