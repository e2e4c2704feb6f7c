package com.torlalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.tencent.liteav.login.model.ProfileManager;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.torlalio.AppTest;
import com.torlalio.live.LiveOpener;
import com.torlalio.live.LivePushActivity;
import com.torlalio.live.PushAuth;
import com.torlalio.rtccall.CallService;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

/**
 * Covers the bridge's live push, face check and call methods. openLive and LiveOpener both need
 * camera and audio permission before starting LivePushActivity, which loads the room page in its
 * own WebView; PushAuth's signed push and play URLs are recomputed here with MD5. face reports
 * faceResult 1 or 0 with a toast on failure, loginWithUser and logout start and stop CallService,
 * and videoCall and audioCall open the call screens, whose setup and teardown come back to the
 * page as status scripts.
 */
public class LiveFaceCallTest extends AppTest {

    @Test
    public void openLivePushesAndShowsTheRoom() {
        // The first attempt is refused, which reports code 2 with 0.
        bridge.openLive("rtmp://push.example/live/1", "http://m.example/room");
        deny();
        awaitPage("javascript:configAuthSate(2,0)");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        bridge.openLive("rtmp://push.example/live/1", "http://m.example/room");
        Intent intent = awaitStarted();
        // The pause image in the push config lives under external storage.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/alivc_resource/background_push.png",
                ((AlivcLivePushConfig) intent.getSerializableExtra("config")).getPausePushImage());
        assertEquals("rtmp://push.example/live/1", intent.getStringExtra("url"));
        ViewGroup live = Robolectric.buildActivity(LivePushActivity.class, intent).setup().get().findViewById(android.R.id.content);
        // The room WebView is the second child of the push screen's first content child.
        WebView room = (WebView) ((ViewGroup) live.getChildAt(0)).getChildAt(1);
        assertEquals("http://m.example/room", shadowOf(room).getLastLoadedUrl());
    }

    @Test
    public void liveOpenerAsksFirst() {
        new LiveOpener().openLiveRoomWithPermission(activity, "rtmp://push.example/live/2", "http://m.example/room");
        deny();
        // After a refusal LiveOpener starts nothing, checked once the looper is idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        new LiveOpener().openLiveRoomWithPermission(activity, "rtmp://push.example/live/2", "http://m.example/room");
        assertEquals(LivePushActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void pushAuthSignsPushAndPlayUrls() throws Exception {
        String url = PushAuth.wrapAuthUrl();
        // "auth_key=" is 9 characters long, so the key starts right after it.
        String key = url.substring(url.indexOf("auth_key=") + 9);
        long t = Long.parseLong(key.substring(0, key.indexOf('-')));
        // The timestamp is about 1800 seconds from now, with 5 seconds of slack.
        assertTrue(Math.abs(t - System.currentTimeMillis() / 1000 - 1800) < 5);
        // The key is t-0-0- followed by the MD5 of "/ykStore/test-" + t + "-0-0-" + the push
        // secret; the play URL uses the same form with its own secret.
        assertEquals("rtmp://push-stream.example/ykStore/test?&auth_key=" + t + "-0-0-" + md5("/ykStore/test-" + t + "-0-0-YOUR_PUSH_KEY"), url);
        assertEquals("rtmp://play-stream.example/ykStore/test?&auth_key=" + t + "-0-0-" + md5("/ykStore/test-" + t + "-0-0-YOUR_PLAY_KEY"), PushAuth.PLAY_URL_ALL);
    }

    private static String md5(String text) throws Exception {
        // %032x pads the hex with leading zeros, which BigInteger drops.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    @Test
    public void faceReportsTheCheck() {
        String face = "{\"faceId\":\"f\",\"orderNo\":\"o\",\"appid\":\"a\",\"apiVersion\":\"1.0.0\",\"nonceStr\":\"n\","
                + "\"userId\":\"u\",\"sign\":\"s\",\"keyLicence\":\"k\"}";
        // An empty faceId fails at once with faceResult(0) and the wrong-parameters toast.
        bridge.face(face.replace("\"f\"", "\"\""));
        awaitPage("javascript:faceResult(0)");
        assertEquals("传入参数有误", ShadowToast.getTextOfLatestToast());
        // Only the next check passes, so the third call fails and shows the verification-failed
        // toast.
        WbCloudFaceVerifySdk.getInstance().setNextPass(true);
        bridge.face(face);
        awaitPage("javascript:faceResult(1)");
        bridge.face(face);
        awaitPage("javascript:faceResult(0)");
        assertEquals("人脸验证未通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStartsTheCallServiceAndLogoutStopsIt() {
        // Logging in records the user id in ProfileManager and starts CallService; logout stops
        // it.
        bridge.loginWithUser("me");
        assertEquals("me", ProfileManager.getInstance().getUserId());
        assertEquals(CallService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        bridge.logout();
        assertEquals(CallService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void callsOpenTheCallScreenAndReportItsStatus() {
        bridge.loginWithUser("me");
        // An empty list still asks for camera and audio first, and the refusal reports code 2 with
        // 0.
        bridge.videoCall("[]");
        deny();
        awaitPage("javascript:configAuthSate(2,0)");
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        bridge.videoCall("[{\"id\":\"u1\",\"userName\":\"Ann\"},{\"id\":\"u2\",\"userName\":\"Bob\"}]");
        Intent video = awaitStarted();
        // The caller's own entry, with an empty avatar and the user id as name, is appended after
        // the invitees.
        assertTrue(ProfileManager.getInstance().getOtherData().endsWith("{\"id\":\"me\",\"avatar\":\"\",\"userName\":\"me\"}]"));
        assertEquals("me", ((TRTCVideoCallActivity.UserInfo) video.getSerializableExtra("self")).userId);
        assertEquals(2, ((List<?>) video.getSerializableExtra("invited")).size());
        // With several invitees the toast names the first and adds "等人"; with one, as in the audio
        // call, only the name follows.
        await(() -> "视频呼叫:Ann...等人".equals(callToast()));
        Robolectric.buildActivity(TRTCVideoCallActivity.class, video).setup();
        // Setting up the video screen reports videoCallStatus(1); destroying the audio screen
        // reports audioCallStatus(0).
        awaitPage("javascript:videoCallStatus(1)");
        bridge.audioCall("[{\"id\":\"u2\",\"userName\":\"Bob\"}]");
        Intent audio = awaitStarted();
        await(() -> "语音呼叫:Bob".equals(callToast()));
        Robolectric.buildActivity(TRTCAudioCallActivity.class, audio).setup().destroy();
        awaitPage("javascript:audioCallStatus(0)");
    }

    /** The call jobs toast through utilcodex, whose toast shows its text in its own view. */
    private static String callToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A missing toast or view gives null, so await keeps polling.
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
