package cn.vr.hubbloplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
    public void replyReachesTheCallbackAsJson() throws Exception {
        server.house.versionCode = 3;
        HttpClient2.request(ServerUrls.versionUrl(1, 1), null, collect());
        HttpClient2.requestJson(ServerUrls.feedbackUrl("13800138000", "picture freezes at 1:20 é"), null, collect());
        LiveServer.await(() -> replies.size() == 2);

        for (Object reply : replies) {
            JSONObject json = (JSONObject) reply;
            if (json.has("code")) {
                assertEquals(200, json.getInt("code"));
                assertEquals(server.base + "/house/files/HubbloVR.apk", json.getJSONObject("data").getString("apk_url"));
            } else {
                assertEquals("反馈成功", json.getString("info"));
            }
        }
        assertEquals("[13800138000: picture freezes at 1:20 é]", server.house.feedback.toString());
    }

    @Test
    public void failureGivesNull() throws Exception {
        HttpClient2.request(LiveServer.deadBase() + "/house/service/video.php?page=1", null, collect());
        HttpClient2.requestJson(server.base + "/house/files/cover.png", null, collect());
        HttpClient2.request(server.base + "/house/files/missing.json", null, collect());
        LiveServer.await(() -> replies.size() == 3);

        assertEquals("[null, null, null]", replies.toString());
    }
}
