/*
 * With location denied, MainActivity starts a permission-request screen. The test launches that
 * screen from the recorded intent, answers every requested permission as denied, and expects a
 * toast, after which home finishes.
 */
package com.alnolia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alnolia.ui.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionTest extends Harness {
    @Test
    public void deniedLocationShowsAToastAndClosesHome() throws Exception {
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The request screen's class is read from the intent, so the test does not name it.
        Activity ask = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(main.isFinishing());
        // The result array needs one entry per requested permission, so its length follows the
        // request.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("请同意获取权限", toast());
        assertTrue(main.isFinishing());
    }
}
