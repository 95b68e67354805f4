/*
 * Exercises the VR player activity under Robolectric. Shadow media players get a fixed duration
 * for each data source, and files live in a temporary folder. Helpers launch the player the way
 * the app does, walk the view tree for shown texts and labelled buttons, and build touch streams
 * by hand. The tests then cover times and seeking, subtitles from two formats, looping and
 * stopping, local and remote playlists, the projection and 3D dialogs, split screen, touch
 * gestures, media buttons, and sensor listeners across the activity's life.
 */
package cn.vr.hubbloplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.vr.hubbloplayer.projection.CubeProjection;
import cn.vr.hubbloplayer.util.HttpFetchTask;
import cn.vr.hubbloplayer.util.ShakeDetector;
import cn.vr.hubbloplayer.util.Utils;
import cn.vr.hubbloplayer.util.YoutubeVideoTask;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import vr.player.sensor.controller.GyroController;

@RunWith(RobolectricTestRunner.class)
public class VrPlayerActivityTest {
    /**
     * TemporaryFolder gives each test a new directory that is deleted afterwards, so files with
     * the same name in different tests never meet.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * ShadowMediaPlayer needs a duration registered for a data source before a player is given it.
     * The 10 is the preparation delay in milliseconds, so idling past it lets the player prepare.
     */
    private Uri media(Uri uri, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(duration, 10));
        return uri;
    }

    /**
     * Writes the text in the given charset, so subtitle reading can be tried with bytes that are
     * not UTF-8. Video files are written empty because only their paths are matched against the
     * registered durations.
     */
    private File file(String name, String text, String charset) throws Exception {
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(charset));
        out.close();
        return file;
    }

    /**
     * Launches through Utils.startPlayer from a throwaway activity, so the intent is the one the
     * app itself builds. The 50 ms idle outlasts the 10 ms preparation delay, so playback has
     * begun when this returns.
     */
    private ActivityController<VrPlayerActivity> start(Uri uri, String title) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.startPlayer(from, uri.toString(), title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<VrPlayerActivity> controller = Robolectric.buildActivity(VrPlayerActivity.class, intent).setup();
        idle(50);
        return controller;
    }

    private static void idle(long ms) {
        // idleFor advances the main looper's clock and runs every task due in that span. This is
        // how playback time moves in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Collects the view and all of its descendants depth-first, each parent before its children.
     */
    private static List<View> views(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            // isShown is true only when the view and all its ancestors are visible, so hidden
            // controls drop out.
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Clicks the first button, in tree order, whose label matches exactly. A missing button fails
     * the test instead of passing silently.
     */
    private static void click(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static String source(VrPlayerActivity activity) {
        // The shadow keeps the URI the player was last given, and its path is enough to tell
        // playlist items apart.
        return shadowOf(activity.player).getSourceUri().getPath();
    }

    @Test
    public void playsAFileWithTitleTimesSeekSubtitlesAndLoop() throws Exception {
        File video = file("clip.mp4", "", "UTF-8");
        // The clip.srt beside clip.mp4 is expected to be loaded as the clip's subtitle track.
        file("clip.srt", "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n", "UTF-8");
        VrPlayerActivity activity = start(media(Uri.fromFile(video), 5000), "My clip").get();
        assertTrue(activity.prepared);
        assertTrue(activity.player.isPlaying());
        assertTrue(texts(activity).contains("My clip"));
        // The 5000 ms duration shows as 00:05.
        assertTrue(texts(activity).contains("00:05"));

        SeekBar seekBar = (SeekBar) views(activity.getWindow().getDecorView(), new ArrayList<View>()).stream()
                .filter(v -> v instanceof SeekBar).findFirst().get();
        seekBar.setProgress(3000);
        // The listener is called with fromUser true, as a user drag would call it, so the activity
        // seeks to 3000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        idle(200);
        // 200 ms after the seek, the position label is expected to read 00:03.
        assertTrue(texts(activity).contains("00:03"));

        // the sibling .srt is a timed-text track; its cues show in both subtitle views
        assertEquals(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, activity.player.getTrackInfo()[0].getTrackType());
        // The activity's timed-text listener is read from the player's field, so a cue can be
        // delivered by hand.
        MediaPlayer.OnTimedTextListener cues = ReflectionHelpers.getField(activity.player, "mOnTimedTextListener");
        // The italic markup is expected to be stripped, leaving Hello in both subtitle views.
        cues.onTimedText(activity.player, new TimedText("<i>Hello</i>", null));
        assertEquals("Hello", activity.subtitleView.getText().toString());
        assertEquals("Hello", activity.fullSubtitleView.getText().toString());

        shadowOf(activity.player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        // Buffering start shows the loading view, and buffering end hides it again.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        shadowOf(activity.player).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, activity.loadingView.getVisibility());

        // loopPref is on by default: the end starts it again
        idle(2100);
        assertTrue(activity.player.isPlaying());
        // Playback resumes at 3000 ms, and 200 plus 2100 ms of idling passes the 5000 ms end by
        // about 300 ms. A restart from the beginning therefore leaves the position under one
        // second.
        assertTrue(activity.player.getCurrentPosition() < 1000);
    }

    @Test
    public void stopsAtTheEndWhenLoopIsOffAndReportsErrors() throws Exception {
        // Set before launch so the activity reads loopPref off when it starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("loopPref", false).commit();
        VrPlayerActivity activity = start(media(Uri.fromFile(file("clip.mp4", "", "UTF-8")), 1000), null).get();
        // With a null title, the file name is expected to be shown as the title.
        assertTrue(texts(activity).contains("clip.mp4"));
        // 1100 ms passes the 1000 ms end. Without looping, the player is expected to stop, rewind
        // to 0 and show Play.
        idle(1100);
        assertFalse(activity.player.isPlaying());
        assertEquals(0, activity.player.getCurrentPosition());
        assertTrue(texts(activity).contains("Play"));

        shadowOf(activity.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // An IO error code is expected to show as a toast about reading the media.
        assertEquals("Error while reading media", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smiSubtitlesAreConvertedToATimedTextTrackWithEveryCue() throws Exception {
        File video = file("talk.mp4", "", "UTF-8");
        // Written as UTF-16LE, so the converter has to detect that encoding.
        file("talk.smi", "<SAMI><BODY>\n<SYNC Start=1000><P>Hi\n<SYNC Start=2000><P>Bye\n<SYNC Start=3000><P>&nbsp;\n</BODY></SAMI>\n", "UTF-16LE");
        VrPlayerActivity activity = start(media(Uri.fromFile(video), 5000), "Talk").get();
        // The converted cues are expected to be the only track, added as SubRip.
        assertEquals(1, activity.player.getTrackInfo().length);
        assertEquals("application/x-subrip", activity.player.getTrackInfo()[0].getFormat().getString("mime"));
        File[] srt = activity.getCacheDir().listFiles((dir, name) -> name.endsWith(".srt"));
        // Each cue ends where the next SYNC starts. The last cue holds only a non-breaking space
        // and is expected to be dropped, leaving two numbered cues and a converted file in the
        // cache directory.
        assertEquals("1\n00:00:01,000 --> 00:00:02,000\nHi\n\n2\n00:00:02,000 --> 00:00:03,000\nBye\n\n",
                new String(Files.readAllBytes(srt[0].toPath()), "UTF-8"));
    }

    @Test
    public void playlistMovesOnAtTheEndAndItsDialogPicksAnItem() throws Exception {
        // The first item is registered as a file URI and the second as a bare path. The relative
        // line in the list is expected to resolve to the first form, and the absolute line is
        // expected to be kept as given.
        media(Uri.fromFile(new File(folder.getRoot(), "one.mp4")), 1000);
        Uri second = media(Uri.parse(new File(folder.getRoot(), "two.mp4").getPath()), 1000);
        // The #EXTM3U header is not an item, so the list holds two entries.
        File list = file("list.m3u", "#EXTM3U\none.mp4\n" + second.getPath() + "\n", "UTF-8");
        VrPlayerActivity activity = start(Uri.fromFile(list), "List").get();
        assertEquals(2, activity.items.length);
        assertTrue(source(activity).endsWith("one.mp4"));
        assertTrue(activity.player.isPlaying());
        // 1100 ms passes the first item's 1000 ms end, so the player is expected to move to index
        // 1 and start it.
        idle(1100);
        assertEquals(1, activity.currentIndex);
        assertTrue(source(activity).endsWith("two.mp4"));
        assertTrue(activity.player.isPlaying());

        click(activity, "Playlist");
        // The playlist dialog lists items by file name, and choosing the first jumps back to it
        // and plays it.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("one.mp4", dialog.getItems()[0].toString());
        dialog.clickOnItem(0);
        idle(50);
        assertEquals(0, activity.currentIndex);
        assertTrue(source(activity).endsWith("one.mp4"));
        assertTrue(activity.player.isPlaying());
    }

    @Test
    public void remotePlaylistAndYoutubePageAreFetched() throws Exception {
        // A local HTTP server on a free loopback port answers paths ending in /watch with a page
        // holding an encoded stream map. Every other path gets a two-item playlist with an EXTINF
        // line.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = (exchange.getRequestURI().getPath().endsWith("/watch")
                        ? "\"url_encoded_fmt_stream_map\": \"url=http%3A%2F%2F127.0.0.1%2Fv.mp4&itag=18&x=1\""
                        : "#EXTM3U\n#EXTINF:1,a\na.mp4\nb.mp4\n").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            // Relative playlist entries are expected to resolve against the list's own folder, so
            // item 1 becomes base plus b.mp4.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";
            // Only a.mp4 gets a duration, because only the first item is played here.
            media(Uri.parse(base + "a.mp4"), 1000);
            VrPlayerActivity activity = start(Uri.parse(base + "list.m3u"), "Remote").get();
            assertEquals(base + "b.mp4", activity.items[1]);
            assertTrue(activity.player.isPlaying());
            // the tasks also take a URL handed to execute on its own
            assertEquals("#EXTM3U\n#EXTINF:1,a\na.mp4\nb.mp4\n", new HttpFetchTask().execute(base + "list.m3u").get());
            // The stream map's url parameter is expected to be taken from the page and
            // URL-decoded.
            assertEquals("http://127.0.0.1/v.mp4", new YoutubeVideoTask(activity).execute(base + "watch").get());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void dialogsChangeTheProjectionAndDisplayMode() throws Exception {
        VrPlayerActivity activity = start(media(Uri.fromFile(file("clip.mp4", "", "UTF-8")), 5000), "Clip").get();
        click(activity, "Projection");
        // Item 4 of the projection dialog is expected to set mode 4 and install a CubeProjection.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals(4, activity.projectionMode);
        assertTrue(activity.videoView.getRenderer().getProjection() instanceof CubeProjection);

        click(activity, "3D mode");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, activity.displayMode);
        // Choosing 3D mode item 1 is expected to rebuild the projection with 48 vertices, three
        // floats each.
        assertEquals(48, activity.videoView.getRenderer().getProjection().vertices.length / 3);
    }

    @Test
    public void splitScreenSettingGivesEachEyeAViewAndASubtitle() throws Exception {
        // Stored before launch, screenModePref 1 is expected to give two views and show both
        // subtitle views.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("screenModePref", 1).commit();
        VrPlayerActivity activity = start(media(Uri.fromFile(file("clip.mp4", "", "UTF-8")), 5000), "Clip").get();
        assertEquals(2, activity.videoView.getRenderer().getViewCount());
        assertTrue(activity.subtitleView.isShown());
        assertTrue(activity.fullSubtitleView.isShown());
    }

    /**
     * Builds an event with one pointer per x,y pair, ids counting up from 0, so the pointer count
     * is half the array length.
     */
    private static MotionEvent touch(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time is 0 and both precisions are 1. Meta state, buttons, device, edge flags,
        // source and flags are all 0.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A vertical drag at a fixed x: down, a move to the midpoint, a move to the end, then up, 50
     * ms apart and 150 ms in all.
     */
    private static void drag(Activity activity, float x, float fromY, float toY) {
        activity.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, x, fromY));
        activity.dispatchTouchEvent(touch(50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2));
        activity.dispatchTouchEvent(touch(100, MotionEvent.ACTION_MOVE, x, toY));
        activity.dispatchTouchEvent(touch(150, MotionEvent.ACTION_UP, x, toY));
    }

    /**
     * Length of the MVP's first row (indices 0, 4 and 8, since OpenGL stores columns). A pure
     * rotation in the view matrix leaves this length unchanged, so it follows the projection's
     * horizontal scale.
     */
    private static float viewScale(VrPlayerActivity activity) {
        float[] mvp = new float[16];
        activity.videoView.getRenderer().computeMvp(0, mvp);
        return (float) Math.sqrt(mvp[0] * mvp[0] + mvp[4] * mvp[4] + mvp[8] * mvp[8]);
    }

    @Test
    public void gesturesSetVolumeBrightnessTurnZoomAndToggleControls() throws Exception {
        VrPlayerActivity activity = start(media(Uri.fromFile(file("clip.mp4", "", "UTF-8")), 5000), "Clip").get();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so any rise from the drag shows.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int width = activity.videoView.getWidth();
        int height = activity.videoView.getHeight();
        float[] before = new float[16];
        float[] after = new float[16];
        activity.videoView.getRenderer().computeMvp(0, before);
        // An upward drag on the right quarter is expected to raise the volume and also turn the
        // view. The same drag on the left quarter below is expected to raise brightness above 0.5.
        drag(activity, width * 0.75f, height * 0.7f, height * 0.2f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        activity.videoView.getRenderer().computeMvp(0, after);
        assertFalse(java.util.Arrays.equals(before, after));
        drag(activity, width * 0.25f, height * 0.7f, height * 0.2f);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.5f);

        // pinching zooms only once zoom is on
        float scale = viewScale(activity);
        click(activity, "Zoom");
        assertTrue(activity.zoomEnabled);
        activity.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 100, 200));
        // Pointer index 1 goes in the action's index bits. Moving the fingers from 40 to 80 apart
        // doubles their spread, so the scale is expected to grow by more than 1.5.
        activity.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 200, 140, 200));
        activity.dispatchTouchEvent(touch(50, MotionEvent.ACTION_MOVE, 80, 200, 160, 200));
        assertTrue(viewScale(activity) > scale * 1.5f);
        activity.dispatchTouchEvent(touch(60, MotionEvent.ACTION_UP, 80, 200));

        // The current uptime keeps the tap's times fresh. A quick down and up is expected to hide
        // the controls and the title.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(touch(now, MotionEvent.ACTION_DOWN, 100, 200));
        activity.dispatchTouchEvent(touch(now + 20, MotionEvent.ACTION_UP, 100, 200));
        assertFalse(activity.uiVisible);
        assertFalse(texts(activity).contains("Clip"));
    }

    @Test
    public void mediaButtonReachesTheRunningPlayerAndSensorsFollowItsLife() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Adding both sensors lets the gyro controller and the shake detector each register.
        // Exactly two listeners are expected, in either order.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VrPlayerActivity> controller = start(media(Uri.fromFile(file("clip.mp4", "", "UTF-8")), 5000), "Clip");
        VrPlayerActivity activity = controller.get();
        assertEquals(2, shadowOf(sensors).getListeners().size());
        assertTrue(shadowOf(sensors).getListeners().get(0) instanceof GyroController
                || shadowOf(sensors).getListeners().get(1) instanceof GyroController);
        assertTrue(shadowOf(sensors).getListeners().get(0) instanceof ShakeDetector
                || shadowOf(sensors).getListeners().get(1) instanceof ShakeDetector);

        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // The ordered broadcast is expected to start an activity with the MENU action. Delivering
        // that intent twice pauses and then resumes playback.
        context.sendOrderedBroadcast(button, null);
        idle(10);
        Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.vr.hubbloplayer.MENU", menu.getAction());
        controller.newIntent(menu);
        assertFalse(activity.player.isPlaying());
        controller.newIntent(menu);
        assertTrue(activity.player.isPlaying());

        // Pausing is expected to unregister every sensor listener while playback continues. Only
        // stop halts the player.
        controller.pause();
        assertEquals(0, shadowOf(sensors).getListeners().size());
        assertTrue(activity.player.isPlaying());
        controller.stop();
        assertFalse(activity.player.isPlaying());
    }
}
