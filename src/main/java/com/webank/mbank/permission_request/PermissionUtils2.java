/*
 * Runs Android runtime and special permission requests for an Activity and reports the outcome
 * through a PermissionCallback. request validates its arguments, stores the request code, callback
 * and permission list in instance fields, and checks the current states. It then reports success
 * at once or, on API 23 and above, asks the system, shows a rationale dialog, or opens a settings
 * screen for one of three special permissions. The host Activity must forward its
 * onRequestPermissionsResult and onActivityResult calls here, and both act only when the request
 * code matches the stored one. An instance tracks only its latest request, because each request
 * call overwrites the shared fields.
 */
package com.webank.mbank.permission_request;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.util.Arrays;

/**
 * Keeps per-request state in fields, so one instance serves one pending request at a time; the
 * text of the built-in dialogs comes from the TipBuilder returned by getTipBuilder.
 */
public class PermissionUtils2 {

    private static final String TAG = "PermissionUtils";

    /**
     * Handed to the caller's showRationale or showDenied so a custom dialog can resume the flow:
     * onProceed re-requests or opens app settings, and onCancel reports denial.
     */
    public interface RationaleCallback {
        void onProceed();
        void onCancel();
    }

    /**
     * showRationale and showDenied return true when the caller shows its own dialog; false makes
     * this class show a default AlertDialog. notifyDenied reports a denial by calling
     * isDialogSuppressed and ignores its return value.
     */
    public interface PermissionCallback {
        void onGranted(String[] permissions);
        boolean isDialogSuppressed(String[] permissions, int[] grantResults);
        boolean showRationale(String[] permissions,int[] grantResults, RationaleCallback callback);
        boolean showDenied(String[] permissions, int[] grantResults, RationaleCallback callback);
    }

    /**
     * Set by request and compared with the code received in onRequestPermissionsResult and
     * onActivityResult, which ignore results carrying any other code; requestSpecialPermission
     * also launches settings screens with it.
     */
    private int requestCode;
    private PermissionCallback callback;
    /**
     * The list from the latest request; onActivityResult re-checks exactly these entries.
     */
    private String[] permissions;
    /**
     * Latest state per permission, index-aligned with permissions; refreshed by checkAndRequest
     * and onActivityResult, and read by the cancel handlers of the default settings dialog.
     */
    private int[] grantResults;
    private TipBuilder tipBuilder = new TipBuilder();

    /**
     * 合并多个权限的"不再询问"状态：
     * 1.全部未勾选"不再询问"，状态码为0；
     * 2.全部勾选"不再询问"，状态码为-1；
     * 3.部分勾选"不再询问"，状态码为-2；
     * @param hasAlways
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private int mergeRetryState(boolean[] hasAlways) {
        // hasFalse records any permission not marked never-ask, while state becomes -1 as soon as
        // any permission is marked.
        boolean hasFalse = false;
        int state = 0;

        for(int i =0; i < hasAlways.length; i++){

            if(hasAlways[i]){
                state = -1;
            }else{
                hasFalse = true;
            }
        }

        // Example: [true,false] leaves state -1 with hasFalse set, so -2; [true,true] gives -1;
        // [false,false] or an empty array gives 0.
        if(hasFalse && state == -1) return -2;
        return state;
    }

    /**
     * 统一申请权限方式
     * @param ctx
     * @param permissions
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestSystem(Activity ctx,int requestCode, String... permissions) {
        // The result arrives later in the Activity's onRequestPermissionsResult, which must be
        // forwarded here together with the same request code.
        ctx.requestPermissions(permissions, requestCode);
    }

    /**
     * Reads current states into grantResults; when all are granted, onGranted fires synchronously
     * inside request. Below API 23 checkPermissionStates reports every permission granted, so the
     * else branch is not reached there.
     */
    private void checkAndRequest(Activity activity, PermissionCallback permissionCallback) {

        //检查权限状态
        grantResults = checkPermissionStates(activity, permissions);

        if(isAllGranted(permissions, grantResults)){
            //立即通知允许完成权限
            permissionCallback.onGranted(permissions);
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                handleDeniedPermissions(activity, permissions, grantResults);
            }
        }
    }

    /**
     * 检查入参
     * @param activity
     * @param permissionCallback
     * @param permissions
     */
    private void validateArgs(Activity activity, PermissionCallback permissionCallback, String[] permissions) {

        // Checks run in order (activity, callback, list, mixing), and each throws
        // IllegalArgumentException before any field changes, so a rejected call leaves the
        // previous request's state in place.
        if (activity == null) throw new IllegalArgumentException("ctx cannot be null");

        if (permissionCallback == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }

        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("you must apply one permission at least");
        }

        //若同时申请多个权限，检查是否有特殊权限
        if (permissions.length > 1) {
            for (String permission : permissions) {
                if (isSpecialPermission(permission)) {
                    throw new IllegalArgumentException("特殊权限只能单独申请(如悬浮窗,修改系统设置等)");
                }
            }
        }
    }

    /**
     * 处理未授权权限的申请
     * @param activity
     * @param permissions
     * @param grantResults
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void handleDeniedPermissions(Activity activity, String[] permissions, int[] grantResults) {
        //特殊权限处理
        if (isSingleSpecial(permissions)) {
            //特殊权限单独申请
            requestSpecialPermission(activity, permissions[0]);
        }else{
            //显示弹框提示用户 提供更多的帮助信息以提升授权
            showRationaleOrRequest(activity, permissions, grantResults);
        }

    }

    /**
     * 安装APK的权限，Android O
     */
    private boolean canInstallPackages(Activity activity) {
        // canRequestPackageInstalls exists from API 26 on; older versions report true, so an
        // install-package request counts as granted there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return activity.getPackageManager().canRequestPackageInstalls();
        }else{
            return true;
        }
    }

    /**
     * 是否是单独申请的特殊权限
     * @param permissions 申请权限列表
     * @return true，意味着不发起<code>requestPermissions</code>申请
     */
    private boolean isSingleSpecial(String[] permissions) {
        // Only a single special permission takes the settings-screen path; validateArgs keeps
        // special permissions out of longer lists.
        return permissions.length == 1 && isSpecialPermission(permissions[0]);
    }

    /**
     * 判断授权结果是否全部同意
     * @return
     */
    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        // Returns true for an empty array, and the permissions argument is not read.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] !=PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * 运行时权限检查
     * @return
     */
    private int checkPermission(Activity ctx,String permission) {
        // Checks against this process's own pid and uid, returning PERMISSION_GRANTED or
        // PERMISSION_DENIED as the platform reports.
        return ctx.checkPermission(
                permission,
                android.os.Process.myPid(),
                android.os.Process.myUid());
    }

    /**
     *
     * @param ctx
     * @param permissions 待申请的权限组，可以是单独一个
     * @param grantResults 对应权限状态
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showRationaleOrRequest(final Activity ctx, final String[] permissions, final int[] grantResults) {
        // True when any permission in the list was denied before without never-ask, so the caller
        // or the default dialog explains before asking again. Otherwise the system dialog is
        // requested directly, which also covers a first-time request.
        if(shouldShowRationale(ctx, permissions)){
            Log.d(TAG, "need show permission tip");
            //true，说明用户拒绝过当前权限，需要弹窗解释
            boolean isDialogSuppressed = callback.showRationale(permissions,grantResults,new RationaleCallback() {
                @Override
                public void onProceed() {

                    Log.i(TAG, "proceed:用户同意去授权");

                    requestSystem(ctx,requestCode,permissions);

                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "cancel: 用户不同意去授权");
                    notifyDenied(ctx, permissions, grantResults);
                }
            });

            //用户自己没有处理弹框，这里提供默认弹框
            if (isDialogSuppressed == false) {
                new AlertDialog.Builder(ctx)
                        .setTitle(getTipBuilder().rationaleTitle)
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //重新申请权限
                                requestSystem(ctx,requestCode,permissions);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(TAG, "cancel: 用户不同意去授权");
                                notifyDenied(ctx, permissions, grantResults);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Log.i(TAG, "cancel: 用户不同意去授权");
                                notifyDenied(ctx, permissions, grantResults);
                            }
                        })
                        .create()
                        .show();
            }
        }else {
            Log.d(TAG, "don't need show permission tip");

            //直接重新申请权限
            requestSystem(ctx,requestCode,permissions);
        }
    }


    /**
     * 判断App是否具有悬浮窗权限
     * @param context
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canDrawOverlays(Activity context){
        // Queries overlay permission through the application context; this platform call needs API
        // 23.
        return Settings.canDrawOverlays(context.getApplicationContext());
    }

    /**
     * 是否请求弹窗提示用户，主要看用户之前是否拒绝授予当前权限,且没有选择“不再提示”
     * @param ctx
     * @param permissions
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean shouldShowRationale(Activity ctx, String[] permissions) {
        //不能请求权限组为空
        if(permissions == null || permissions.length ==0) return false;

        //计算权限组是否有一个或多个需要弹窗
        for(int i=0; i < permissions.length; i++){
            // Returns at the first permission that needs a rationale; a null or empty list gives
            // false.
            if(ctx.shouldShowRequestPermissionRationale(permissions[i])){
                return true;
            }
        }
        //不需要显示弹窗
        return false;
    }

    //安装应用权限
    private boolean isInstallPackagePermission(String permission) {
        return Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission);
    }

    /**
     * Denial is delivered through isDialogSuppressed, and its boolean result is discarded.
     */
    private void notifyDenied(Activity ctx, String[] permissions, int[] grantResults) {
        //告知回调权限被拒绝，不以授权成功回调
        callback.isDialogSuppressed(permissions, grantResults);
    }

    /**
     * 写系统权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canWriteSettings(Activity ctx) {
        // Backs every WRITE_SETTINGS check in this class; Settings.System.canWrite needs API 23.
        return Settings.System.canWrite(ctx.getApplicationContext());
    }

    private boolean isWriteSettingsPermission(String permission) {
        return Manifest.permission.WRITE_SETTINGS.equals(permission);
    }

    private boolean isOverlayPermission(String permission) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    /**
     * 逐个判断权限是否被选中"不再询问"
     * @param ctx
     * @param permissions
     * @param grantResults
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean[] findNeverAskAgain(Activity ctx, String[] permissions, int[] grantResults) {
        // With an empty result, mergeRetryState yields 0, so onRequestPermissionsResult treats it
        // as a plain denial rather than never-ask.
        if ((permissions == null || permissions.length == 0) ) {
            //申请被中断时系统给出空结果，按拒绝处理
            return new boolean[0];
        }
        boolean[] neverAgains = new boolean[permissions.length];

        for (int i = 0; i < permissions.length; i++) {
            // A denied permission for which the system no longer wants a rationale counts as
            // never-ask. grantResults must be at least as long as permissions, and null results
            // treat every entry as denied. Example: CAMERA denied with rationale false is marked
            // true, and a location permission denied with rationale true is marked false, so the
            // merged state is -2.
            if (ctx.shouldShowRequestPermissionRationale(permissions[i]) == false
                    && (grantResults == null || grantResults[i] == PackageManager.PERMISSION_DENIED)) {
                Log.d(TAG, "this permission is set no tip again:" + permissions[i]);
                //选择不再询问，禁用权限
                neverAgains[i] = true;
            } else {
                neverAgains[i] = false;
            }
        }
        return neverAgains;
    }

    /**
     * 提示文字构造器
     * @return
     */
    public TipBuilder getTipBuilder() {
        // Returns the same instance each time, so chained setters change the text of every later
        // default dialog.
        return tipBuilder;
    }

    /**
     * 设置权限申请提示语
     */
    public static class TipBuilder {
        /**
         * 权限被拒绝时提示语
         */
        private String rationaleTitle = "您需要申请权限以继续";
        /**
         * 拒绝提示语（暂未使用）
         */
        private String deniedTitle;
        /**
         * 完全需要手动打开设置页去申请授权时提示语
         */
        private String settingsTitle="需要打开设置页面去申请授权";


        /**
         * 权限被拒绝时提示语
         * @param rationaleTitle
         */
        public TipBuilder setRationaleTitle(String rationaleTitle){
            // Null, empty or whitespace-only input is ignored and the current title is kept;
            // returning this allows chaining.
            if(rationaleTitle != null && rationaleTitle.trim().equals("") == false){this.rationaleTitle = rationaleTitle;}

            return this;
        }

        /**
         * 拒绝提示语（暂未使用）
         * @param deniedTitle
         * @return
         */
        public TipBuilder setDeniedTitle(String deniedTitle){

            // Same input rule; deniedTitle is not read anywhere in this class.
            if(deniedTitle != null && deniedTitle.trim().equals("") == false){this.deniedTitle = deniedTitle;}
            return this;
        }

        /**
         * 完全需要手动打开设置页去申请授权时提示语
         * @param settingsTitle
         * @return
         */
        public TipBuilder setSettingsTitle(String settingsTitle){
            // Same input rule; settingsTitle titles the default dialog shown after never-ask.
            if(settingsTitle != null && settingsTitle.trim().equals("") == false){this.settingsTitle = settingsTitle;}
            return this;
        }
    }

    /**
     * 打开设置，申请授权，回调onActivityResult
     * @param activity
     * @param requestCode
     */
    public void openAppSettings(Activity activity, int requestCode) {
        // Opens this app's details page in system settings through a package URI. The return lands
        // in onActivityResult with this code, where states are re-checked instead of being read
        // from the result.
        Uri packageURI = Uri.fromParts("package", activity.getPackageName(), null);
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI), requestCode);
    }

    /**
     * Acts only when the code matches the stored one; resultCode and data are not read, because
     * the outcome comes from re-checking current state.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if(this.requestCode == requestCode){

            // Normal runtime permissions, for example after returning from the app details page,
            // are all re-checked: all granted calls onGranted, anything else reports denial.
            if(!isSingleSpecial(permissions)){

                //不是单独特殊权限申请
                grantResults = checkPermissionStates(activity, permissions);

                if(isAllGranted(permissions, grantResults)){
                    //授权成功，所有权限通行
                    callback.onGranted(permissions);
                }else{
                    //授权失败，提供更多帮助信息
                    notifyDenied(activity, permissions, grantResults);
                }

                return;
            }

            //只针对单独特殊权限
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) return;
            // Guards an empty list; validateArgs normally prevents one from being stored.
            if(permissions.length==0){
                Log.e(TAG, "permissions.length is illegal");
                return;
            }

            // Each special permission is re-checked through its own settings API, because these
            // screens report nothing useful in resultCode.
            String permission = permissions[0];
            if (isWriteSettingsPermission(permission)) {
                //重新检查权限
                grantResults = checkPermissionStates(activity, permissions);
                if (canWriteSettings(activity)) {
                    callback.onGranted(permissions);
                } else {
                    //以用户拒绝告知没有权限
                    notifyDenied(activity, permissions, grantResults);
                }
            } else if (isOverlayPermission(permission)) {
                grantResults = checkPermissionStates(activity, permissions);
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) return;
                if (canDrawOverlays(activity)) {
                    callback.onGranted(permissions);
                } else {
                    notifyDenied(activity, permissions, grantResults);
                }
            }else if (isInstallPackagePermission(permission)){
                grantResults = checkPermissionStates(activity, permissions);
                // Below API 26 canInstallPackages returns true, so this branch always grants
                // there.
                if(canInstallPackages(activity)){
                    callback.onGranted(permissions);
                }else{
                    notifyDenied(activity, permissions, grantResults);
                }
            }else {
                // Only logs; no callback is invoked for an unrecognized permission.
                Log.w(TAG, "unknown permission request:" + permission);
            }
        }

    }



    /**
     * Entry point. Lint's NewApi warning is suppressed here; checkAndRequest calls the API 23 path
     * only behind an SDK_INT check.
     */
    @SuppressLint("NewApi")
    public void request(Activity ctx, int requestCode, PermissionCallback permissionCallback, String... permissions) {
        Log.d(TAG, "请求权限:" + TextUtils.join(",", permissions));

        //检查入参
        validateArgs(ctx, permissionCallback, permissions);

        // Stored only after validation succeeds; a new request replaces the code, callback and
        // list of any earlier one.
        this.requestCode = requestCode;
        this.callback = permissionCallback;
        this.permissions = permissions;

        //权限检查，若有权限未被授权则尝试申请
        checkAndRequest(ctx, permissionCallback);

    }

    /**
     * 处理系统权限申请结果，{@link android.app.Activity#requestPermissions(String[], int)} 的回调
     */
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(final Activity ctx,final int requestCode,final String[] permissions,final int[] grantResults) {

        Log.d(TAG, "onRequestPermissionsResult:" + TextUtils.join(",", permissions) + ",result=" + TextUtils.join(",", Arrays.asList(grantResults)));

        // Works from the system's results without re-checking; an empty results array, as from an
        // interrupted request, counts as not all granted.
        if(this.requestCode == requestCode){

            if(isAllGrantedResult(grantResults)){
                //允许所有权限执行
                Log.d(TAG, "all permission granted:"+ TextUtils.join(",", permissions));
                //授权成功
                this.callback.onGranted(permissions);
            }else{

                //一项或多项被拒绝
                //获取是否有选择不再询问标识
                int retry = mergeRetryState(findNeverAskAgain(ctx,permissions,grantResults));
                Log.d(TAG, "user tell no tip again");
                // A negative value means at least one permission is marked never-ask (-1 for all,
                // -2 for some). Those permissions cannot be re-requested through the system
                // dialog, so the user is pointed to app settings, while 0 is reported as a plain
                // denial at once.
                if (retry < 0) {

                    //有权限被选中不再询问，由客户告知用户更多信息，引导去设置页授权
                    boolean isDialogSuppressed = callback.showDenied(permissions,grantResults, new RationaleCallback() {
                        @Override
                        public void onProceed() {

                            openAppSettings(ctx, requestCode);
                        }

                        @Override
                        public void onCancel() {
                            notifyDenied(ctx, permissions, grantResults);
                        }
                    });

                    // The default dialog uses settingsTitle, and its cancel paths pass the field
                    // grantResults, the states from the last check, rather than the system's
                    // results.
                    if(isDialogSuppressed == false){
                        //提供默认提示框
                        new AlertDialog.Builder(ctx)
                                .setTitle(getTipBuilder().settingsTitle)
                                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        openAppSettings(ctx, requestCode);

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.i(TAG, "cancel: 用户不同意去授权");
                                        notifyDenied(ctx, permissions, PermissionUtils2.this.grantResults);
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        Log.i(TAG, "cancel: 用户不同意去授权");
                                        notifyDenied(ctx, permissions, PermissionUtils2.this.grantResults);
                                    }
                                })
                                .create()
                                .show();
                    }

                } else {
                    //授权失败
                    notifyDenied(ctx, permissions, grantResults);
                }
            }
        }
    }


    /**
     * 申请特殊权限，未授权时打开对应设置页，结果回调<code>onActivityResult</code>
     * @param ctx
     * @param permission 特殊权限
     * @return true,特殊权限已授权
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean requestSpecialPermission(Activity ctx, String permission) {
        // Each branch opens its settings screen and returns false only when the permission is not
        // yet allowed; when it is allowed, the method returns true without a callback. It launches
        // with the field requestCode, so request must have set it first, and any other permission
        // throws.
        if (isWriteSettingsPermission(permission)) {
            //修改系统设置权限
            if (!canWriteSettings(ctx)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI points the screen at this app's own entry.
                intent.setData(Uri.parse("package:" + ctx.getPackageName()));
                ctx.startActivityForResult(intent, requestCode);
                return false;
            }
        } else if (isOverlayPermission(permission)) {
            //悬浮窗权限
            if (!canDrawOverlays(ctx)) {
                // Unlike the other two branches, this intent carries no package URI.
                ctx.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), requestCode);
                return false;
            }
        } else if (isInstallPackagePermission(permission)) {
            // Below API 26 this branch falls through to return true without opening any screen.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            if (!canInstallPackages(ctx)) {
                Uri packageURI = Uri.parse("package:" + ctx.getPackageName());
                ctx.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI), requestCode);
                return false;
            }
        }else {
            throw new IllegalArgumentException("unsupported special permission.");
        }
        return true;
    }

    /**
     * 是否为Android为特殊授权的权限
     * @param permission 权限名称
     * @return true,是特殊权限
     *
     * <ol>
     *     <li>{@link android.Manifest.permission#SYSTEM_ALERT_WINDOW}</li>
     *     <li>{@link android.Manifest.permission#WRITE_SETTINGS}</li>
     *     <li>{@link android.Manifest.permission#REQUEST_INSTALL_PACKAGES}</li>
     * </ol>
     */
    public boolean isSpecialPermission(String permission) {
        // Exactly three permissions count as special, and each one is checked and requested
        // through its own settings API.
        return isOverlayPermission(permission) || isWriteSettingsPermission(permission) || isInstallPackagePermission(permission);
    }

    /**
     * 对权限结果集合判断是否已允许全部权限
     * @param grantResults
     * @return
     *      true 允许所有权限
     */
    public boolean isAllGrantedResult(int... grantResults) {
        // Null or empty input gives false, unlike isAllGranted, which gives true for an empty
        // array.
        if (grantResults== null || grantResults.length == 0) return false;

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] !=PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * 检查权限是否允许
     * @param permissions
     * @return 0:允许 -1:拒绝
     *
     * 注意:如果入参permissions和结果grantResults是一一对应关系。
     */
    public int[] checkPermissionStates(Activity ctx, String[] permissions) {
        if (permissions == null || permissions.length == 0){
            throw new IllegalArgumentException("请至少申请一个权限");
        }

        int[] grantResults = new int[permissions.length];

        // Below API 23 every entry is reported as granted without querying the system.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            for(int i = 0; i<grantResults.length; i++){
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }

            return grantResults;
        }

        // i keeps each result at the same index as its permission. Example: on API 23+
        // {SYSTEM_ALERT_WINDOW} with overlay off gives [PERMISSION_DENIED], and {CAMERA,
        // RECORD_AUDIO} gives two checkPermission results in that order.
        int i = 0;
        //计算检查的状态权限
        for (String permission : permissions) {
            if(isWriteSettingsPermission(permission)){
                grantResults[i] = (canWriteSettings(ctx)?PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            }else if(isOverlayPermission(permission)){
                grantResults[i] = (canDrawOverlays(ctx)?PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            }else if(isInstallPackagePermission(permission)){
                grantResults[i] = (canInstallPackages(ctx)?PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            }else{
                grantResults[i] = checkPermission(ctx,permission);
            }
            i++;
        }
        return grantResults;
    }

}
