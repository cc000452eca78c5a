/*
 * Checks the batching of tracking events. sendTracking keeps events as a JSON array under the
 * preference "tracking" until the third one, which empties the buffer to "[]" and posts all three
 * together. A build fingerprint that looks like an emulator stores and sends nothing.
 */
package com.alnolia;

import com.alnolia.ui.child.ui.main.api.MainApi;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TrackingTest extends Harness {
    @Test
    public void eventsAreBufferedThenPostedInThrees() {
        // The count is taken first, so postedWith only searches posts made during this test.
        int before = server.posted("trackings").size();
        SPUtils.getInstance().put("CITY_EN", "beijing");
        // Two events stay buffered: the stored array has two entries and nothing with the details
        // id has been posted yet.
        MainApi.INSTANCE.sendTracking("home", "view", " ", " ");
        MainApi.INSTANCE.sendTracking("home", "selectCity", "beijing", " ");
        assertEquals(2, JsonParser.parseString(SPUtils.getInstance().getString("tracking")).getAsJsonArray().size());
        assertNull(postedWith("0001202003031336", before));
        MainApi.INSTANCE.sendTracking("details", "view", "0001202003031336", " ");
        // The buffer is already "[]" right after the third call, but the post arrives later, hence
        // the wait.
        assertEquals("[]", SPUtils.getInstance().getString("tracking"));
        waitFor("the post", () -> postedWith("0001202003031336", before) != null);
        // The "trackings" field holds a JSON array as a string, so the body is parsed twice: first
        // the object, then the array text.
        JsonArray sent = JsonParser.parseString(JsonParser.parseString(postedWith("0001202003031336", before))
                .getAsJsonObject().get("trackings").getAsString()).getAsJsonArray();
        assertEquals(3, sent.size());
        assertEquals("home view", field(sent, 0, "pageName") + " " + field(sent, 0, "eventType"));
        // The third event carries the city stored under CITY_EN, here beijing.
        assertEquals("details view 0001202003031336 beijing", field(sent, 2, "pageName") + " "
                + field(sent, 2, "eventType") + " " + field(sent, 2, "param1") + " " + field(sent, 2, "city"));
    }

    @Test
    public void nothingIsBufferedOrPostedOnAnEmulator() {
        // A "generic" emulator fingerprint turns tracking off. After three calls the preference is
        // still "", not "[]", so nothing was ever buffered.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1.201013.001/6903271:userdebug/dev-keys");
        int before = server.posted("trackings").size();
        for (int i = 0; i < 3; i++) MainApi.INSTANCE.sendTracking("home", "view", "emulator", " ");
        idle(300);
        assertEquals("", SPUtils.getInstance().getString("tracking"));
        assertNull(postedWith("emulator", before));
    }

    /**
     * Returns the first trackings body posted at or after index from that contains the text, or
     * null. Math.min keeps the sublist valid if the index is past the end.
     */
    private static String postedWith(String text, int from) {
        List<String> posted = server.posted("trackings");
        for (String body : posted.subList(Math.min(from, posted.size()), posted.size())) if (body.contains(text)) return body;
        return null;
    }

    private static String field(JsonArray list, int i, String name) {
        return list.get(i).getAsJsonObject().get(name).getAsString();
    }
}
