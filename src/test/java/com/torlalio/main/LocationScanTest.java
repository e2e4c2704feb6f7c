package com.torlalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torlalio.AppTest;
import com.torlalio.camera.ScanCaptureActivity;
import com.torlalio.map.MapNavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class LocationScanTest extends AppTest {

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(120.5);
        location.setSpeed(3f);
        location.setBearing(90f);
        location.setTime(1000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void getCoorSendsOneFix() {
        bridge.getCoor();
        deny();
        awaitPage("javascript:configAuthSate(1,0)");
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        bridge.getCoor();
        await(() -> "定位获取失败".equals(ShadowToast.getTextOfLatestToast()));
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        bridge.getCoor();
        await(() -> !locations().getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        locations().simulateLocation(fix(30.25));
        assertEquals("javascript:setCoor(30.25,120.5,3.0,90.0,1000)", awaitPage("javascript:setCoor"));
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31));
        bridge.getCoor();
        awaitPage("javascript:setCoor(31.0,");
    }

    @Test
    public void continuousLocationRunsUntilStopped() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.continuousLocation(5);
        await(() -> !locations().getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(5000, locations().getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        locations().simulateLocation(fix(31));
        awaitPage("javascript:setCoor(31.0,");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        locations().simulateLocation(fix(32));
        awaitPage("javascript:setCoor(32.0,");
        bridge.stopContinuousLocation();
        assertTrue(locations().getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void getLatitudeLongitudeOpensAMapApp() {
        bridge.getLatitudeLongitude(30.1, 120.2);
        assertEquals("market://details?id=com.autonavi.minimap", awaitStarted().getDataString());
        install("com.autonavi.minimap");
        bridge.getLatitudeLongitude(30.1, 120.2);
        Intent gaode = awaitStarted();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        assertTrue(gaode.getDataString().contains("dlat=30.1&dlon=120.2"));
        install("com.baidu.BaiduMap");
        bridge.getLatitudeLongitude(30.1, 120.2);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent baidu = awaitStarted();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertTrue(baidu.getDataString().contains("latlng:30.1,120.2"));
    }

    @Test
    public void startGPSNaviHandsTheGpsInfoUrlOn() {
        bridge.startGPSNavi(2, 30.1, 120.2, 30.3, 120.4, 1, "http://m.example/gps");
        assertEquals("http://m.example/gps", MapNavigationActivity.mGpsInfoUrl);
        bridge.stopGPSNavi();
    }

    private static AMapNaviLocation naviFix(double latitude) {
        AMapNaviLocation location = new AMapNaviLocation();
        location.setCoord(new NaviLatLng(latitude, 120.0));
        location.setSpeed(10f);
        location.setBearing(45f);
        return location;
    }

    @Test
    public void navigationPathReachesThePage() throws Exception {
        for (int i = 0; i < 6; i++) {
            bridge.onLocationChange(naviFix(30 + i));
        }
        Field lastTime = InitData.class.getDeclaredField("mLastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(bridge, System.currentTimeMillis() - 61 * 1000);
        bridge.onLocationChange(naviFix(40));
        assertEquals("javascript:naviPath('[{\"course\":45.0,\"speed\":10.0,\"latitude\":30.0,\"longitude\":120.0},"
                + "{\"course\":45.0,\"speed\":10.0,\"latitude\":35.0,\"longitude\":120.0}]')", awaitPage("javascript:naviPath"));
        bridge.onLocationChange(naviFix(50));
        bridge.onExitPage(0);
        awaitPage("javascript:naviFinish()");
        assertTrue(scripts.get(scripts.size() - 2).contains("\"latitude\":50.0"));
        bridge.onInitNaviFailure();
        awaitPage("javascript:naviError('初始化错误')");
        bridge.onCalculateRouteFailure(3);
        awaitPage("javascript:naviError('路线规划错误')");
    }

    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        int[] pixels = new int[120 * 120];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 120, i / 120) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888);
    }

    private Intent scanPicture(Bitmap picture) {
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScanCaptureActivity scanner = Robolectric.buildActivity(ScanCaptureActivity.class, scan).setup().get();
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(scanner.isFinishing());
        if (shadowOf(scanner).getResultCode() == Activity.RESULT_OK) {
            shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        }
        return shadowOf(scanner).getResultIntent();
    }

    @Test
    public void scanReadsTheCodeInThePicture() throws Exception {
        grant(Manifest.permission.CAMERA);
        bridge.scan();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(1024, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        scanPicture(qrCode("https://m.example/s/it's"));
        assertEquals("javascript:scanResult(\"https://m.example/s/it\\u0027s\")", awaitPage("javascript:scanResult"));
        bridge.scan();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertNull(scanPicture(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        bridge.scan();
        deny();
        awaitPage("javascript:configAuthSate(2,0)");
    }
}
