/*
 * Holds app-wide settings as statics: integer codes 1 to 4 that label permission results,
 * third-party app keys, the Douyin callback activity's class name, an RTC on/off switch and two
 * service URLs.
 */
package com.torlalio;

public class Constants {
    //权限结果类型（configAuthSate 的第一个参数）
    public static final int permissionResultTypeLocation = 1;
    public static final int permissionResultTypeCamera = 2;
    public static final int permissionResultTypePhoto = 3;
    public static final int permissionResultTypeDeviceId = 4;

    //第三方平台的 key，写自己的
    public static final String weChatAppKey = "YOUR_WECHAT_APP_ID";
    public static final String shareDouyinKey = "YOUR_DOUYIN_KEY";
    public static final String shareDouyinSecret = "YOUR_DOUYIN_SECRET";
    //抖音授权回调页
    public static final String sDouyinActivityName = "com.torlalio.douyinapi.DouYinEntryActivity";

    //是否开启音视频通话
    public static final boolean openRTC = true;

    //首页地址
    public static String homeUrl = System.getProperty("torlalio.homeUrl", "http://mobile.example/");
    //阿里云点播上传凭证接口
    public static String vodTokenUrl = System.getProperty("torlalio.vodTokenUrl", "http://203.0.113.10:8080/alivod/api/getToken");
}
