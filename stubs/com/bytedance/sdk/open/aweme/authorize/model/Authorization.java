// Stand-in for the Douyin open SDK (com.bytedance.sdk.open): the sign-in request, and the response the
// Douyin app hands back to the caller's entry activity as intent extras.
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

public class Authorization {
    public static final String EXTRA_AUTH_CODE = "douyin_auth_code";
    public static final String EXTRA_ERROR_CODE = "douyin_error_code";

    public static class Request {
        public String scope;
        public String callerLocalEntry;
    }

    public static class Response {
        public String authCode;
        public int errorCode;

        public Response(Bundle extras) {
            if (extras != null) {
                authCode = extras.getString(EXTRA_AUTH_CODE);
                errorCode = extras.getInt(EXTRA_ERROR_CODE, -1);
            } else {
                errorCode = -1;
            }
        }

        public boolean isSuccess() {
            return errorCode == 0 && authCode != null;
        }
    }
}
