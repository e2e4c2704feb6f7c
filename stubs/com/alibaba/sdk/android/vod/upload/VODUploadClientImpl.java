// Replacement for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload): each added file goes up in
// one HTTP PUT to Endpoint/Bucket/FileName, read from the upload address (base64 JSON); the upload auth rides
// along as the Authorization header. Events come from the upload thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VODUploadClientImpl implements VODUploadClient {
    private final OkHttpClient client = new OkHttpClient();
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private String uploadAuth;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    /** One PUT a file: there are no parts. */
    @Override
    public void setPartSize(long partSize) {
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void clearFiles() {
        files.clear();
    }

    @Override
    public void start() {
        new Thread(() -> {
            for (UploadFileInfo info : new ArrayList<>(files)) {
                upload(info);
            }
        }).start();
    }

    private void upload(UploadFileInfo info) {
        try {
            callback.onUploadStarted(info);
            File file = new File(info.getFilePath());
            Request request = new Request.Builder()
                    .url(info.getEndpoint() + "/" + info.getBucket() + "/" + info.getObject())
                    .header("Authorization", uploadAuth)
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // In this stub, progress is reported once, at full size, after the whole PUT
                    // finishes; the Aliyun SDK reports progress as the upload goes.
                    callback.onUploadProgress(info, file.length(), file.length());
                    callback.onUploadSucceed(info);
                } else {
                    callback.onUploadFailed(info, String.valueOf(response.code()), response.message());
                }
            }
        } catch (Exception e) {
            callback.onUploadFailed(info, "UploadFailed", e.getMessage());
        }
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        JsonObject address = JsonParser.parseString(
                new String(Base64.decode(uploadAddress, Base64.DEFAULT), StandardCharsets.UTF_8)).getAsJsonObject();
        info.setEndpoint(address.get("Endpoint").getAsString());
        info.setBucket(address.get("Bucket").getAsString());
        info.setObject(address.get("FileName").getAsString());
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }
}
