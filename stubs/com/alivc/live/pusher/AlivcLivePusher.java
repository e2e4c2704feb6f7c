// Stand-in for the Aliyun live push SDK's pusher (camera capture and RTMP push, a device and a media service
// not rebuilt here): it keeps the state the calls put it in, so the live screen runs.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private AlivcLivePushConfig config;
    private SurfaceView preview;
    private String pushUrl;

    public void init(Context context, AlivcLivePushConfig config) {
        this.config = config;
    }

    public void startPreview(SurfaceView surfaceView) {
        preview = surfaceView;
    }

    public void startPush(String url) {
        if (config == null || preview == null) {
            throw new IllegalStateException("init and startPreview come before startPush");
        }
        pushUrl = url;
    }

    public boolean isPushing() {
        return pushUrl != null;
    }

    public void stopPush() {
        pushUrl = null;
    }

    public void destroy() {
        stopPush();
        preview = null;
        config = null;
    }
}
