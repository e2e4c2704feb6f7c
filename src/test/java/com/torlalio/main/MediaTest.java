package com.torlalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity;
import com.dueeeke.player.VideoActivity;
import com.torlalio.AppTest;
import com.torlalio.Constants;
import com.torlalio.upload.UploadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class MediaTest extends AppTest {
    private final MockWebServer server = new MockWebServer();
    private final String storage[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void startServer() throws IOException {
        server.start();
        Constants.vodTokenUrl = server.url("/alivod/api/getToken").toString();
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    @Test
    public void downImageSavesEveryImage() throws IOException {
        grant(storage);
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath());
            }
        });
        bridge.downImage(new String[]{server.url("/a.png").toString(), server.url("/b.png").toString()});
        await(() -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count() == 2);
        assertEquals("/b.png", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/b.png").toPath())));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downVideoReportsProgressAndResult() {
        String url = server.url("/v.mp4").toString();
        bridge.downVideo(url);
        deny();
        assertEquals("javascript:downVideoResult('" + url + "','',\"无权限\")", awaitPage("javascript:downVideoResult"));
        awaitPage("javascript:configAuthSate(3,0)");
        grant(storage);
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[300 * 1024])));
        bridge.downVideo(url);
        String path = new File(Environment.getExternalStorageDirectory(), "Download/v.mp4").getPath();
        awaitPage("javascript:downVideoResult('" + url + "','" + path + "',\"\")");
        assertTrue(scripts.stream().anyMatch(s -> s.startsWith("javascript:downVideoProgress('" + url + "',0.")));
        server.enqueue(new MockResponse().setResponseCode(404));
        bridge.downVideo(url);
        awaitPage("javascript:downVideoResult('" + url + "','',\"request failed , reponse\\u0027s code is : 404\")");
    }

    @Test
    public void recordHandsTheFileToThePage() throws Exception {
        bridge.startRecord();
        deny();
        awaitPage("javascript:recordError('请打开录音权限/文件存储权限')");
        grant(Manifest.permission.RECORD_AUDIO);
        grant(storage);
        bridge.startRecord();
        String path = (String) awaitValue(() -> field("mCurrentRecorderPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Record").getPath(), new File(path).getParent());
        try (FileOutputStream microphone = new FileOutputStream(path)) {
            microphone.write("voice".getBytes());
        }
        bridge.stopRecord();
        String finished = awaitPage("javascript:finishRecord('dm9pY2U=')");
        bridge.startRecord();
        awaitValue(() -> field("mMediaRecorder"));
        bridge.cancleRecord();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(field("mMediaRecorder"));
        assertEquals(finished, web.getUrl());
    }

    /** The recorder is a device: the test reads where the app pointed it. */
    private Object field(String name) {
        try {
            Field field = InitData.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(bridge);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void playVideoOpensThePlayer() {
        bridge.playVideo("http://m.example/v.mp4", "1", "1", "1");
        Intent intent = awaitStarted();
        assertEquals("1", intent.getStringExtra("autoplay"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://m.example/v.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    private String enqueueUpload(int putCode) {
        String address = Base64.encodeToString(("{\"Endpoint\":\"" + server.url("/").toString().replaceAll("/$", "")
                + "\",\"Bucket\":\"vod\",\"FileName\":\"sv/1.mp4\"}").getBytes(), Base64.NO_WRAP);
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"uploadAuth\":\"auth-1\","
                + "\"uploadAddress\":\"" + address + "\",\"videoId\":\"vid-1\"}}"));
        server.enqueue(new MockResponse().setResponseCode(putCode));
        return "javascript:configVideoInfo('vid-1','sv/1.mp4')";
    }

    private static File video() throws IOException {
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), "frames".getBytes());
        return file;
    }

    @Test
    public void shortVideoIsRecordedAndUploaded() throws Exception {
        bridge.shortVideoRecord("{\"cate\":1}");
        Activity recorder = Robolectric.buildActivity(AlivcSvideoRecordActivity.class, awaitStarted()).setup().get();
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        String done = enqueueUpload(200);
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video())));
        assertEquals(done, awaitPage("javascript:configVideoInfo"));
        assertTrue(recorder.isFinishing());
        assertTrue(server.takeRequest().getPath().startsWith("/alivod/api/getToken?title=clip"));
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT /vod/sv/1.mp4", put.getMethod() + " " + put.getPath());
        assertEquals("frames", put.getBody().readUtf8());
        assertEquals("auth-1", put.getHeader("Authorization"));
    }

    @Test
    public void uploadReportsTokenAndUploadFailures() throws IOException {
        String path = video().getPath();
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"message\":\"无上传权限\"}"));
        new UploadHelper().startUpload(activity, path);
        await(() -> "无上传权限".equals(ShadowToast.getTextOfLatestToast()));
        server.enqueue(new MockResponse().setBody("<html>"));
        new UploadHelper().startUpload(activity, path);
        await(() -> "系统错误".equals(ShadowToast.getTextOfLatestToast()));
        enqueueUpload(500);
        new UploadHelper().startUpload(activity, path);
        await(() -> "视频上传失败：Server Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shootVideoUploadsTheCapture() {
        bridge.shootVideo();
        deny();
        awaitPage("javascript:configAuthSate(2,0)");
        assertNull(shadowOf(activity).getNextStartedActivity());
        grant(Manifest.permission.CAMERA);
        bridge.shootVideo();
        Intent capture = awaitStarted();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri captured = Uri.parse("content://media/external/video/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(captured, new ByteArrayInputStream("frames".getBytes()));
        String done = enqueueUpload(200);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(captured));
        assertEquals(done, awaitPage("javascript:configVideoInfo"));
        assertEquals(1, new File(activity.getCacheDir(), "smart_hr").list().length);
    }
}
