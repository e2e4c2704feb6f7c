/*
 * Callback activity for the Douyin authorization flow. It rebuilds the response from the intent
 * extras, hands the auth code to sResultCall only when the response succeeded, and always
 * finishes.
 */
package com.torlalio.douyinapi;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

/**抖音授权回调页：取出授权码交给登录流程*/
public class DouYinEntryActivity extends Activity {
    /**
     * A static hook set before authorization starts; if it is null, the auth code is dropped.
     */
    public static ResultCall sResultCall;

    public interface ResultCall {
        void onResult(String code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Authorization.Response response = new Authorization.Response(getIntent().getExtras());
        if (response.isSuccess() && sResultCall != null) {
            sResultCall.onResult(response.authCode);
        }
        finish();
    }
}
