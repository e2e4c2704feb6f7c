/*
 * Uploads one local video file to Alibaba Cloud VOD behind a progress dialog. startUpload makes a
 * new upload client, queues the file, then requests upload credentials from Constants.vodTokenUrl;
 * only a successful response with data stores uploadAuth, uploadAddr and videoId and starts the
 * client. The callback applies those credentials when the file starts, reuses uploadAuth when the
 * token expires, and moves dialog and toast work onto the UI thread. On success, if mType is 1, a
 * JavaScript call string is handed to the static sResult listener, so setType should be called
 * before the upload finishes.
 */
package com.torlalio.upload;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.google.gson.reflect.TypeToken;
import com.torlalio.Constants;
import com.torlalio.aliyun.BaseResult;
import com.torlalio.aliyun.TokenInfo;
import com.torlalio.util.JsonUtils;
import com.torlalio.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

public class UploadHelper {
    /**
     * Static, so it is shared by every instance; when null, the success result is dropped and only
     * the toast shows.
     */
    public static UploadInterface sResult;
    /**
     * Created anew by each startUpload; every failure path and the success path dismiss it.
     */
    private ProgressDialog pd;
    private VODUploadClient uploader;
    private Activity mActivity;
    /**
     * These three stay empty until the token response arrives, and are set before uploader.start()
     * is called.
     */
    private String uploadAuth = "";
    private String uploadAddr = "";
    private String videoId = "";
    /**
     * Read only when an upload succeeds; the result is forwarded only when it equals 1.
     */
    private Integer mType;
    /**
     * These methods are invoked by the upload client, so dialog and toast work is posted with
     * runOnUiThread.
     */
    private VODUploadCallback callback = new VODUploadCallback() {
        @Override
        public void onUploadSucceed(final UploadFileInfo info) {
            System.out.println("onUploadSucceed:" + info.getFilePath());
            System.out.println("onUploadSucceed:" + info.getBucket());
            System.out.println("onUploadSucceed:" + info.getEndpoint());
            System.out.println("onUploadSucceed:" + info.getObject());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (UploadHelper.sResult != null && mType == 1) {
                        // Builds a JavaScript call from the video id and the uploaded object key,
                        // e.g. id v1 and key a/b.mp4 give
                        // javascript:configVideoInfo('v1','a/b.mp4').
                        String result = "javascript:configVideoInfo('" + UploadHelper.this.videoId + "','" + info.getObject() + "')";
                        UploadHelper.sResult.uploadResult(result, mType);
                    }
                    UploadHelper.this.pd.dismiss();
                    ToastUtils.showToast(mActivity, "视频上传成功");
                }
            });


        }

        @Override
        public void onUploadFailed(final UploadFileInfo info, final String code, final String message) {
            System.out.println("onUploadFailed:" + info.getFilePath() + "-" + code + "-" + message);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadHelper.this.pd.dismiss();
                    ToastUtils.showToast(mActivity, "视频上传失败：" + message);
                }
            });
        }

        @Override
        public void onUploadProgress(final UploadFileInfo info, final long uploadedSize, final long totalSize) {
            System.out.println("onUploadProgress:" + info.getFilePath() + "-" + uploadedSize + "/" + totalSize);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Float math keeps fractions before the int cast: 512 of 2048 bytes gives
                    // 25.0, so progress 25 of a max of 100.
                    float percent = (float) uploadedSize / totalSize * 100;
                    UploadHelper.this.pd.setMax(100);
                    UploadHelper.this.pd.setProgress((int) percent);
                }
            });
        }

        @Override
        public void onUploadTokenExpired() {
            super.onUploadTokenExpired();
            // Resumes with the auth fetched earlier; no new token request is made.
            uploader.resumeWithAuth(uploadAuth);
        }

        @Override
        public void onUploadRetry(String code, String message) {
            super.onUploadRetry(code, message);
            System.out.println("onUploadRetry:" + code + "-" + message);
        }

        @Override
        public void onUploadRetryResume() {
            super.onUploadRetryResume();
        }

        @Override
        public void onUploadStarted(UploadFileInfo info) {
            super.onUploadStarted(info);
            // Applies the credentials to the starting file; start() runs only after the token
            // response has filled them in.
            uploader.setUploadAuthAndAddress(info, uploadAuth, uploadAddr);
            System.out.println("onUploadStarted");
        }
    };

    public void startUpload(final Activity context, String filePath) {
        mActivity = context;
        // Each call replaces the uploader field with a new client bound to the application
        // context.
        uploader = new VODUploadClientImpl(context.getApplicationContext());
        // Part size is 1024 * 1024 = 1048576 bytes.
        uploader.setPartSize(1024 * 1024L);
        uploader.init(callback);
        pd = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pd.setTitle("提示");
        pd.setMessage("视频上传中，请稍候...");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
        File file = new File(filePath);
        VodInfo info = new VodInfo();
        info.setTitle(file.getName());
        info.setDesc("");
        // Clearing first leaves this file as the only one queued.
        uploader.clearFiles();
        uploader.addFile(filePath, info);
        // Both the title and fileName parameters carry the file name.
        OkHttpUtils.get().url(Constants.vodTokenUrl).addParams("title", info.getTitle()).
                addParams("fileName", file.getName()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println("onError:" + e.getMessage());
                UploadHelper.this.pd.dismiss();
                ToastUtils.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // the response carries the upload credentials, so its body is not logged
                System.out.println("onResponse");
                // The TypeToken keeps the generic type so Gson-style parsing yields a BaseResult
                // whose data is a TokenInfo.
                BaseResult<TokenInfo> result = JsonUtils.fromJson(response, new TypeToken<BaseResult<TokenInfo>>() {
                }.getType());
                // A null parse, a failed result and missing data each dismiss the dialog and show
                // a toast; only the remaining case starts the upload.
                if (result == null) {
                    UploadHelper.this.pd.dismiss();
                    ToastUtils.showToast(context, "系统错误");
                } else {
                    if (result.isSuccess()) {
                        if (result.getData() != null) {
                            TokenInfo info = result.getData();
                            UploadHelper.this.uploadAuth = info.getUploadAuth();
                            UploadHelper.this.uploadAddr = info.getUploadAddress();
                            UploadHelper.this.videoId = info.getVideoId();
                            UploadHelper.this.uploader.start();
                        } else {
                            UploadHelper.this.pd.dismiss();
                            ToastUtils.showToast(context, "系统错误");
                        }
                    } else {
                        UploadHelper.this.pd.dismiss();
                        ToastUtils.showToast(context, result.getMessage());
                    }
                }

            }
        });
    }

    public void setType(Integer type) {
        mType = type;
    }

    /**
     * Implemented by the receiver of upload results; it gets the JavaScript string and the type
     * value.
     */
    public interface UploadInterface {
        void uploadResult(String js, int type);
    }
}
