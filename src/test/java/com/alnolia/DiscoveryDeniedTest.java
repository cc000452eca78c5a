package com.alnolia;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnolia.ui.MainActivity;
import com.amap.api.maps2d.MapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a sandbox of its own (its Config differs from the other tests'): AMap's location SDK keeps
 * process-wide state that Robolectric's reset between tests leaves stale, after which a missing
 * permission is never reported. A fresh sandbox is a freshly started app; it runs no server.
 */
@Config(instrumentedPackages = "com.amap.api.location")
public class DiscoveryDeniedTest extends Harness {
    @Before
    @Override
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void withoutTheLocationPermissionTheFixFailsWithItsCodeAndALaterFixStillSetsUpTheMap() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor("the failed fix", () -> toast() != null && toast().startsWith("定位服务失败：12"));

        Fragment nearby = FragmentManager.findFragment(main.findViewById(R.id.mvMap));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        locateUntil(() -> ReflectionHelpers.getField(nearby, "mMap") != null);
        assertEquals(17f, ((MapView) main.findViewById(R.id.mvMap)).getMap().getCameraPosition().zoom, 0f);
    }
}
