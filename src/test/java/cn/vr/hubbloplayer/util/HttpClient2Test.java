package cn.vr.hubbloplayer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.vr.hubbloplayer.LiveServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
        // A PNG is not JSON and the missing file fails; both calls must still answer, with null.
        HttpClient2.requestJson(server.base + "/house/files/cover.png", null, collect());
        HttpClient2.request(server.base + "/house/files/missing.json", null, collect());
        LiveServer.await(() -> replies.size() == 2);

        // Both replies are null, so the order they arrive in does not matter.
        assertEquals("[null, null]", replies.toString());
    }

    @Test
    public void imageBytesAreFixedWhereReadAndAcrossReads() throws Exception {
        // a GIF header, then two separators; the bytes after the second come with the next read
        byte[] data = {'G', 'I', 'F', '8', '9', 'a', 1, 2, ',', 5, 0, 7, 0, 3, ',', 6, 9, 0, 0, 4};
        InputStream chunks = new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // At most 16 bytes per read: the 20 bytes arrive as 16 then 4, so the data after
                // the second separator (index 14) splits across reads.
                return super.read(b, off, Math.min(len, 16));
            }
        };
        // read as BitmapFactory does: each read into the start of one reused buffer
        FixingInputStream in = new FixingInputStream(chunks);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[32];
        int count;
        while ((count = in.read(buffer, 0, buffer.length)) != -1) {
            read.write(buffer, 0, count);
        }

        // Only bytes 9 and 11 are expected to change, both to 0.
        byte[] fixed = data.clone();
        fixed[9] = 0;
        fixed[11] = 0;
        assertArrayEquals(fixed, read.toByteArray());
    }
}
