/*
 * Holds an upload credential, namely an auth string, an upload address and a video id, which can
 * only be read through getters and are filled reflectively.
 */
package com.torlalio.aliyun;

/**点播上传凭证*/
public class TokenInfo {
    private String uploadAuth;
    private String uploadAddress;
    private String videoId;

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getVideoId() {
        return videoId;
    }
}
