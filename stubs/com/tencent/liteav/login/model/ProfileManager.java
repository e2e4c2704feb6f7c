// Stand-in for the Tencent TRTC calling service's login (com.tencent.liteav), not rebuilt here: it keeps the
// signed-in user (name = id, no avatar) and the call's user list on this device.
package com.tencent.liteav.login.model;

/**
 * Both callbacks run synchronously, before login or logout returns; a null or empty userId fails
 * with code -1 and keeps the current user.
 */
public class ProfileManager {
    private static final ProfileManager instance = new ProfileManager();
    private UserModel userModel = new UserModel();
    private String otherData;

    public interface ActionCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public static class UserModel {
        public String userId;
        public String userName;
        public String userAvatar;
    }

    public static ProfileManager getInstance() {
        return instance;
    }

    public void login(String userId, String token, ActionCallback callback) {
        if (userId == null || userId.isEmpty()) {
            callback.onFailed(-1, "userId is empty");
            return;
        }
        UserModel model = new UserModel();
        model.userId = userId;
        model.userName = userId;
        model.userAvatar = "";
        userModel = model;
        callback.onSuccess();
    }

    public void logout(ActionCallback callback) {
        userModel = new UserModel();
        otherData = null;
        callback.onSuccess();
    }

    public String getUserId() {
        return userModel.userId;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setOtherData(String otherData) {
        this.otherData = otherData;
    }

    public String getOtherData() {
        return otherData;
    }
}
