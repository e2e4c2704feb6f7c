// Stand-in for the Aliyun short-video recorder screen (com.aliyun.svideo.recorder): records through the
// system video capture and hands the file path to sFinishListener (this screen as both recorder and editor).
package com.aliyun.svideo.recorder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;

public class AlivcSvideoRecordActivity extends Activity {
    public static RecordFinishActivityListener sFinishListener;

    public interface RecordFinishActivityListener {
        void recordDidFinish(String path, Activity activity, Activity secondActivity);
    }

    public static void startRecord(Context context, AlivcRecordInputParam param) {
        Intent intent = new Intent(context, AlivcSvideoRecordActivity.class).putExtra("infoUrl", param.getInfoUrl());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = resultCode == RESULT_OK && data != null ? toFile(data.getData()) : null;
        if (path == null || sFinishListener == null) {
            finish();
        } else {
            sFinishListener.recordDidFinish(path, this, this);
        }
    }

    private String toFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = getContentResolver().openInputStream(uri); BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(Okio.source(in));
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
