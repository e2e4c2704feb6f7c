/*
 * Drives PermissionUtils2 with a callback that records each array passed to onGranted and gives
 * fixed answers to the dialog questions. An ordinary permission that is already held is granted at
 * once. Otherwise it is requested from the system and granted when the result comes back. Overlay,
 * install-packages and write-settings count as special: they are checked through their own system
 * settings and, when missing, lead to those settings screens rather than a runtime request.
 */
package com.webank.mbank.permission_request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.torlalio.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils2Test extends AppTest {
    private final PermissionUtils2 utils = new PermissionUtils2();
    /**
     * Each onGranted call adds one entry, so the list size counts how often the utility reported a
     * grant.
     */
    private final List<String[]> granted = new ArrayList<>();
    private final PermissionUtils2.PermissionCallback callback = new PermissionUtils2.PermissionCallback() {
        @Override
        public void onGranted(String[] permissions) {
            granted.add(permissions);
        }

        @Override
        public boolean isDialogSuppressed(String[] permissions, int[] grantResults) {
            return false;
        }

        @Override
        public boolean showRationale(String[] permissions, int[] grantResults, PermissionUtils2.RationaleCallback c) {
            return true;
        }

        @Override
        public boolean showDenied(String[] permissions, int[] grantResults, PermissionUtils2.RationaleCallback c) {
            return true;
        }
    };

    @Test
    public void grantedAtOnceOrAskedFromTheSystem() {
        String[] camera = {Manifest.permission.CAMERA};
        grant(camera);
        // Camera is already held, so onGranted fires at once with that array and no system request
        // is made.
        utils.request(activity, 7, callback, camera);
        assertArrayEquals(camera, granted.get(0));

        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // RECORD_AUDIO is not held, so nothing is granted yet; the utility asks the system for
        // both permissions together.
        utils.request(activity, 8, callback, both);
        assertEquals(1, granted.size());
        assertArrayEquals(both, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A result with request code 8 and both entries granted produces the second onGranted,
        // carrying both permissions.
        utils.onRequestPermissionsResult(activity, 8, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(both, granted.get(1));
        // Empty result arrays, as Android sends when a request is cancelled, must not produce
        // another grant.
        utils.onRequestPermissionsResult(activity, 8, new String[0], new int[0]);
        assertEquals(2, granted.size());
    }

    @Test
    public void specialPermissionsGoToTheirSettingsPages() {
        String overlay = Manifest.permission.SYSTEM_ALERT_WINDOW;
        String install = Manifest.permission.REQUEST_INSTALL_PACKAGES;
        assertTrue(utils.isSpecialPermission(overlay) && utils.isSpecialPermission(install)
                && utils.isSpecialPermission(Manifest.permission.WRITE_SETTINGS));
        assertFalse(utils.isSpecialPermission(Manifest.permission.CAMERA));

        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // States follow PackageManager: -1 is denied and 0 granted, one entry for each permission,
        // in order.
        assertArrayEquals(new int[]{-1, -1}, utils.checkPermissionStates(activity, new String[]{overlay, install}));
        // A special permission that is missing returns false and opens its settings screen:
        // overlay goes to ACTION_MANAGE_OVERLAY_PERMISSION and install to
        // ACTION_MANAGE_UNKNOWN_APP_SOURCES.
        assertFalse(utils.requestSpecialPermission(activity, overlay));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(utils.requestSpecialPermission(activity, install));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertArrayEquals(new int[]{0, 0}, utils.checkPermissionStates(activity, new String[]{overlay, install}));
        // Once the settings allow them, the same calls return true; write-settings is also
        // expected to return true here.
        assertTrue(utils.requestSpecialPermission(activity, overlay));
        assertTrue(utils.requestSpecialPermission(activity, install));
        assertTrue(utils.requestSpecialPermission(activity, Manifest.permission.WRITE_SETTINGS));
    }
}
