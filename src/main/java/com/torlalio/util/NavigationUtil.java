/*
 * Starts driving directions to a coordinate in one of three map apps. Each method builds that
 * app's URI and sends ACTION_VIEW restricted to the app's package; isAvilible reports whether a
 * package is installed.
 */
package com.torlalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

public class NavigationUtil {

    /**应用是否已安装*/
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToGaoDeMap(Activity activity, LatLng latLng) {
        // Coordinates use Java's default double formatting, so 39.9 and 116.4 give
        // dlat=39.9&dlon=116.4.
        open(activity, "com.autonavi.minimap", "amapuri://route/plan/?sourceApplication=" + activity.getPackageName()
                + "&dlat=" + latLng.latitude + "&dlon=" + latLng.longitude + "&dev=0&t=0");
    }

    public static void goToBaiDuMap(Activity activity, LatLng latLng) {
        // "|" separates fields inside destination; coord_type declares the coordinates as GCJ-02,
        // and the destination name and the driving mode are fixed.
        open(activity, "com.baidu.BaiduMap", "baidumap://map/direction?destination=latlng:" + latLng.latitude + ","
                + latLng.longitude + "|name:终点&coord_type=gcj02&mode=driving");
    }

    public static void goGugeMap(Activity activity, LatLng latLng) {
        open(activity, "com.google.android.apps.maps", "google.navigation:q=" + latLng.latitude + "," + latLng.longitude);
    }

    private static void open(Activity activity, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // With the package set, startActivity throws ActivityNotFoundException when that app is
        // not installed, so isAvilible is the check to make first.
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}
