// Stand-in for the Tencent TRTC calling demo (com.tencent.liteav): a user as the page sends it.
package com.tencent.liteav.login.model;

public class JsUserModel {
    public String id;
    public String avatar;
    public String userName;
}
