/*
 * Hosts the app's web page in a full-screen WebView with JavaScript and DOM storage enabled and "
 * ykapp" appended to the user agent, and exposes an InitData object to the page under the name
 * "ykAPP". A global-layout listener keeps InitData told whether the soft keyboard is showing.
 * Results of started activities return through onActivityResult: a scan result is handed to the
 * page's scanResult function, and a captured video is resolved to a file path and uploaded, with
 * the upload's script loaded back into the WebView.
 */
package com.torlalio.main;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.torlalio.Constants;
import com.torlalio.camera.ScanCaptureActivity;
import com.torlalio.upload.UploadHelper;
import com.torlalio.util.LocalUtils;

public class MainActivity extends FragmentActivity {
    /**
     * Request code for scans; the scan's result comes back to onActivityResult under this code.
     */
    static final int REQUEST_SCAN = 1024;
    private static final int REQUEST_VIDEO = 1025;
    private WebView mWebView;
    private InitData mInitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + " ykapp");
        mWebView.setWebViewClient(new MyWebViewClient());
        mInitData = new InitData(this, this, mWebView);
        mWebView.addJavascriptInterface(mInitData, "ykAPP");
        //软键盘弹出时页面被压缩，高度差超过四分之一即视为弹出
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int rootHeight = root.getHeight();
            // Keyboard is taken as shown when the WebView is more than a quarter shorter than the
            // window: root 2000, WebView 1400 gives 600 > 500, so 1; WebView 1700 gives 300, so 0.
            mInitData.setKeybordState(rootHeight - mWebView.getHeight() > rootHeight / 4 ? 1 : 0);
        });
        mWebView.loadUrl(Constants.homeUrl);
    }

    /**拍摄视频，结果在 onActivityResult 上传*/
    public void shootVideo() {
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without data is dropped, so the page gets no call.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SCAN) {
            // The scanned text passes through InitData.jsString before it is placed inside the
            // scanResult call.
            mWebView.loadUrl("javascript:scanResult(" + InitData.jsString(data.getStringExtra(ScanCaptureActivity.RESULT)) + ")");
        } else if (requestCode == REQUEST_VIDEO) {
            String path = LocalUtils.getPath(this, data.getData());
            if (path == null) {
                return;
            }
            UploadHelper uploadHelper = new UploadHelper();
            uploadHelper.setType(1);
            uploadHelper.startUpload(this, path);
            // The static callback is set after the upload starts; any script it hands back is
            // loaded into this activity's WebView.
            UploadHelper.sResult = (js, type) -> mWebView.loadUrl(js);
        }
    }
}
