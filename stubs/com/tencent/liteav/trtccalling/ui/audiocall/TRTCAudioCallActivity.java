// Stand-in for the Tencent TRTC audio call screen (com.tencent.liteav): the video call screen's stand-in, with
// its own status callback.
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.content.Context;

import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;

import java.util.List;

public class TRTCAudioCallActivity extends TRTCVideoCallActivity {
    public static CallInterface callInterface;

    public static void startCallSomeone(Context context, UserInfo self, List<UserInfo> invited) {
        start(context, TRTCAudioCallActivity.class, self, invited);
    }

    @Override
    protected CallInterface callback() {
        return callInterface;
    }
}
