// Replacement for okhttputils (com.zhy.http.okhttp): the body saved to a file, progress 0..1 ending at exactly 1.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Copies the body to destFileDir/destFileName, posting progress after each read when the length is
 * known, else one closing report carrying the byte count.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        final long total = response.body().contentLength();
        long sum = 0;
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                sum += length;
                if (total > 0) {
                    final float progress = sum * 1.0f / total;
                    OkHttpUtils.post(() -> inProgress(progress, total, id));
                }
            }
        }
        if (total <= 0) {
            final long size = sum;
            OkHttpUtils.post(() -> inProgress(1.0f, size, id));
        }
        return file;
    }
}
