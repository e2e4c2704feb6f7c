// Stand-in for the WeBank face verification service (com.webank.facelight), not rebuilt here: sign-in fails on
// any empty input field; the check answers "not verified" unless a test's own call set a pass for the next one.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

/**
 * There is one shared instance: initSdk reads an InputData under the "inputData" key and checks
 * eight of its fields, but not mode; each check uses up the pass flag, so a pass set once covers
 * one check only.
 */
public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();
    private boolean nextPass;

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    /** Test hook: the next check passes. */
    public void setNextPass(boolean pass) {
        nextPass = pass;
    }

    public void initSdk(Context context, Bundle bundle, WbCloudFaceVeirfyLoginListner listener) {
        InputData data = (InputData) bundle.getSerializable("inputData");
        String[] fields = {data.faceId, data.orderNo, data.appId, data.version, data.nonce, data.userId, data.sign,
                data.keyLicence};
        for (String field : fields) {
            if (TextUtils.isEmpty(field)) {
                listener.onLoginFailed(new WbFaceError("传入参数有误"));
                return;
            }
        }
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        boolean pass = nextPass;
        nextPass = false;
        listener.onFinish(new WbFaceVerifyResult(pass, pass ? null : new WbFaceError("人脸验证未通过")));
    }

    public static class InputData implements Serializable {
        final String faceId;
        final String orderNo;
        final String appId;
        final String version;
        final String nonce;
        final String userId;
        final String sign;
        final FaceVerifyStatus.Mode mode;
        final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}
