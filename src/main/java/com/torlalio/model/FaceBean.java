/*
 * Plain holder for face-verification parameters: eight strings with getters and no setters, so a
 * JSON mapper that fills it by reflection needs keys that equal the field names, for example
 * keyLicence.
 */
package com.torlalio.model;

/**刷脸参数，由网页以 JSON 传入*/
public class FaceBean {
    private String faceId;
    private String orderNo;
    private String appid;
    private String apiVersion;
    private String nonceStr;
    private String userId;
    private String sign;
    private String keyLicence;

    public String getFaceId() {
        return faceId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppid() {
        return appid;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getKeyLicence() {
        return keyLicence;
    }
}
