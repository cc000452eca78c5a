/*
 * Calls MainApi directly with a callback that records each outcome, prefixed with whether it ran
 * on the main looper. The test then checks a found exhibition, a refused id that carries the
 * server's message, and a call made while the server is stopped.
 */
package com.alnolia;

import android.os.Looper;

import com.alnolia.base.callback.XCallBack;
import com.alnolia.ui.child.ui.main.api.MainApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetworkTest extends Harness {
    private final List<String> got = new ArrayList<>();
    private final XCallBack callback = new XCallBack() {
        @Override
        public void success(String msg, String result) {
            got.add(onMain() + "success|" + msg + "|" + result);
        }

        @Override
        public void fail(String reason) {
            got.add(onMain() + "fail|" + reason);
        }
    };

    @Test
    public void answersReachSuccessOrFailWithTheServersMessage() {
        MainApi.INSTANCE.details("shanghai", "0001202003031336", callback);
        waitFor("the details", () -> got.size() == 1);
        assertTrue(got.get(0), got.get(0).startsWith("main success|ok|"));
        // A limit of 3 keeps any '|' inside the JSON result within the third piece.
        JsonObject body = JsonParser.parseString(got.get(0).split("\\|", 3)[2]).getAsJsonObject();
        assertEquals(200, body.get("code").getAsInt());
        assertEquals("上海市黄浦区人民大道188号", body.getAsJsonObject("data").get("address").getAsString());

        MainApi.INSTANCE.details("shanghai", "0009", callback);
        waitFor("the refusal", () -> got.size() == 2);
        assertEquals("main fail|未找到该展览：0009", got.get(1));

        serverDown(() -> {
            MainApi.INSTANCE.cityList(callback);
            waitFor("the failed call", () -> got.size() == 3);
        });
        // "main fail|" is 10 characters long, so a longer entry means a non-empty reason followed.
        assertTrue(got.get(2), got.get(2).startsWith("main fail|") && got.get(2).length() > 10);
    }

    private static String onMain() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ";
    }
}
