// Stand-in for the WeBank face verification SDK (com.webank.facelight).
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        ACT
    }
}
