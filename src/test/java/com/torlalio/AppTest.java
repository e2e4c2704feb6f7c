/*
 * Base for Robolectric tests that launch MainActivity and take out both its WebView and the bridge
 * object the page sees as "ykAPP". The app reaches the page by loading "javascript:" URLs, so
 * await runs the main looper one task at a time and records each new WebView URL into scripts;
 * awaitValue, awaitPage and awaitStarted build on it to wait for a value, a script or a started
 * intent. grant and deny play the system's part in permission prompts, and install registers a
 * package with the shadow package manager.
 */
package com.torlalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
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
import org.robolectric.shadows.ShadowLooper;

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
    /** The scripts handed to the page, in order. */
    protected final List<String> scripts = new ArrayList<>();

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setContentView gave the WebView as the only child of the content frame, so it is child
        // 0.
        web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow of the platform WebView behind the wrapper holds the interfaces added with
        // addJavascriptInterface.
        bridge = (InitData) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("ykAPP");
    }

    /** Runs the main looper until the condition holds, noting each script the page is handed. */
    protected void await(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // 1000 rounds with a 10 ms sleep each give at least about ten seconds before the timeout.
        for (int i = 0; i < 1000; i++) {
            noteScript();
            if (condition.getAsBoolean()) {
                return;
            }
            // Tasks run singly, with the URL checked after each, so a script loaded and then
            // replaced within one drain is still recorded.
            while (!main.isIdle()) {
                main.runOneTask();
                noteScript();
            }
            sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private void noteScript() {
        String url = web.getUrl();
        // A URL equal to the last recorded one is skipped, so repeated polling does not record the
        // same script twice.
        if (url != null && (scripts.isEmpty() || !url.equals(scripts.get(scripts.size() - 1)))) {
            scripts.add(url);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the supplier gives something, and returns that. */
    @SuppressWarnings("unchecked")
    protected <T> T awaitValue(Supplier<T> value) {
        Object[] got = new Object[1];
        // The array carries the value out of the lambda; null means keep waiting.
        await(() -> (got[0] = value.get()) != null);
        return (T) got[0];
    }

    /** The latest script handed to the page that starts with the prefix, once there is one. */
    protected String awaitPage(String prefix) {
        return awaitValue(() -> {
            // Searched newest first, so an earlier match of the same prefix does not satisfy a
            // later wait.
            for (int i = scripts.size() - 1; i >= 0; i--) {
                if (scripts.get(i).startsWith(prefix)) {
                    return scripts.get(i);
                }
            }
            return null;
        });
    }

    protected Intent awaitStarted() {
        return awaitValue(() -> shadowOf(activity).getNextStartedActivity());
    }

    protected void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** Plays the system's part when AndPermission asks: every permission is refused. */
    protected void deny() {
        Intent request = awaitValue(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Intents to anything but BridgeActivity are taken off the queue and discarded while
            // waiting.
            return started != null && new ComponentName(activity, BridgeActivity.class).equals(started.getComponent())
                    ? started : null;
        });
        Activity asking = Robolectric.buildActivity(BridgeActivity.class, request).setup().get();
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied, which is how the app's refusal path is
        // reached.
        asking.onRequestPermissionsResult(1, asked, results);
        // Drains the intents the prompt activity started so they don't reach later waits.
        while (shadowOf(asking).getNextStartedActivity() != null) {
            // the system's permission screen, played above
        }
    }

    /**
     * Installs a bare package so package lookups for that name succeed.
     */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
