/*
 * Reports whether every listed permission is granted, by passing their checked states to
 * PermissionUtils2's all-granted test.
 */
package com.torlalio.util;

import android.app.Activity;

import com.webank.mbank.permission_request.PermissionUtils2;

public class PermissionUtils {
    /**是否已拥有全部权限*/
    public static boolean hasSelfPermissions(Activity activity, String... permissions) {
        PermissionUtils2 utils = new PermissionUtils2();
        return utils.isAllGrantedResult(utils.checkPermissionStates(activity, permissions));
    }
}
