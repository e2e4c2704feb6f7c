package com.torlalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.torlalio.main.InitData;
import com.torlalio.main.MainActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The app as it starts: MainActivity launched, the page's bridge taken from its WebView; real image decoding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected MainActivity activity;
    protected WebView web;
    protected InitData bridge;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        bridge = (InitData) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("ykAPP");
    }

    /** Runs the main looper until the condition holds (work on other threads answers through it). */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the supplier gives something, and returns that. */
    protected static <T> T awaitValue(Supplier<T> value) {
        List<T> got = new ArrayList<>();
        await(() -> got.add(value.get()) && got.get(got.size() - 1) != null);
        return got.get(got.size() - 1);
    }

    /** The script last handed to the page, once it is the one asked for. */
    protected String awaitPage(String prefix) {
        await(() -> web.getUrl() != null && web.getUrl().startsWith(prefix));
        return web.getUrl();
    }

    protected Intent awaitStarted() {
        return awaitValue(() -> shadowOf(activity).getNextStartedActivity());
    }

    protected void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** Plays the system's part when AndPermission asks: every permission is refused. */
    protected void deny() {
        Activity asking = Robolectric.buildActivity(BridgeActivity.class, awaitStarted()).setup().get();
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(1, asked, results);
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
