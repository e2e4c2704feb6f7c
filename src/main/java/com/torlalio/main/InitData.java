/*
 * Connects a page shown in mWebView to native features such as sharing, payment, third-party
 * login, location, map navigation, file download, audio and video recording, face verification,
 * calls and app launching. Page script calls the @JavascriptInterface methods. Many of them first
 * ask for runtime permissions through AndPermission and then start an activity, an SDK or a
 * recorder. Results go back to the page as javascript: URLs, which loadJsCoor, loadJsResult and
 * loadJsThirdLoginInfo post to the main looper before touching mWebView. The instance keeps state
 * between calls: the destination and map-app choices, the recorder and its file path, the last
 * reported download progress, and a buffer of sampled navigation fixes that postLocationData
 * flushes to the page. It also acts as the action-sheet listener and as the navigation callback it
 * passes to the map SDK.
 */
package com.torlalio.main;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.AuthTask;
import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviTheme;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.dueeeke.player.VideoActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlalio.Constants;
import com.torlalio.MyWebApplication;
import com.torlalio.R;
import com.torlalio.alipay.Alipay;
import com.torlalio.camera.ScanCaptureActivity;
import com.torlalio.douyinapi.DouYinEntryActivity;
import com.torlalio.douyinapi.bean.TokenResponseBean;
import com.torlalio.live.LiveOpener;
import com.torlalio.map.MapNavigationActivity;
import com.torlalio.model.FaceBean;
import com.torlalio.model.MapModel;
import com.torlalio.model.NavigationModel;
import com.torlalio.rtccall.CallService;
import com.torlalio.share.ShareContentBean;
import com.torlalio.share.UmShareUtil;
import com.torlalio.upload.UploadHelper;
import com.torlalio.util.ActionSheet;
import com.torlalio.util.DataStorage;
import com.torlalio.util.DeviceUtils;
import com.torlalio.util.HttpUtils;
import com.torlalio.util.JsonUtils;
import com.torlalio.util.LocalUtils;
import com.torlalio.util.LocationManager;
import com.torlalio.util.NavigationUtil;
import com.torlalio.util.PermissionUtils;
import com.torlalio.util.ToastUtils;
import com.torlalio.wxpay.Wxpay;
import com.tencent.liteav.login.model.JsUserModel;
import com.tencent.liteav.login.model.ProfileManager;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the action-sheet listener so showActionSheet can pass this object as the listener for
 * the map-app choice, and INaviInfoCallback so startGPSNavi can hand this object to the navigation
 * page and receive its events.
 */
public class InitData implements ActionSheet.ActionSheetListener, INaviInfoCallback {
    /**
     * Replaced by the MapModel from each successful getLocation callback.
     */
    private MapModel mapModel = new MapModel();
    /**
     * Labels of the installed map apps. getLatitudeLongitude clears and rebuilds this list on
     * every call, in a fixed order.
     */
    private List<String> gpsList = new ArrayList<>();
    /**
     * Array copy of gpsList shown as the sheet's buttons. onOtherButtonClick indexes into it, so
     * it must not change while the sheet is open.
     */
    private String[] gpsButton;
    /**
     * Written by host code through setKeybordState and read by page script through
     * getKeyBoardState. It starts at 0.
     */
    private int keybordState = 0;

    /**
     * Set only by regToWx, which registers the app id with the WeChat API.
     */
    private IWXAPI api;
    private Context context;
    private Activity mActivity;
    private WebView mWebView;

    /**
     * One shared manager, so the continuous tracking started by continuousLocation can be ended by
     * stopContinuousLocation on the same instance.
     */
    private LocationManager mLocationManager;

    /**
     * Reset to false at the start of every startRecord so a denial callback can tell whether the
     * grant already arrived.
     */
    private boolean mHasPermission;
    /**
     * Created lazily in doRecord and set back to null by doStop, so each recording after a stop
     * gets a fresh recorder.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Path of the current or last recording. stopRecord reads it for the base64 export, and the
     * next doRecord deletes that file.
     */
    private String mCurrentRecorderPath;

    private UmShareUtil mShareUtil;
    /**
     * Last download fraction (0 to 1) sent to the page. It throttles doVideoProgress and is reset
     * to 0 when a download ends.
     */
    private float currentProgress = 0;
    /**
     * Destination stored by getLatitudeLongitude and read by go when a map app is chosen.
     */
    private double gpsLatitude,gpsLongitude;

    /**
     * Navigation fixes sampled by onLocationChange. postLocationData sends them to the page and
     * then clears them.
     */
    private ArrayList<NavigationModel>  mLocalList = new ArrayList<>();
    /**
     * Wall-clock milliseconds of the last flush. Zero means no navigation fix has arrived yet.
     */
    private long mLastTime = 0;
    private UploadHelper mUploadHelper;
    /**
     * Counts navigation callbacks from 0 to 4 and wraps to 0. A fix is stored only when the count
     * is 0, which keeps one fix in five.
     */
    private int mLocalAddCount = 0;
    /**
     * Request code passed to requestPermissions for fine location. It is public static so code
     * that handles the permission result can match it.
     */
    public static int RequestLocationPermissionCode = 10001;

    /**
     * The activity backs the share helper and the shared LocationManager. mWebView may be null, in
     * which case the loadJs helpers drop their scripts.
     */
    public InitData(Context context, Activity activity, WebView webView){
        this.context = context;
        this.mActivity = activity;
        this.mWebView = webView;
        this.mShareUtil = new UmShareUtil(mActivity,mActivity);
        mLocationManager = new LocationManager(activity);
    }

    public int getKeybordState() {
        return keybordState;
    }

    public void setKeybordState(int keybordState) {
        this.keybordState = keybordState;
    }

    /**
     * Lets page script read the same keyboard state that host code sets through setKeybordState.
     */
    @JavascriptInterface
    public int getKeyBoardState(){
        return keybordState;
    }
    //分享（弹出分享面板）
    @JavascriptInterface
    public void shareTitleTextUrlOneUrlTwo(String subject, String title, String weChatUrl, String qqUrl,
                                           String text, String imageUrl){
        // Copies the page's share text, subject, per-platform URLs and image into a bean and opens
        // the share panel, where the user picks the platform. The overload with a type argument
        // skips the panel.
        ShareContentBean shareContentBean = new ShareContentBean();
        shareContentBean.content = text;
        shareContentBean.subject = subject;
        shareContentBean.shareUrlQQ = qqUrl;
        shareContentBean.shareUrlWeChat = weChatUrl;
        shareContentBean.imageUrl = imageUrl;
        mShareUtil.initializeData(shareContentBean);
        mShareUtil.openUmDialog();
    }
    //分享
    @JavascriptInterface
    public void shareTitleTextUrlOneUrlTwo(String subject, String title, String weChatUrl, String qqUrl,
                                           String text, String imageUrl, int type){
        // Maps the page's type code to a platform: 1 QQ, 2 QZONE, 3 WEIXIN, 4 WEIXIN_CIRCLE, 5
        // SINA, 6 FACEBOOK. Any other value, such as 0 or 7, keeps the QQ default.
        SHARE_MEDIA shareMedia = SHARE_MEDIA.QQ;
        if(type == 1){
            shareMedia = SHARE_MEDIA.QQ;
        } else if(type == 2){
            shareMedia = SHARE_MEDIA.QZONE;
        }else if(type == 3){
            shareMedia = SHARE_MEDIA.WEIXIN;
        }else if(type == 4){
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        }else if(type == 5){
            shareMedia = SHARE_MEDIA.SINA;
        }else if(type == 6){
            shareMedia = SHARE_MEDIA.FACEBOOK;
        }

        ShareContentBean shareContentBean = new ShareContentBean();
        shareContentBean.content = text;
        shareContentBean.subject = subject;
        shareContentBean.shareUrlQQ = qqUrl;
        shareContentBean.shareUrlWeChat = weChatUrl;
        shareContentBean.imageUrl = imageUrl;
        mShareUtil.initializeData(shareContentBean);
        mShareUtil.shareWithPlatform(shareMedia);
    }

    /**
     * Below API 23, permissions are granted at install, so this returns true. Otherwise it returns
     * false after requesting any missing permission with code 123, and the caller must retry once
     * the result comes back.
     */
    private boolean checkPermissionForShareIfNeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!PermissionUtils.hasSelfPermissions(mActivity, perms)) {
                ActivityCompat.requestPermissions(mActivity, perms, 123);
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern as the share check, but for fine location only and under
     * RequestLocationPermissionCode. A false return means a request is pending.
     */
    private boolean checkPermissionForLocationIfNeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
            if (!PermissionUtils.hasSelfPermissions(mActivity, perms)) {
                ActivityCompat.requestPermissions(mActivity, perms, RequestLocationPermissionCode);
                return false;
            }
        }
        return true;
    }

    @JavascriptInterface
    public void aliPay(String orderInfo){
        // Starts payment with the order string the page received from its server. The listener
        // methods are empty, so this method sends no payment outcome back to the page.
        Alipay alipay=new Alipay(mActivity);
        alipay.pay(orderInfo);

        //支付结果回调
        alipay.setListener(new Alipay.OnAlipayListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onWait() {
            }

            @Override
            public void onCancel() {
            }

        });
    }
    @JavascriptInterface
    public void wxPayPreNonTimeSign(String appid, String partnerid, String prepayid,
                                    String noncestr, String sign){
        // Hands the prepay fields and signature, all produced on the server side, to Wxpay to
        // build the payment request. Nothing is reported back to the page here.
        Wxpay wxpay=new Wxpay(mActivity);
        wxpay.genPayReq(appid, partnerid, prepayid, noncestr, sign);
    }

    @JavascriptInterface
    public void phone(final String number){
        // A null or empty number is ignored. ACTION_DIAL only opens the dialer with the number
        // filled in, and no denial handler is attached, so a refusal sends the page nothing.
        if (!TextUtils.isEmpty(number)) {
            AndPermission.with(context)
                    .runtime()
                    .permission(Permission.CALL_PHONE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        }
                    }).start();

        }
    }

    //获取缓存大小
    @JavascriptInterface
    public String getCache(){
        // Converts the byte size of the cache directory to megabytes. For example, 1,572,864 bytes
        // / 1024 / 1024 = 1.5, formatted as "1.50" and parsed back, so the page receives "1.5"
        // without trailing zeros.
        float size = LocalUtils.getFileSize(LocalUtils.createFileDir(context, "smart_hr"))/1024f/1024f;
        size = Float.parseFloat(String.format("%.2f",size));
        return size+"";
    }
    /**清空缓存***/
    @JavascriptInterface
    public void clearCache(){
        // Deletes the same directory that getCache measures.
        LocalUtils.delFile(LocalUtils.createFileDir(context, "smart_hr"),true);
    }

    @JavascriptInterface
    public String getApplicationId(){
        // Returns whatever DataStorage holds under the key "regId"; this method stores nothing.
        return DataStorage.getData(context, "regId");
    }

    /**获取定位权限定位***/
    @JavascriptInterface
    public void getCoor(){
        // One-shot fix: passing 0 makes getLocation use a new LocationManager. A denial is
        // reported to the page as configAuthSate with the location type and state 0.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.ACCESS_FINE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        getLocation(0);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeLocation,0);
                    }
                })
                .start();
    }

    /**连续定位***/
    @JavascriptInterface
    public void continuousLocation(final int timerCount){
        // A positive timerCount drives the shared mLocationManager so stopContinuousLocation can
        // end it. A count of 0 behaves like getCoor.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.ACCESS_FINE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        getLocation(timerCount);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeLocation,0);
                    }
                })
                .start();
    }

    @JavascriptInterface
    public void stopContinuousLocation(){
        // Stops only the shared manager. The one-shot managers created by getLocation are not
        // reachable from here.
        mLocationManager.stopLocation();
    }

    /**
     * Any successful fix is stored in mapModel and pushed to the page through loadJsCoor. A
     * failure only shows a toast and sends the page nothing.
     */
    private void getLocation(int timerCount){
        // Example: timerCount 5 uses mLocationManager, while 0 or a negative value builds a
        // separate manager.
        LocationManager manager = timerCount>0 ? mLocationManager : new LocationManager(context);
        manager.location(timerCount, new LocationManager.MyLocationListener() {
            @Override
            public void onLocationFailure() {
                ToastUtils.showToast(mActivity,"定位获取失败");
            }

            @Override
            public void onLocation(MapModel model) {
                mapModel = model;
                loadJsCoor(model.getLatitude(),model.getLongitude(),model.getSpeed(),model.getCourse(),model.getTimestamp());
            }
        });
    }

    /**
     * Numbers are joined with Java's default formatting, so the script looks like
     * setCoor(30.5,120.1,0.0,0.0,<ms>). The post to the main looper keeps the loadUrl call on the
     * UI thread.
     */
    private void loadJsCoor(final double lat, final double lon, final float speed, final float course, final long time){
        if (mWebView != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:setCoor("+lat+","+lon+","+speed+","+course+","+time+")";
                    mWebView.loadUrl(url);
                }
            });
    }

    /**
     * State 1 means granted and 0 means denied, as the callers in this class use it. The type is
     * one of the Constants.permissionResultType values.
     */
    private void loadJsPermissionResult(int type,int state){
        String url = "javascript:configAuthSate("+type+","+state+")";
        loadJsResult(url);
    }

    /**
     * Shared poster for a ready-made script. Callers must already have quoted or escaped any text
     * they embed.
     */
    private void loadJsResult(final String url){
        if (mWebView != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
    }

    /**文本转为脚本中的字符串，javascript:地址执行前会做百分号解码*/
    static String jsString(String text){
        // Gson emits a quoted JSON string literal with quotes and backslashes escaped. For
        // example, 50% becomes "50%25" with its quotes, which the URL decoding turns back into
        // "50%" inside script.
        return new Gson().toJson(text).replace("%", "%25");
    }

    /**
     * Platform codes used by the callers: 1 from wxLogin, 2 from aliLogin, 3 from qqLogin and 4
     * from the Douyin user-info request. The info text is quoted through jsString.
     */
    private void loadJsThirdLoginInfo(final int platform,final String info){
        if (mWebView != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:configAuthLoginResult("+platform+","+jsString(info)+")";
                    mWebView.loadUrl(url);
                }
            });
    }

    @JavascriptInterface
    public void getLatitudeLongitude(final double latitude,final double longitude){
        // Saves the destination for go, then decides: no supported map app opens a market page,
        // exactly one navigates directly, and two or three show an action sheet to choose.
        gpsLatitude = latitude;
        gpsLongitude = longitude;

        // Cleared first so a second call does not keep labels from apps detected earlier.
        gpsList.clear();
        if (NavigationUtil.isAvilible(mActivity, "com.autonavi.minimap"))
            gpsList.add(mActivity.getResources().getString(R.string.send_goods_gps_gaode));

        if (NavigationUtil.isAvilible(mActivity, "com.baidu.BaiduMap"))
            gpsList.add(mActivity.getResources().getString(R.string.send_goods_gps_baidu));

        if (NavigationUtil.isAvilible(mActivity, "com.google.android.apps.maps"))
            gpsList.add(mActivity.getResources().getString(R.string.send_goods_gps_guge));

        if (gpsList.size() == 0){
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            mActivity.startActivity(intent);
        }else {
            if (gpsList.size() == 1){
                go(gpsList.get(0));
            }else {
                // Converts the list to the String[] that setOtherButtonTitles takes. The array is
                // kept so the clicked index can be mapped back to a label.
                gpsButton = new String[gpsList.size()];
                for (int i=0;i<gpsList.size();i++)
                    gpsButton[i] = gpsList.get(i);
                showActionSheet();
            }
        }
    }

    /**
     * Compares the chosen label with the same string resources used to build the list. Any label
     * that matches neither of the first two falls through to the third map app.
     */
    private void go(String mapName){
        LatLng latLng = new LatLng(gpsLatitude,gpsLongitude);
        if(mapName.equals(mActivity.getResources().getString(R.string.send_goods_gps_gaode))){
            NavigationUtil.goToGaoDeMap(mActivity, latLng);
        }else if(mapName.equals(mActivity.getResources().getString(R.string.send_goods_gps_baidu))){
            NavigationUtil.goToBaiDuMap(mActivity, latLng);
        }else{
            NavigationUtil.goGugeMap(mActivity, latLng);
        }
    }

    /**
     * Shows nothing unless the activity is a FragmentActivity, because the sheet needs its support
     * fragment manager. The theme is set before the builder inflates the sheet.
     */
    public void showActionSheet() {
        if (mActivity instanceof FragmentActivity){
            mActivity.setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet.createBuilder(mActivity, ((FragmentActivity)mActivity).getSupportFragmentManager())
                    .setCancelButtonTitle(mActivity.getResources().getString(R.string.report_order_zp_cancal))
                    .setOtherButtonTitles(gpsButton)
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index counts the non-cancel buttons, so it lines up with gpsButton.
        go(gpsButton[index]);
    }

    @JavascriptInterface
    public void scan(){
        // The scan result comes back to the activity's onActivityResult under
        // MainActivity.REQUEST_SCAN. A camera denial is reported to the page with state 0.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent startIntent = new Intent(mActivity,ScanCaptureActivity.class);
                        mActivity.startActivityForResult(startIntent,MainActivity.REQUEST_SCAN);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeCamera,0);
                    }
                })
                .start();
    }

    @JavascriptInterface
    public void goTb(String url){
        // If the package is installed, the URL is opened in that app through setPackage. Otherwise
        // the store page for the package is opened.
        if (NavigationUtil.isAvilible(mActivity, "com.taobao.taobao")){
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setPackage("com.taobao.taobao");
            context.startActivity(intent);
        }else {
            Uri uri = Uri.parse("market://details?id=com.taobao.taobao");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            mActivity.startActivity(intent);
        }
    }

    //下载图片
    @JavascriptInterface
    public void downImage(final String[] urls){
        // Image downloads share downFile with videos but report no progress or result to the page.
        downFile(urls,false);
    }

    @JavascriptInterface
    public void downVideo(final String url){
        // Wraps the single video URL in an array so downFile's loop handles it.
        final String[] urls = {url};
        downFile(urls,true);
    }

    @JavascriptInterface
    public void copy(String msg){
        // The application context is used, so the copy does not depend on the activity. The label
        // "text" is the clip description, not content.
        ClipboardManager cm = (ClipboardManager)MyWebApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", msg);
        cm.setPrimaryClip(mClipData);
    }

    @JavascriptInterface
    public void getSource(String html) {
            // Only writes the page HTML to standard output.
            System.out.println("html:" + html);
    }

    /**保存base64图片*/
    @JavascriptInterface
    public void downBase64Image(final String base64){
        // Decoding and saving are done by LocalUtils.savePicture after both storage permissions
        // are granted. A toast shows the boolean outcome.
        AndPermission.with(context)
                .runtime()
                .permission(
                        Permission.READ_EXTERNAL_STORAGE,
                        Permission.WRITE_EXTERNAL_STORAGE
                )
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        boolean result = LocalUtils.savePicture(context,base64);
                        ToastUtils.showToast(context,result ? "保存成功" : "保存失败");
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypePhoto,0);
                    }
                })
                .start();

    }

    @JavascriptInterface
    public void shootVideo(){
        // Requires mActivity to be a MainActivity, or the cast throws ClassCastException.
        // Recording itself lives in MainActivity.shootVideo.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ((MainActivity)mActivity).shootVideo();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeCamera,0);
                    }
                })
                .start();
    }

    @JavascriptInterface
    public void playVideo(final String url,String direction,String autoplay,String full){
        // The direction, autoplay and full flags pass through as strings; VideoActivity decides
        // how to read them.
        Intent intent = new Intent(mActivity,VideoActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("direction",direction);
        intent.putExtra("autoplay",autoplay);
        intent.putExtra("full",full);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void wxLogin(){
        // On success, the returned profile map is serialized to JSON and sent to the page as
        // platform 1. Error and cancel are shown only as toasts.
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Gson gson = new Gson();
                String json = gson.toJson(map);
                loadJsThirdLoginInfo(1,json);
                Toast.makeText(context, "成功：", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(context, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();

            }
        };
        // The profile fetch uses the activity, so the SDK's login screen can return to it.
        UMShareAPI.get(context).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * Registers the app id now, and again each time the matching refresh broadcast is received, so
     * the WeChat API keeps a valid registration.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mActivity, Constants.weChatAppKey, true);
        // 将应用的appId注册到微信
        api.registerApp(Constants.weChatAppKey);
        //监听微信启动广播，重新注册到微信
        mActivity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(Constants.weChatAppKey);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @JavascriptInterface
    public void aliLogin(final String authInfo){
        // authV2 blocks until the user finishes, so it runs on a new thread. Only a non-empty
        // "result" value is forwarded as platform 2, and loadJsThirdLoginInfo moves the script
        // back to the main thread.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(mActivity);
                Map<String, String> result = authTask.authV2(authInfo, true);
                // 授权返回的信息
                String authResult = result.get("result");

                if(authResult != null && authResult.length() > 0) {
                    loadJsThirdLoginInfo(2,authResult);
                }
            }
        };
        // 启动线程
        new Thread(authRunnable).start();
    }

    @JavascriptInterface
    public void aliLogin(final String app_id, final String pid, final String sign){
        // Builds the auth info string from fixed fields plus the page's app_id, pid and sign,
        // inserted exactly as given, then delegates to the single-argument aliLogin.
        String params = "apiname=com.alipay.account.auth&app_id="+app_id+"&app_name=mc&auth_type=AUTHACCOUNT" +
                "&biz_type=openservice&method=alipay.open.auth.sdk.code.get" +
                "&pid="+pid+"&product_id=APP_FAST_LOGIN&scope=kuaijie" +
                "&sign_type=RSA2&target_id=20141225xxxx&sign="+sign;
        aliLogin(params);
    }

    @JavascriptInterface
    public void sinaLogin(){

    }

    @JavascriptInterface
    public void qqLogin(){
        // Shared listener: a completed fetch sends the profile JSON to the page as platform 3,
        // while errors and cancels show toasts.
        final UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Gson gson = new Gson();
                String json = gson.toJson(map);
                loadJsThirdLoginInfo(3,json);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(context, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();

            }
        };

        UMShareAPI shareAPI = UMShareAPI.get(context);
        // If QQ is already authorized, the stored auth is deleted first so the user authorizes
        // again. If that delete fails or is cancelled, no profile fetch follows.
        if (shareAPI.isAuthorize(mActivity, SHARE_MEDIA.QQ)){
            shareAPI.deleteOauth(mActivity, SHARE_MEDIA.QQ, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    shareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, umAuthListener);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        }else {
            shareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, umAuthListener);
        }

    }

    @JavascriptInterface
    public void tikTokLogin(){
        // Moved to the main looper before callDouyinLogin builds the SDK request and may show a
        // toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callDouyinLogin();
            }
        });
    }

    /**
     * Waits 1000 ms before flushing cookies, so cookies set by the login response are persisted.
     * API levels below 21 use CookieSyncManager.sync, and later ones use flush.
     */
    @JavascriptInterface
    public void loginSuccess(){
        //延迟持久化cookie
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            }
        },1000);
    }

    @JavascriptInterface
    public void jump(String url){
        // Acts only when offline; the url argument is not read. When online, the page navigates on
        // its own.
        if (! isNetWorkAvailable(context)){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WebViewClient client = mWebView.getWebViewClient();
                    // Matches only the exact MyWebViewClient class, so a subclass would not get
                    // the error page. -1 is the error code passed to showErrorPage.
                    if (client.getClass().equals(MyWebViewClient.class)){
                        MyWebViewClient myWebViewClient = (MyWebViewClient) client;
                        myWebViewClient.showErrorPage(mWebView,-1);
                    }
                }
            });
        }
    }

    public boolean isNetWorkAvailable(Context context)
    {
        // No active network gives null, which counts as unavailable.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    @JavascriptInterface
    public String deviceId(){
        // Returns DeviceUtils' identifier directly, with no permission request here;
        // devicePermission asks for phone state separately.
        return DeviceUtils.getDeviceId(context);
    }

    @JavascriptInterface
    public void devicePermission(){
        // Unlike most requests in this class, this one reports both outcomes: state 1 when granted
        // and 0 when denied, under the device-id type.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.READ_PHONE_STATE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeDeviceId,1);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeDeviceId, 0);
                    }
                })
                .start();
    }

    @JavascriptInterface
    public void openLive(final String pushUrl,final String infoUrl){
        // Needs both camera and microphone. A denial is reported under the camera type only.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.CAMERA, Permission.RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        new LiveOpener().openLiveRoom(mActivity,pushUrl,infoUrl);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeCamera,0);
                    }
                })
                .start();
    }

    //腾讯刷脸
    @JavascriptInterface
    public void face(String jsonString){
        // The page supplies the signed verification fields as JSON in FaceBean form. Verification
        // uses the ACT mode, and results reach the page as faceResult(1) or faceResult(0).
        FaceBean bean = (FaceBean)JsonUtils.toBean(jsonString,FaceBean.class);
        Bundle bundle = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                bean.getFaceId(),
                bean.getOrderNo(),
                bean.getAppid(),
                bean.getApiVersion(),
                bean.getNonceStr(),
                bean.getUserId(),
                bean.getSign(),
                FaceVerifyStatus.Mode.ACT, //ACT(活体)
                bean.getKeyLicence()
        );
        // The SDK reads these options from the bundle by key: light colour mode, comparison
        // against an ID card, no video upload or check, and closed eyes allowed.
        bundle.putSerializable("inputData", inputData);
        bundle.putString("colorMode", "white"); //设置界面模式 如: black 或 white
        bundle.putString("compareType", "idCard");
        bundle.putBoolean("videoUpload", false);
        bundle.putBoolean("videoCheck", false); //视频校验开关
        bundle.putBoolean("enableCloseEyes", true);
        // Verification can start only after the SDK login succeeds. Both a login failure and a
        // failed verification send faceResult(0) plus a toast with the reason.
        WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(context, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult faceVerifyResult) {
                        if(faceVerifyResult.isSuccess()){
                            loadJsResult("javascript:faceResult(1)");
                        }else{
                            loadJsResult("javascript:faceResult(0)");
                            ToastUtils.showToast(context,faceVerifyResult.getError().getReason());
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                loadJsResult("javascript:faceResult(0)");
                ToastUtils.showToast(context,error.getReason());
            }
        });
    }

    /**
     * After the storage permissions are granted, every URL is fetched in its own request into the
     * public Download directory. Video downloads report progress and an end result to the page;
     * images only show a toast and trigger a media scan.
     */
    private void downFile(final String[] urls, final boolean isVideo){
        AndPermission.with(context)
                .runtime()
                .permission(
                        Permission.READ_EXTERNAL_STORAGE,
                        Permission.WRITE_EXTERNAL_STORAGE
                )
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // mkdirs is needed because the file callback writes into this directory
                        // and fails if it does not exist.
                        final File destDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
                        if(!destDir.exists()){ //判断文件目录是否存在
                            destDir.mkdirs();
                        }
                        for (final String url : urls){
                            String imgName = url.substring(url.lastIndexOf("/"));
                            final String imgPath = destDir.getPath()+imgName;
                            // The same name is given to FileCallBack, so the saved file matches
                            // imgPath.
                            OkHttpUtils.get().url(url).build().execute(new FileCallBack(destDir.getPath(),imgName) {
                                @Override
                                public void inProgress(float progress, long total, int id) {
                                    // A fraction of exactly 1.0 counts as finished and sends the
                                    // result with the path. Smaller fractions go through the
                                    // throttled progress report.
                                    if (isVideo){
                                        if (progress == 1.0f){
                                            doVideoDownResult(url,imgPath,"");
                                        }else{
                                            doVideoProgress(url,progress);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    if (isVideo){
                                        doVideoDownResult(url,"",e.getLocalizedMessage());
                                    }
                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    // The null check guards the toast and broadcast, which both
                                    // need a context.
                                    if (context == null){
                                        return;
                                    }
                                    ToastUtils.showToast(context,"下载完成");
                                    // The scan broadcast makes the saved file visible to gallery
                                    // apps.
                                    Uri localUri = Uri.fromFile(response);
                                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                                    context.sendBroadcast(localIntent);

                                }
                            });
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypePhoto,0);
                        // For a video, the denial also ends the page's download flow with an error
                        // result for the only URL.
                        if (isVideo){
                            doVideoDownResult(urls[0],"","无权限");
                        }
                    }
                })
                .start();
    }

    /**
     * Resetting currentProgress lets the next video's first report pass the throttle.
     */
    private void doVideoDownResult(String url, String imgPath, String error) {
        // 下载结束，重置进度以便下次下载重新上报
        currentProgress = 0;
        // The URL and path are placed inside single quotes as given; only the error text goes
        // through jsString.
        String result = "javascript:downVideoResult('"+url+"','"+imgPath+"',"+jsString(error)+")";
        loadJsResult(result);
    }

    /**
     * Reports only when progress has risen more than 0.01 above the last value sent. For example,
     * after 0.30 a report of 0.305 is skipped, while 0.32 is sent and becomes the new baseline.
     */
    private void doVideoProgress(String url, float progress){
        Log.e("videoDown:progress",""+progress);
        if (progress - currentProgress > 0.01){
            String result = "javascript:downVideoProgress('"+url+"',"+progress+")";
            loadJsResult(result);
            currentProgress = progress;
        }
    }

    @JavascriptInterface
    public void startRecord(){
        // The flag is cleared first so that, in the denial callback, it shows whether the grant
        // already ran.
        mHasPermission = false;
        AndPermission.with(context)
                .runtime()
                .permission(
                        Permission.RECORD_AUDIO,
                        Permission.READ_EXTERNAL_STORAGE,
                        Permission.WRITE_EXTERNAL_STORAGE
                )
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        mHasPermission = true;
                        doRecord();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The error goes to recordError only if the grant callback has not set the
                        // flag.
                        if (!mHasPermission){
                            loadJsResult("javascript:recordError('请打开录音权限/文件存储权限')");
                        }
                    }
                })
                .start();
    }

    @JavascriptInterface
    public void cancleRecord(){
        // Stops without exporting. The file stays on disk until the next doRecord deletes it.
        doStop();
    }

    /**语音转base64***/
    @JavascriptInterface
    public void stopRecord(){
        // Stops before reading, so the recorder has finished writing the file. Base64 with NO_WRAP
        // contains no quotes or line breaks, so it fits between single quotes.
        doStop();
        loadJsResult("javascript:finishRecord('"+recordFileToBase64()+"')");
    }

    @JavascriptInterface
    public void shortVideoRecord(String uploadParam) {
        // Starts the recorder activity with the upload info URL. The static finish listener is
        // replaced on every call, so only the latest request receives the result.
        AlivcRecordInputParam recorderParam = new AlivcRecordInputParam.Builder()
                .setInfoUrl(uploadParam)
                .build();
        AlivcSvideoRecordActivity.startRecord(context, recorderParam);
        AlivcSvideoRecordActivity.sFinishListener = new AlivcSvideoRecordActivity.RecordFinishActivityListener() {
            @Override
            public void recordDidFinish(String path,Activity activity,Activity secondActivity) {
                // Collapses double slashes in the returned path before uploading it as type 1.
                String videoPath = path.replace("//","/");
                mUploadHelper = new UploadHelper();
                mUploadHelper.setType(1);
                mUploadHelper.startUpload(secondActivity,videoPath);
                // The upload result is a ready script. Loading it and finishing both recorder
                // activities returns the user to the page.
                UploadHelper.sResult = new UploadHelper.UploadInterface() {
                    @Override
                    public void uploadResult(String js, int type) {
                            mWebView.loadUrl(js);
                            activity.finish();
                            secondActivity.finish();
                    }
                };
            }
        };
    }

    /**
     * Deletes the previous recording, names a new .aac file from the local time in the pattern
     * yyyyMMdd_HHmmss under a Record directory, and starts capturing from the microphone. Failures
     * are only logged.
     */
    public void doRecord(){
        /**删除上次录音文件*/
        if (mCurrentRecorderPath != null && mCurrentRecorderPath.length() > 0){
            // Only one recording is kept on disk; the previous file is removed before a new one
            // starts.
            File f = new File(mCurrentRecorderPath);
            if (f.exists()){
                f.delete();
            }
        }
        /***生成新文件录音文件*/
        String newName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".aac";
        final File destDir = new File(Environment.getExternalStorageDirectory(), "Record");
        if(!destDir.exists()){ //判断文件目录是否存在
            destDir.mkdirs();
        }
        // This path is what stopRecord later reads for the base64 export.
        mCurrentRecorderPath = destDir.getPath()+"/"+newName;
        /**开始录音*/
        if(mMediaRecorder==null){
            // A recorder is reused only while doStop has not cleared it; after a stop, a new
            // instance is built here.
            mMediaRecorder=new MediaRecorder();
        }
        //第一步：设置麦克风
        try {
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start. Calling them out of order throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //第二步：设置文件输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //第三步：录音文件编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //第四步：设置文件输出目录
            mMediaRecorder.setOutputFile(mCurrentRecorderPath);
            /* 准备、开始*/
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            Log.i("failed!",e.getMessage());
        } catch (IOException e) {
            Log.i("failed!",e.getMessage());
        }
    }

    /**
     * Synchronized so that cancel and stop calls arriving together cannot both release the
     * recorder. A null recorder means nothing is recording, and the method returns.
     */
    private synchronized void doStop() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            // stop throws RuntimeException when no valid audio was captured, for example if stop
            // comes right after start.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            // The failure path resets and then releases, and both paths leave the field null so
            // the next doRecord builds a new recorder.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**语音文件转base64*/
    private String recordFileToBase64(){
        // Reads the whole recording into memory and returns it as unwrapped base64. If the file is
        // missing or a read fails, the trace is printed and null is returned.
        File file = new File(mCurrentRecorderPath);
        InputStream inputStream = null;
        String strBase64 = null;
        try {
            inputStream = new FileInputStream(file);
            // Sizes the buffer from available() and encodes only the bytes the single read
            // returned.
            byte[] bytes = new byte[inputStream.available()];
            int length = inputStream.read(bytes);
            strBase64 = Base64.encodeToString(bytes,0,length,Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strBase64;
    }

    /**
     * 抖音登录
     */
    private Boolean callDouyinLogin(){
        // The static result callback is set before authorize, so the entry activity can pass the
        // granted code to requestDouyinInfoCode.
        DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create(mActivity);
        Authorization.Request request = new Authorization.Request();
        // 用户授权
        request.scope = "user_info";
        // 自定义登录回调页
        request.callerLocalEntry = Constants.sDouyinActivityName;
        // 进行授权的回调
        DouYinEntryActivity.sResultCall = (String code)->requestDouyinInfoCode(code);
        // Returns the SDK's authorize result when the app is installed. Otherwise a toast is shown
        // and false is returned.
        if (douyinOpenApi.isAppInstalled()){
            // 已下载，调用sdk
            return douyinOpenApi.authorize(request);
        }else {
            // 未下载
            Toast.makeText(mActivity,"未安装抖音", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    //请求token
    private void requestDouyinInfoCode(String code){
        // Exchanges the authorization code for a token with the app's key and secret, then
        // requests the user's info with the returned open_id and access token.
        String url = "https://open.douyin.com/oauth/access_token/?client_key=" + Constants.shareDouyinKey
                + "&client_secret=" + Constants.shareDouyinSecret
                + "&code=" + code
                + "&grant_type=authorization_code";
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.httpGetRequest(url, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String t) {
                TokenResponseBean responseBean = (TokenResponseBean) JsonUtils.toBean(t,TokenResponseBean.class);
                // A response without open_id or access_token ends the flow silently, and the page
                // receives nothing.
                if (responseBean.data.open_id == null || responseBean.data.access_token == null ){
                    return;
                }
                //user_info scope需要用到
                String url = "https://open.douyin.com/oauth/userinfo/?open_id=" + responseBean.data.open_id
                        + "&access_token=" + responseBean.data.access_token;
                // The second request is chained inside the first callback because it needs both
                // values from the token response.
                requestDouyinInfoUrl(url);
            }

            @Override
            public void onError(int code, String s) {
                Toast.makeText(mActivity,"token获取失败"+s, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    //请求用户信息
    private void requestDouyinInfoUrl(String infoUrl){
        // The raw user-info body is sent to the page as platform 4, with no parsing. Errors show a
        // toast, and a transport failure is ignored.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.httpGetRequest(infoUrl, new HttpUtils.ApiCallback<String>() {
            @Override
            public void onSuccess(String t) {
                loadJsThirdLoginInfo(4,t);
            }

            @Override
            public void onError(int code, String s) {
                Toast.makeText(mActivity,"info获取失败"+s, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    //高德GPS 导航
    @JavascriptInterface
    public void startGPSNavi(int driveType,double startLat,double startLng,double endLat,double endLng,int theme,String gpsInfoUrl) {
        // The info URL is stored in a static field that MapNavigationActivity reads.
        MapNavigationActivity.mGpsInfoUrl = gpsInfoUrl;
        Poi start = new Poi("", new LatLng(startLat, startLng), null);
        Poi end = new Poi("", new LatLng(endLat, endLng), null);
        // driveType 1 is driving, 2 walking, 3 riding; any other value keeps driving. Both end
        // points are unnamed POIs built from the given coordinates.
        AmapNaviType navType = AmapNaviType.DRIVER;
        if (driveType == 1){
            navType = AmapNaviType.DRIVER;
        }else if (driveType == 2){
            navType = AmapNaviType.WALK;
        }else if (driveType == 3){
            navType = AmapNaviType.RIDE;
        }
        // No waypoints are passed (null), and the page type opens navigation directly rather than
        // route planning.
        final AmapNaviParams amapNaviParams = new AmapNaviParams(start, null, end, navType, AmapPageType.NAVI);
        amapNaviParams.setShowExitNaviDialog(false);
        // theme 1 selects the dark theme, and any other value the light one.
        if (theme == 1){
            amapNaviParams.setTheme(AmapNaviTheme.BLACK);
        }else {
            amapNaviParams.setTheme(AmapNaviTheme.WHITE);
        }

        //设置为false则中间摇杆图标不会显示
        amapNaviParams.setSecondActionVisible(false);

        //启动组件
        AmapNaviPage.getInstance().showRouteActivity(context.getApplicationContext(),
                amapNaviParams, this, MapNavigationActivity.class);

    }

    //退出导航页面
    @JavascriptInterface
    public void stopGPSNavi(){
        // Closes the navigation page. onExitPage then flushes the buffered fixes and calls
        // naviFinish.
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    //登录音视频通话
    @JavascriptInterface
    public void loginWithUser(final String userId){
        // Does nothing unless Constants.openRTC is set. After a successful login, the call service
        // is started so incoming calls can be handled; a failed login is ignored.
        if(Constants.openRTC){
            ProfileManager.getInstance().login(userId, null, new ProfileManager.ActionCallback() {
                @Override
                public void onSuccess() {
                    //启动通话服务
                    CallService.start(mActivity);
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            });
        }
    }

    //退出音视频通话登录
    @JavascriptInterface
    public void logout(){
        // Mirrors loginWithUser: the call service is stopped only after a successful logout.
        if(Constants.openRTC){
            ProfileManager.getInstance().logout(new ProfileManager.ActionCallback() {
                @Override
                public void onSuccess() {
                    CallService.stop(mActivity);
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            });
        }
    }

    //视频通话
    @JavascriptInterface
    public void videoCall(String jsonString){
        // Needs camera and microphone before placing a video call (type 2). jsonString is the
        // callee list.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.CAMERA, Permission.RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startCallSomeones(2,jsonString);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeCamera,0);
                    }
                })
                .start();
    }

    //语音通话
    @JavascriptInterface
    public void audioCall(String jsonString){
        // Needs only the microphone. A denial is still reported under the camera permission type.
        AndPermission.with(context)
                .runtime()
                .permission(Permission.RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startCallSomeones(1,jsonString);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loadJsPermissionResult(Constants.permissionResultTypeCamera,0);
                    }
                })
                .start();
    }

    //启动通话
    private void startCallSomeones(int callType,String jsonString){
        // Records every participant, the current user included, before parsing the callee list
        // again for the call screen.
        addConnectAllUsers(jsonString);
        Gson gson = new Gson();
        // jsonString must be a JSON array of JsUserModel objects.
        Type type = new TypeToken<ArrayList<JsUserModel>>(){}.getType();
        ArrayList<JsUserModel> connectUsers = gson.fromJson(jsonString,type);

        // callType 2 opens the video screen; any other value opens the audio screen.
        if(callType == 2){
            //视频通话拨打窗口
            TRTCVideoCallActivity.UserInfo userInfo = new TRTCVideoCallActivity.UserInfo();
            userInfo.userId = ProfileManager.getInstance().getUserId();
            userInfo.userAvatar = ProfileManager.getInstance().getUserModel().userAvatar;
            userInfo.userName = ProfileManager.getInstance().getUserModel().userName;
            List<TRTCVideoCallActivity.UserInfo> invitedUsers = new ArrayList<>();
            // The toast label uses the first callee's name, plus a suffix when there are more. For
            // example, [A, B, C] gives "A...等人", and a single callee gives "A".
            String userNames = "";
            for(JsUserModel userModel:connectUsers){
                TRTCVideoCallActivity.UserInfo model = new TRTCVideoCallActivity.UserInfo();
                model.userId = userModel.id;
                model.userAvatar = userModel.avatar;
                model.userName = userModel.userName;
                invitedUsers.add(model);
                if(userNames.length()==0){
                    userNames = model.userName;
                    if(connectUsers.size()>1){
                        userNames += "...等人";
                    }
                }
            }
            com.blankj.utilcode.util.ToastUtils.showShort("视频呼叫:"+userNames);

            TRTCVideoCallActivity.startCallSomeone(mActivity,userInfo,invitedUsers);
            // The static status callback forwards each integer status the call screen reports to
            // videoCallStatus. A later call replaces it.
            TRTCVideoCallActivity.callInterface = integer -> {
                //需要回调JS
                loadJsResult("javascript:videoCallStatus("+integer+")");
            };
        }else{
            //音频通话拨打窗口
            TRTCAudioCallActivity.UserInfo userInfo = new TRTCAudioCallActivity.UserInfo();
            userInfo.userId =  ProfileManager.getInstance().getUserModel().userId;
            userInfo.userAvatar =  ProfileManager.getInstance().getUserModel().userAvatar;
            userInfo.userName =  ProfileManager.getInstance().getUserModel().userName;
            List<TRTCAudioCallActivity.UserInfo> invitedUsers = new ArrayList<>();
            String userNames = "";
            for(JsUserModel userModel:connectUsers){
                TRTCAudioCallActivity.UserInfo model = new TRTCAudioCallActivity.UserInfo();
                model.userId = userModel.id;
                model.userAvatar = userModel.avatar;
                model.userName = userModel.userName;
                invitedUsers.add(model);
                if(userNames.length()==0){
                    userNames = model.userName;
                    if(connectUsers.size()>1){
                        userNames += "...等人";
                    }
                }
            }
            com.blankj.utilcode.util.ToastUtils.showShort("语音呼叫:"+userNames);

            TRTCAudioCallActivity.startCallSomeone(mActivity,userInfo,invitedUsers);
            // Same forwarding for audio calls, to audioCallStatus.
            TRTCAudioCallActivity.callInterface = integer -> {
                //需要回调JS
                loadJsResult("javascript:audioCallStatus("+integer+")");
            };
        }
    }

    /**
     * Parses the callee list, appends the current user from ProfileManager and stores the whole
     * list as JSON with setOtherData.
     */
    private void addConnectAllUsers(String jsonString){
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<JsUserModel>>(){}.getType();
        ArrayList<JsUserModel> connectUsers = gson.fromJson(jsonString,type);
        JsUserModel user = new JsUserModel();
        user.id = ProfileManager.getInstance().getUserId();
        user.userName = ProfileManager.getInstance().getUserModel().userName;
        user.avatar = ProfileManager.getInstance().getUserModel().userAvatar;
        connectUsers.add(user);
        ProfileManager.getInstance().setOtherData(gson.toJson(connectUsers));
    }

    @JavascriptInterface
    public int openApp(String packPageStr){
        // Returns 0 after starting the app's launcher activity and 1 when the package is not
        // installed.
        if(checkPackInfo(packPageStr)){
            Intent launchIntentForPackage = context.getPackageManager()
                    .getLaunchIntentForPackage(packPageStr);
            // NEW_TASK with RESET_TASK_IF_NEEDED brings the other app up in its own task.
            launchIntentForPackage
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntentForPackage);
            return 0;
        }else{
            //未安装
            return 1;
        }
    }

    //跳转微信小程序
    @JavascriptInterface
    public int callUpAndroid(String js) {
        // An empty or null argument returns 0. Any other argument returns 1 right away, before the
        // JSON is parsed on the main thread, so 1 only means the request was queued.
        if (TextUtils.isEmpty(js)) {
            return 0;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The page's JSON supplies appletId as the mini program's user name and url as
                    // its path; a missing key becomes an empty string through optString. Bad JSON
                    // is only logged.
                    JSONObject jsonObject = new JSONObject(js);
                    String appId = Constants.weChatAppKey;
                    IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = jsonObject.optString("appletId");//小程序的originID
                    req.path = jsonObject.optString("url");//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;//可选打开 开发版，体验版和正式版
                    iwxapi.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return 1;
    }
    /**
     * A NameNotFoundException leaves packageInfo null, so the result is false when the package is
     * not installed.
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = mActivity.getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    @Override
    public void onInitNaviFailure() {
        // Navigation start-up errors and route errors reach the page as naviError with a fixed
        // message.
        loadJsResult("javascript:naviError('初始化错误')");

    }

    @Override
    public void onGetNavigationText(String navigationText) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        // The first fix sets the flush clock. One fix in five is buffered, and the buffer is
        // flushed whenever more than 60,000 ms have passed since the last flush.
        long curTime = System.currentTimeMillis();
        if (mLastTime == 0){
            mLastTime = curTime;
        }

        // With the counter cycling 0 to 4, callbacks 1, 6, 11 and so on are stored.
        if (mLocalAddCount == 0){
            NavigationModel model = new NavigationModel();
            model.course = location.getBearing();
            model.speed = location.getSpeed();
            model.latitude = location.getCoord().getLatitude();
            model.longitude = location.getCoord().getLongitude();
            mLocalList.add(model);
        }

        // The wrap happens after the increment, so the count never reaches 5 when the next
        // callback checks it.
        mLocalAddCount++;

        if (mLocalAddCount == 5){
            mLocalAddCount = 0;
        }

        // For example, a fix arriving 60,001 ms after the last flush triggers postLocationData and
        // restarts the interval.
        if (curTime - mLastTime > 60*1000){
            mLastTime = curTime;
            postLocationData();
        }
    }

    @Override
    public void onArriveDestination(boolean start) {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // A failed route plan is reported with its own message; errorInfo is not passed on.
        loadJsResult("javascript:naviError('路线规划错误')");

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {
        // Sends any fixes still buffered before telling the page navigation has finished.
        postLocationData();
        loadJsResult("javascript:naviFinish()");

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    /**
     * Sends the buffer as a JSON array inside single quotes to naviPath. An empty buffer sends
     * nothing.
     */
    private void postLocationData(){
        Gson gson = new Gson();
        String json = gson.toJson(mLocalList);
        if (mLocalList.size()>0)
        {
            loadJsResult("javascript:naviPath('"+json+"')");
            // Clearing the buffer and the counter means the next navigation callback is stored and
            // starts a new batch.
            mLocalList.clear();
            mLocalAddCount = 0;
        }
    }
}
