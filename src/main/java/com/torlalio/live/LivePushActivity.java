/*
 * Stacks a transparent, script-enabled WebView over a camera SurfaceView and pushes the camera
 * stream through the Alivc pusher. startActivity packs the config, push URL, page URL and
 * orientation into the intent. onCreate reads them back, locks the screen orientation, builds the
 * layout, then runs init, startPreview and startPush in that order. onDestroy stops any push and
 * releases the pusher.
 */
package com.torlalio.live;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;

/**直播页：相机预览并推流到 url，直播间页面 infoUrl 盖在预览上*/
public class LivePushActivity extends Activity {
    private AlivcLivePusher mAlivcLivePusher;

    /**
     * async、audioOnly、videoOnly、cameraId、isFlash、authTime、privacyKey、mixExtern、mixMain
     * 沿用推流 SDK 示例的参数，本页只用到推流配置、地址和方向
     */
    public static void startActivity(Activity activity, AlivcLivePushConfig config, String url, String infoUrl,
                                     boolean async, boolean audioOnly, boolean videoOnly,
                                     AlivcPreviewOrientationEnum orientation, int cameraId, boolean isFlash,
                                     String authTime, String privacyKey, boolean mixExtern, boolean mixMain) {
        Intent intent = new Intent(activity, LivePushActivity.class);
        // onCreate reads this back with getSerializableExtra and casts it to AlivcLivePushConfig,
        // so the config travels as a Serializable.
        intent.putExtra("config", config);
        intent.putExtra("url", url);
        intent.putExtra("infoUrl", infoUrl);
        // Enum constants remain singletons after deserialization, which is why onCreate can
        // compare this value by identity.
        intent.putExtra("orientation", orientation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any value other than ORIENTATION_PORTRAIT, including a missing extra (null), locks the
        // screen to landscape.
        setRequestedOrientation(intent.getSerializableExtra("orientation") == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout layout = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        WebView roomWeb = new WebView(this);
        // A transparent background lets the preview show through the page; the WebView is added
        // after the preview, so it is drawn on top.
        roomWeb.setBackgroundColor(Color.TRANSPARENT);
        roomWeb.getSettings().setJavaScriptEnabled(true);
        roomWeb.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        roomWeb.setWebViewClient(new WebViewClient());
        roomWeb.loadUrl(intent.getStringExtra("infoUrl"));
        layout.addView(preview);
        layout.addView(roomWeb);
        setContentView(layout);

        // This follows the SDK's order: init with the config, then preview on the surface, then
        // push to the URL.
        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePusher.init(this, (AlivcLivePushConfig) intent.getSerializableExtra("config"));
        mAlivcLivePusher.startPreview(preview);
        mAlivcLivePusher.startPush(intent.getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Push is stopped only while it is active; destroy runs in every case and comes before
        // super.onDestroy.
        if (mAlivcLivePusher.isPushing()) {
            mAlivcLivePusher.stopPush();
        }
        mAlivcLivePusher.destroy();
        super.onDestroy();
    }
}
