// Stand-in for the Umeng share SDK (com.umeng.socialize): the sign-in service. It holds no accounts: a profile
// answers only where a test's own call set one; authorizations follow what it delivered.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Map<SHARE_MEDIA, Map<String, String>> profiles = new HashMap<>();
    private final Set<SHARE_MEDIA> authorized = new HashSet<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Test hook: the profile the platform hands out (null: no account). */
    public void setProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        profiles.put(platform, profile);
    }

    /**
     * Answers at once from setProfile; Umeng asks the platform's own app for the profile.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = profiles.get(platform);
        if (profile == null) {
            listener.onError(platform, ACTION_GET_PROFILE, new Throwable("no " + platform + " account"));
            return;
        }
        authorized.add(platform);
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        authorized.remove(platform);
        listener.onComplete(platform, ACTION_DELETE, null);
    }
}
