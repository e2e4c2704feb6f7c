// Stand-in for the WeBank face verification SDK (com.webank.facelight): why a sign-in or a check failed.
package com.webank.facelight.contants;

public class WbFaceError {
    private final String reason;

    public WbFaceError(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
