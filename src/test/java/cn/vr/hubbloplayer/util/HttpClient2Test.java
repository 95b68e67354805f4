package cn.vr.hubbloplayer.util;

import static org.junit.Assert.assertEquals;

import cn.vr.hubbloplayer.LiveServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {
    @Rule public LiveServer server = new LiveServer();

    private final List<Object> replies = new ArrayList<>();

    private JsonCallback collect() {
        return new JsonCallback() {
            @Override
            public void onResult(JSONObject result) {
                replies.add(result == null ? "null" : result);
            }
        };
    }

    @Test
    public void failureGivesNull() throws Exception {
        HttpClient2.requestJson(server.base + "/house/files/cover.png", null, collect());
        HttpClient2.request(server.base + "/house/files/missing.json", null, collect());
        LiveServer.await(() -> replies.size() == 2);

        assertEquals("[null, null]", replies.toString());
    }
}
