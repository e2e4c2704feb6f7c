/*
 * Application subclass that stores itself in a static field for global access and, as it starts,
 * records privacy consent for the navigation SDK.
 */
package com.torlalio;

import android.app.Application;

import com.amap.api.navi.NaviSetting;

public class MyWebApplication extends Application {
    private static MyWebApplication instance;

    public static MyWebApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        //高德隐私合规：未调用前 SDK 拒绝所有调用
        NaviSetting.updatePrivacyShow(this, true, true);
        NaviSetting.updatePrivacyAgree(this, true);
    }
}
