/*
 * Drives the nearby tab of MainActivity under Robolectric. The first test feeds GPS fixes until
 * the exhibition list fills, then checks the map camera, the markers against the card order, the
 * info window, the re-centre button, opening details and DiscoveryAdapter.update. The second test
 * destroys the activity while its location client runs, then forces a feed pull so the late
 * network answer arrives with no live screen.
 */
package com.alnolia;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnolia.ui.DetailsActivity;
import com.alnolia.ui.MainActivity;
import com.alnolia.ui.child.ui.main.adapter.DiscoveryAdapter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DiscoveryTest extends Harness {
    @Test
    public void nearbyCentresOnTheFixWithAMarkerAndACardPerExhibitionNearestFirst() {
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.tlTabs)).getTabAt(3).select();
        // The fragment is found through the map view it owns, so no fragment tag is needed;
        // requireView throws if that fragment has no view yet.
        View page = FragmentManager.findFragment(main.findViewById(R.id.mvMap)).requireView();
        View list = page.findViewById(R.id.rvFeed);
        MapView mapView = page.findViewById(R.id.mvMap);
        // rows returns 0 while the adapter is null, so this keeps feeding fixes until the first
        // non-empty list, or gives up after 40 fixes.
        locateUntil(() -> rows(list) > 0);
        AMap map = mapView.getMap();
        LatLng fix = map.getCameraPosition().target;
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
        // calculateLineDistance gives metres, so the camera must sit within 1 km of the fix that
        // locateUntil fed in.
        assertTrue("centred on the fix", AMapUtils.calculateLineDistance(fix, new LatLng(31.2304, 121.4737)) < 1000);
        assertEquals(8, rows(list));

        // Zooming out to 10 is meant to bring all eight markers into the visible area that
        // getMapScreenMarkers reads.
        map.moveCamera(CameraUpdateFactory.zoomTo(10));
        Map<String, Marker> markers = new HashMap<>();
        // Markers are keyed by snippet, which the loop below looks up by card title; markers
        // without a snippet are skipped and repeats overwrite, so the wait ends only with eight
        // distinct snippets.
        waitFor("8 markers", () -> {
            for (Marker m : map.getMapScreenMarkers()) if (m.getSnippet() != null) markers.put(m.getSnippet(), m);
            return markers.size() == 8;
        });
        float last = 0;
        // Each card's distance from the fix must be at least the previous card's, so the list is
        // in non-decreasing distance; last starts at 0, so card 0 passes at any distance.
        for (int i = 0; i < 8; i++) {
            String title = text(row(list, i), R.id.tv_item_fm_e_s_title);
            float d = AMapUtils.calculateLineDistance(fix, markers.get(title).getPosition());
            assertTrue(title + " is nearer than the card before", d >= last);
            last = d;
        }
        assertEquals("浦江美术馆 | 2025.01.01~2028.12.31", text(row(list, 0), R.id.tv_item_fm_e_s_address));
        assertEquals("闵行自然博物馆 | 常设展", text(row(list, 7), R.id.tv_item_fm_e_s_address));
        markers.get("光影之间：印象派风景画展").showInfoWindow();
        // The info window's views are searched inside the MapView, so the wait polls until
        // tvAddress appears there.
        waitFor("the info window", () -> mapView.findViewById(R.id.tvAddress) != null);
        assertEquals("上海市黄浦区人民大道188号", text(mapView, R.id.tvAddress));
        assertEquals("光影之间：印象派风景画展", text(mapView, R.id.tvName));

        // Moving the camera about 0.1° from the fix puts it well over 1 km away; the location
        // button must then bring it back within 10 m.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.1, 121.3)));
        waitFor("the move away", () -> distance(map, fix) > 1000);
        page.findViewById(R.id.ivLocation).performClick();
        waitFor("the fix again", () -> distance(map, fix) < 10);

        row(list, 0).performClick();
        assertEquals("0001202003031336", opened(DetailsActivity.class).getStringExtra(DetailsActivity.KEY_MAIN_ID));

        DiscoveryAdapter cards = (DiscoveryAdapter) ((RecyclerView) list).getAdapter();
        // The fresh adapter starts with one item; update must leave it with all 8, and position 7
        // must bind the last card's address.
        DiscoveryAdapter fresh = new DiscoveryAdapter(main, R.layout.item_show, cards.getMBaseUrl(), cards.getMData().subList(0, 1));
        fresh.update(cards.getMBaseUrl(), cards.getMData());
        assertEquals(8, fresh.getItemCount());
        assertEquals("闵行自然博物馆 | 常设展", text(bind(fresh, (ViewGroup) list, 7), R.id.tv_item_fm_e_s_address));
    }

    @Test
    public void leavingTheNearbyPageStopsLocatingAndALateAnswerIsHarmless() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        Fragment nearby = FragmentManager.findFragment(main.get().findViewById(R.id.mvMap));
        // The private location client is read by reflection so that its started state can be
        // checked before and after destroy.
        AMapLocationClient client = ReflectionHelpers.getField(nearby, "mLocationClient");
        assertTrue(client.isStarted());
        main.pause().stop().destroy();
        waitFor("the location client to stop", () -> !client.isStarted());
        // Pulling feeds after destroy starts a request whose answer has no live page to land on.
        ReflectionHelpers.callInstanceMethod(nearby, "pullFeeds");
        waitFor("the answer", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Once the dispatcher drains, the looper runs 100 ms more, so any callback that touches
        // the destroyed page throws inside this test.
        idle(100);
    }

    private static float distance(AMap map, LatLng to) {
        return AMapUtils.calculateLineDistance(map.getCameraPosition().target, to);
    }
}
