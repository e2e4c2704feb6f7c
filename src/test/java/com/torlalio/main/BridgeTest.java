package com.torlalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.torlalio.AppTest;
import com.torlalio.util.DataStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;

/**
 * Calls InitData methods the page would call and checks their effects on the app: cache size and
 * clearing, stored and device ids, clipboard, dialer, opening other apps, cookie acceptance and
 * saving a base64 image. Permission-gated methods are first refused through deny and must report
 * configAuthSate with 0, then granted and repeated. Results are read from the shadow system
 * services, toasts, started intents and the scripts recorded by AppTest.
 */
public class BridgeTest extends AppTest {
    static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void cacheSizeAndClear() throws IOException {
        File dir = new File(activity.getCacheDir(), "smart_hr/sub");
        dir.mkdirs();
        // 1 MiB in smart_hr plus 512 KiB in its sub directory add up to the expected "1.5", so
        // nested files are counted.
        write(new File(dir.getParentFile(), "a"), 1024 * 1024);
        write(new File(dir, "b"), 512 * 1024);
        assertEquals("1.5", bridge.getCache());
        bridge.clearCache();
        assertEquals("0.0", bridge.getCache());
        // Clearing leaves smart_hr with no entries, the sub directory included.
        assertEquals(0, dir.getParentFile().list().length);
    }

    private static void write(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void storedAndDeviceIds() {
        // The application id is whatever is stored as "regId" in the DataStorage preferences.
        activity.getSharedPreferences(DataStorage.NAME, Context.MODE_PRIVATE).edit().putString("regId", "reg-7").commit();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        assertEquals("reg-7", bridge.getApplicationId());
        assertEquals("dev-1", bridge.deviceId());
    }

    @Test
    public void devicePermissionReportsTheState() {
        bridge.devicePermission();
        deny();
        // Code 4 is what devicePermission reports; the trailing 0 follows the refusal.
        assertEquals("javascript:configAuthSate(4,0)", awaitPage("javascript:configAuthSate"));
        grant(Manifest.permission.READ_PHONE_STATE);
        bridge.devicePermission();
        // The longer prefix makes the wait skip the earlier (4,0) report and hold until the
        // granted one arrives.
        assertEquals("javascript:configAuthSate(4,1)", awaitPage("javascript:configAuthSate(4,1"));
    }

    @Test
    public void copyAndSource() {
        bridge.copy("hello");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // getSource prints to standard output, so it is captured and restored around the call.
        System.setOut(new PrintStream(printed));
        bridge.getSource("<p>x</p>");
        System.setOut(out);
        assertTrue(printed.toString().contains("html:<p>x</p>"));
    }

    @Test
    public void phoneDialsOnceAllowed() {
        // An empty number starts no activity; a real one starts the dialer, not a direct call.
        bridge.phone("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        grant(Manifest.permission.CALL_PHONE);
        bridge.phone("10086");
        Intent dial = awaitStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void goTbOpensTaobaoOrItsMarketPage() {
        // Without the app installed the market page for its package opens; after install the same
        // URL is opened in that package.
        bridge.goTb("https://item.taobao.com/item.htm?id=1");
        assertEquals("market://details?id=com.taobao.taobao", awaitStarted().getDataString());
        install("com.taobao.taobao");
        bridge.goTb("https://item.taobao.com/item.htm?id=1");
        Intent open = awaitStarted();
        assertEquals("com.taobao.taobao", open.getPackage());
        assertEquals("https://item.taobao.com/item.htm?id=1", open.getDataString());
    }

    @Test
    public void openAppLaunchesInstalledApps() {
        // openApp returns 1 while the package has no launcher activity and 0 once one is
        // registered, which it then starts.
        assertEquals(1, bridge.openApp("com.other.app"));
        ComponentName main = new ComponentName("com.other.app", "com.other.app.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        assertEquals(0, bridge.openApp("com.other.app"));
        assertEquals(main, awaitStarted().getComponent());
    }

    @Test
    public void loginSuccessKeepsCookies() {
        android.webkit.CookieManager.getInstance().setAcceptCookie(false);
        bridge.loginSuccess();
        // A second of looper time passes first, so any posted or delayed step of loginSuccess has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(android.webkit.CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void downBase64ImageSavesPictures() {
        bridge.downBase64Image(PNG);
        // The refused storage request reports code 3 with 0.
        deny();
        assertEquals("javascript:configAuthSate(3,0)", awaitPage("javascript:configAuthSate"));
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.downBase64Image(PNG);
        // The success toast marks that the picture was written.
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(1, pictures.list().length);
        // Saving also broadcasts a media-scanner request for the new file.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // Undecodable base64 gives the failure toast and adds no file.
        bridge.downBase64Image("data:image/png;base64,@@@");
        await(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pictures.list().length > 1);
    }
}
