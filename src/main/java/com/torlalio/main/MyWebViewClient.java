/*
 * WebView client for the com.tencent.smtt WebView that replaces a page that failed to load with a
 * small inline HTML message showing the error code.
 */
package com.torlalio.main;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MyWebViewClient extends WebViewClient {

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        showErrorPage(view, errorCode);
    }

    /**加载失败时显示的错误页*/
    public void showErrorPage(WebView view, int code) {
        String html = "<html><body style=\"text-align:center;padding-top:40%\">"
                + "<p>网络不给力，请检查网络后重试</p><p>(" + code + ")</p></body></html>";
        // A null base URL loads the HTML as a data page; for example, error code -2 shows "(-2)"
        // under the message.
        view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
