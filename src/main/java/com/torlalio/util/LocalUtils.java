/*
 * Static file helpers with no shared state. The size and delete helpers walk folders depth-first.
 * savePicture strips a data-URL prefix, decodes the image, writes it as a JPEG to the public
 * Pictures folder and triggers a media scan. getPath copies content URIs into a cache folder made
 * by createFileDir.
 */
package com.torlalio.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;

public class LocalUtils {

    /**缓存目录下的文件夹，不存在则创建*/
    public static File createFileDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**文件或文件夹大小（字节）*/
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            // A plain file gives its length; a path that does not exist gives 0.
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the folder cannot be read, which then counts as 0 bytes; for
        // example, files of 10 and 20 bytes plus a subfolder with a 5-byte file give 35.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**删除文件或文件夹，keepDir 为 true 时只清空文件夹*/
    public static void delFile(File file, boolean keepDir) {
        // Children are removed first because File.delete fails on a folder that is not empty; for
        // a plain file, listFiles returns null and only the delete step runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFile(child, false);
            }
        }
        // Children are always deleted fully, and only the top folder is kept, so delFile(dir,
        // true) empties dir but leaves it in place.
        if (!keepDir) {
            file.delete();
        }
    }

    /**保存 base64 图片到相册*/
    public static boolean savePicture(Context context, String base64) {
        if (base64 == null) {
            return false;
        }
        //网页传来的是 data URL，去掉 "data:image/png;base64," 前缀
        int comma = base64.indexOf("base64,");
        // 7 is the length of "base64,", so only the text after that marker is kept; input without
        // the marker is decoded whole.
        String data = comma >= 0 ? base64.substring(comma + 7) : base64;
        Bitmap bitmap;
        try {
            // Base64.decode throws IllegalArgumentException on bad input; decodeByteArray returns
            // null for bytes that are not an image, which is checked below.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Always written as a quality-100 JPEG under a millisecond-timestamp name, whatever the
        // source format.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
        // The scan broadcast lets the gallery index the new picture.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**拍摄返回的 uri 转成本地文件路径，content uri 先复制到缓存*/
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path; any other scheme is read through the ContentResolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is always named .mp4 in the smart_hr cache folder, whatever the source type.
        File file = new File(createFileDir(context, "smart_hr"), System.currentTimeMillis() + ".mp4");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(Okio.source(in));
        } catch (IOException e) {
            // A failed open or copy returns null instead of a path.
            return null;
        }
        return file.getPath();
    }
}
