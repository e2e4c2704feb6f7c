/*
 * Signs an RTMP push URL and a matching play URL for the same stream path, returns the push URL
 * and stores the play URL in PLAY_URL_ALL. The auth_key has the form expiry-rand-uid-hash, with
 * rand and uid fixed at 0 and expiry set 1800 seconds after the current epoch second. The hash is
 * the MD5 of path-expiry-0-0-key.
 */
package com.torlalio.live;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * @【功能说明】：推流鉴权过程
 *
 *@【注意事项】：url写自己的
 */
public class PushAuth {

    /**
     * Together with the stream name, this gives the signed path /ykStore/test.
     */
    private static final String APP_NAME = "ykStore";
    private static final String PRE_GROUP = "push_stream";
    private static final String PRE_NAME = "android";
    //用来生成安全url用的key
    private static final String PUSH_POWER_KEY = "YOUR_PUSH_KEY";
    private static final String PLAY_POWER_KEY = "YOUR_PLAY_KEY";
    // 推流域名
    private static final String PUSH_URL = "rtmp://push-stream.example";
    // 拉流域名
    private static final String PLAY_URL = "rtmp://play-stream.example";
    /**
     * getStreamName returns this constant, so every call signs the same path.
     */
    private static final String DEFAULT_STREAM_NAME = "test";

    /**
     * Stays empty until wrapAuthUrl runs, and each call overwrites it.
     */
    public static String PLAY_URL_ALL = "";

    /**
     *@【功能说明】：生成阿里云推流地址
     *
     *@【参数说明】：
     *
     *@返回类型：String
     */
    public static String wrapAuthUrl() {
        //流名
        String streamName = getStreamName();
        //生成安全url完整路径
        String authPath = "/" + APP_NAME + "/" + streamName;
        //生成一个特定字符串过期时间
        long t = 60 * 30 + System.currentTimeMillis() / 1000;
        //(auth_key=[过期时间]-[rand]-[uid]-md5hash）
        String push_md5Hash = t + "-0-0-" + md5(authPath + "-" + t + "-0-0-" + PUSH_POWER_KEY);
        // This uses the same path and expiry as the push hash, so both URLs expire together.
        String play_md5Hash = t + "-0-0-" + md5(authPath + "-" + t + "-0-0-" + PLAY_POWER_KEY);
        //生成安全推流rtmp地址
        String auth_url = PUSH_URL + authPath + "?&auth_key=" + push_md5Hash;
        // Both full URLs, including the auth_key, are written to the error log.
        Log.e("url-live", auth_url);
        //生成安全播放url完整路径
        String playAuth_url = PLAY_URL + authPath + "?&auth_key=" + play_md5Hash;
        Log.e("url-live-play", playAuth_url);
        PLAY_URL_ALL = playAuth_url;
        return auth_url;
    }

    /**
     * @conment： MD5生成密钥
     */
    private static String md5(String in) {
        byte[] digest = null;
        try {
            // getBytes uses the platform default charset.
            digest = MessageDigest.getInstance("md5").digest(in.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Signum 1 reads the digest as positive, and the hex form drops leading zeros: a digest
        // starting 0x0a gives 31 characters, and the loop below pads it to 32.
        String hash = (new BigInteger(1, digest)).toString(16);
        // 左侧补0至32位
        while (hash.length() < 32) {
            hash = "0" + hash;
        }
        return hash;
    }

    private static String getStreamName() {
        //设置流名称
        return DEFAULT_STREAM_NAME;
    }
}
