/*
 * Builds a default Alivc push configuration, picks landscape or portrait fallback images from its
 * preview orientation, and starts LivePushActivity with the push and room-info URLs.
 * openLiveRoomWithPermission first asks for camera and microphone runtime permissions through
 * AndPermission and calls openLiveRoom only from the granted callback. The image paths point into
 * an alivc_resource folder under external storage, and nothing here creates those files.
 */
package com.torlalio.live;

import android.app.Activity;
import android.os.Environment;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.List;

/**
 * 打开直播页面的入口类
 */
public class LiveOpener {

    /**
     * 打开直播页面（包括横屏和竖屏直播）
     *
     * @param activity
     * @param pushUrl  推流地址
     * @param infoUrl  直播间信息接口链接
     */
    public void openLiveRoom(Activity activity, String pushUrl, String infoUrl) {
        // The config is freshly created, so the orientation test below reads its default preview
        // orientation.
        AlivcLivePushConfig cameraConfig = new AlivcLivePushConfig();
        // Either landscape variant (home right or home left) selects the *_land images, and any
        // other orientation falls to the portrait images.
        if (cameraConfig.getPreviewOrientation() == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.getOrientation()
                || cameraConfig.getPreviewOrientation() == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.getOrientation()) {
            // Each path is the external storage root, then the platform separator, then the
            // relative name under alivc_resource.
            cameraConfig.setNetworkPoorPushImage(Environment.getExternalStorageDirectory().getPath() + File.separator + "alivc_resource/poor_network_land.png");
            cameraConfig.setPausePushImage(Environment.getExternalStorageDirectory().getPath() + File.separator + "alivc_resource/background_push_land.png");
        } else {
            cameraConfig.setNetworkPoorPushImage(Environment.getExternalStorageDirectory().getPath() + File.separator + "alivc_resource/poor_network.png");
            cameraConfig.setPausePushImage(Environment.getExternalStorageDirectory().getPath() + File.separator + "alivc_resource/background_push.png");
        }

        // ORIENTATION_PORTRAIT is passed no matter which image branch ran above, and the
        // extern-main-stream flag is copied from the same config.
        LivePushActivity.startActivity(activity, cameraConfig, pushUrl, infoUrl, true, false, false, AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT, 1, false, "", "", false, cameraConfig.isExternMainStream());
    }

    /**
     * 获取权限后再打开直播页面（包括横屏和竖屏直播）
     *
     * @param activity
     * @param pushUrl  推流地址
     * @param infoUrl  直播间信息接口链接
     */
    public void openLiveRoomWithPermission(final Activity activity, final String pushUrl, final String infoUrl) {
        // Both permissions are requested together in one runtime request, and the result goes to
        // exactly one of the two callbacks.
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.CAMERA, Permission.RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    // A new LiveOpener is created here because openLiveRoom keeps no instance
                    // state.
                    @Override
                    public void onAction(List<String> permissions) {
                        // Camera and audio permissions are allowed.

                        new LiveOpener().openLiveRoom(activity, pushUrl, infoUrl);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    // On denial the live page is not opened and the user gets no message.
                    @Override
                    public void onAction(List<String> permissions) {
                        // Permissions denied: nothing is opened.
                    }
                })
                .start();
    }
}
