package cn.vr.hubbloplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.vr.hubbloplayer.actitvty.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.HouseServer;

/**
 * Starts the app the way its host does (not a test; run with mvn test -Dtest=StartApp): the server
 * replacement on 127.0.0.1, FlashActivity, its skip button, then MainActivity with the online list
 * from that server. Each screen's visible texts are printed and a PNG of it is saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs until both screens have been saved, then stops the server. Nothing is asserted, so a
     * broken screen still passes and shows only in the output and PNGs.
     */
    @Test
    public void start() throws Exception {
        HouseServer house = new HouseServer();
        String base = house.start(0);
        // Set before any activity is built, so every request the app makes reaches this server.
        System.setProperty("server.url", base);
        System.out.println("server replacement at " + base + "/house/");

        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        show(flash, "1-FlashActivity");
        flash.findViewById(R.id.button).performClick();
        // The skip click above is what starts MainActivity; that started intent is reused here, so
        // MainActivity gets the same extras FlashActivity passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(flash).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.view3);
        // More than one row means the online list has arrived from the server.
        LiveServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // 30 rounds of 50 ms give about 1.5 s of real time. Each round also runs whatever the
        // cover loads posted to the main looper.
        for (int i = 0; i < 30; i++) { // let the covers arrive
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show(main, "2-MainActivity");
        house.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        printTexts(root);
        // Math.max(1, ...) keeps a zero-sized window from failing createBitmap, which rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // a first draw starts the covers' cross-fade, which ends before the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The directory must exist before the stream opens, or FileOutputStream throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
