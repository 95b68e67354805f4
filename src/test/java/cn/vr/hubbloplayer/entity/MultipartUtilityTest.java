package cn.vr.hubbloplayer.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.util.ServerUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultipartUtilityTest {
    @Rule public LiveServer server = new LiveServer();
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fieldAndFileReachTheServer() throws Exception {
        server.login("13912345678");
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        File file = folder.newFile("avatarShear.jpg");
        Files.write(file.toPath(), image);

        MultipartUtility multipart = new MultipartUtility(ServerUrls.headUrl(), "utf-8");
        multipart.addFormField("phone", "13912345678");
        multipart.addFilePart("uploaded_file", file);
        List<String> response = multipart.finish();

        assertEquals("{\"info\":\"success\"}", response.get(0));
        assertEquals("head/13912345678.jpg", server.house.user("13912345678").img);
        assertArrayEquals(image, server.house.file("head/13912345678.jpg"));
    }
}
