/*
 * Checks that the object's toString produces JSON. An empty object is expected to give a null
 * text, an empty url array and no imgs or attch keys. A filled one is expected to carry each list
 * and a nested attachment.
 */
package cn.sharesdk.framework.b.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ShareContentTest {

    @Test
    public void toStringGivesJsonOfTextUrlsImagesAndAttachments() throws Exception {
        f$a empty = new f$a();
        JSONObject json = new JSONObject(empty.toString());
        assertTrue(json.isNull("text"));
        assertEquals(0, json.getJSONArray("url").length());
        assertFalse(json.has("imgs"));
        assertFalse(json.has("attch"));

        f$a content = new f$a();
        // The leading and trailing spaces and both kinds of line break are expected to vanish,
        // with nothing put between the lines, so the text comes back as "firstsecond".
        content.b = "  first\r\nsecond \n";
        content.c.add("http://127.0.0.1/page");
        content.d.add("/sdcard/logo.png");
        content.g = new HashMap<String, Object>();
        content.g.put("name", "video.mp4");
        json = new JSONObject(content.toString());
        assertEquals("firstsecond", json.getString("text"));
        assertEquals("http://127.0.0.1/page", json.getJSONArray("url").getString(0));
        assertEquals("/sdcard/logo.png", json.getJSONArray("imgs").getString(0));
        // The attachment map comes back as a string holding its own JSON, hence the second parse
        // before reading its name.
        assertEquals("video.mp4", new JSONObject(json.getString("attch")).getString("name"));
    }
}
