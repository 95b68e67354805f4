/*
 * Robolectric tests of the local video list that appears after tapping the local tab of
 * MainActivity, backed by an in-memory MediaStore provider and by the app's favourites table in
 * DatabaseOps. setUp points server.url at LiveServer.deadBase(), drops the static database handle,
 * registers the provider with two videos and opens the tab; tearDown sets the property back to
 * NO_SERVER and drops the database again. The tests drive rows with synthetic touch sequences
 * built by swipe and cover several behaviours: a tap plays a video, a swipe reveals a collect
 * button, edit mode selects and deletes rows, and LoveActivity shows the collected favourites. The
 * static helpers read list rows and the favourites count without holding any state.
 */
package cn.vr.hubbloplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.vr.hubbloplayer.LiveServer;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.VrPlayerActivity;
import cn.vr.hubbloplayer.actitvty.LoveActivity;
import cn.vr.hubbloplayer.actitvty.MainActivity;
import cn.vr.hubbloplayer.database.DatabaseOps;
import cn.vr.hubbloplayer.database.VideoMedia;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoFragmentTest {

    /** The MediaStore's video table, served from memory. */
    public static class VideoProvider extends ContentProvider {
        /**
         * The column order defines each row array: path, display name, id, size in bytes, and
         * duration in milliseconds.
         */
        static final String[] COLUMNS = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        /**
         * The list is mutable so that delete can remove entries and tests can check what remains.
         */
        final ArrayList<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the requested columns are returned, in the caller's order, and each is looked
            // up by name in COLUMNS. Selection, arguments and sort order are ignored, so every
            // stored row comes back.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = 0;
            for (Iterator<Object[]> it = rows.iterator(); it.hasNext(); ) {
                // The selection is ignored; a row is removed when its path in column 0 equals the
                // first argument. The method returns how many rows matched, or 0 when none did.
                if (it.next()[0].equals(args[0])) {
                    it.remove();
                    count++;
                }
            }
            return count;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * All three fields are set again in setUp for each test.
     */
    private VideoProvider provider;
    private MainActivity activity;
    private ListView list;

    /** DatabaseOps keeps its database open in a static field; each test starts on a new one. */
    public static void resetDatabase() throws Exception {
        Field field = DatabaseOps.class.getDeclaredField("database");
        field.setAccessible(true);
        if (field.get(null) != null) {
            ((SQLiteDatabase) field.get(null)).close();
        }
        field.set(null, null);
    }

    /**
     * Runs every task queued on the main looper, such as posted UI updates, so that the next
     * assertion sees their effect.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger moving across the row from one x to another; the same x is a tap. */
    public static void swipe(View row, float fromX, float toX) {
        // All three events share one downTime; the move and the up follow 50 and 100 ms later,
        // with y going from 10 to 12. For example, swipe(row, 300, 100) moves 200 px to the left,
        // while swipe(row, 100, 100) moves only 2 px down and counts as a tap.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 12, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 12, 0));
        idle();
    }

    /**
     * getChildAt counts only the laid-out children, so position is relative to the first visible
     * row, which is the first row with this small list.
     */
    public static String text(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    public static CheckBox check(ListView list, int position) {
        return (CheckBox) list.getChildAt(position).findViewById(R.id.item_check);
    }

    /**
     * Counts every favourite with an unfiltered query and closes the cursor before returning.
     */
    public static int countFavourites() {
        Cursor cursor = DatabaseOps.query(VideoMedia.tableName, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("server.url", LiveServer.deadBase());
        resetDatabase();
        // Registering under MediaStore.AUTHORITY makes the app's MediaStore video queries resolve
        // to this in-memory table.
        provider = Robolectric.setupContentProvider(VideoProvider.class, MediaStore.AUTHORITY);
        // a.mp4 is 3 × 1024 × 1024 bytes and 65000 ms long, which the list shows as 3MB and 01:05;
        // b.mp4 is 2048 bytes and 0 ms long, shown as 2KB and 00:00.
        provider.rows.add(new Object[]{"/sdcard/Movies/a.mp4", "a.mp4", 7L, 3L * 1024 * 1024, 65000L});
        provider.rows.add(new Object[]{"/sdcard/Movies/b.mp4", "b.mp4", 8L, 2048L, 0L});
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the local tab shows the list, and idling lets it load before the ListView is
        // looked up.
        activity.findViewById(R.id.lin_local).performClick();
        idle();
        list = (ListView) activity.findViewById(R.id.list);
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("server.url", LiveServer.NO_SERVER);
        resetDatabase();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsMediaStoreVideosPlaysOnTapAndCollectsIntoFavourites() {
        assertEquals(2, list.getChildCount());
        assertEquals("a.mp4", text(list, 0, R.id.item_name));
        assertEquals("3MB", text(list, 0, R.id.item_size));
        assertEquals("01:05", text(list, 0, R.id.item_time));
        assertEquals("00:00", text(list, 1, R.id.item_time));
        // The check box stays hidden while edit mode is off.
        assertEquals(View.GONE, check(list, 0).getVisibility());

        // A tap on a row opens the player with the file path as the intent data and the display
        // name as the playerTitle extra.
        swipe(list.getChildAt(0), 100, 100);
        Intent play = nextStarted();
        assertEquals(VrPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/sdcard/Movies/a.mp4", play.getData().toString());
        assertEquals("a.mp4", play.getStringExtra("playerTitle"));

        // A 200 px swipe to the left opens row 1 and reveals its collect button.
        swipe(list.getChildAt(1), 300, 100);
        View collect = list.getChildAt(1).findViewById(R.id.item_button);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals(activity.getString(R.string.swipe_collect), ((TextView) collect).getText().toString());
        // Collecting adds b.mp4 to the favourites table and closes the row again, which leaves its
        // button invisible.
        collect.performClick();
        idle();
        assertEquals(1, countFavourites());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_button).getVisibility());

        // The heart icon starts LoveActivity; the shadow only records the intent, so the test
        // builds the activity from it to read the favourites list.
        activity.findViewById(R.id.love_imageView).performClick();
        Intent love = nextStarted();
        assertEquals(LoveActivity.class.getName(), love.getComponent().getClassName());
        Activity loveActivity = Robolectric.buildActivity(LoveActivity.class, love).setup().get();
        idle();
        ListView loved = (ListView) loveActivity.findViewById(R.id.local_love_listView);
        assertEquals(1, loved.getChildCount());
        assertEquals("b.mp4", text(loved, 0, R.id.item_name));
        assertEquals("2KB", text(loved, 0, R.id.item_size));
    }

    @Test
    public void editModeSelectsAndDeletesFromMediaStoreAndFavourites() {
        // Seeds a favourite for a.mp4 with code 7, the same id as its provider row, so deleting
        // a.mp4 must also remove this favourite.
        VideoMedia video = new VideoMedia();
        video.code = 7;
        video.path = "/sdcard/Movies/a.mp4";
        DatabaseOps.insert(VideoMedia.tableName, video.toContentValues());
        TextView edit = (TextView) activity.findViewById(R.id.edit_imageView);
        // Entering edit mode changes the label to cancel and shows an unchecked box on each row.
        edit.performClick();
        idle();
        assertEquals(activity.getString(R.string.cancel), edit.getText().toString());
        assertEquals(View.VISIBLE, check(list, 0).getVisibility());
        assertFalse(check(list, 0).isChecked());

        // In edit mode, textView_cancel acts as the delete action; with nothing selected it only
        // shows a toast and opens no dialog.
        activity.findViewById(R.id.textView_cancel).performClick();
        assertEquals("请点击选择", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // In edit mode a tap toggles the row's check instead of playing it; row 1 is tapped twice,
        // so it ends unchecked, and no activity starts.
        swipe(list.getChildAt(0), 100, 100);
        assertTrue(check(list, 0).isChecked());
        swipe(list.getChildAt(1), 100, 100);
        swipe(list.getChildAt(1), 100, 100);
        assertFalse(check(list, 1).isChecked());
        assertNull(nextStarted());

        // With only a.mp4 selected, delete asks for confirmation; confirming removes it from the
        // provider, from the favourites table and from the list.
        activity.findViewById(R.id.textView_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.btnSure).performClick();
        idle();
        assertEquals(1, provider.rows.size());
        assertEquals("b.mp4", provider.rows.get(0)[1]);
        assertEquals(0, countFavourites());
        assertEquals(1, list.getChildCount());

        // textView_checked checks every row. The back key then leaves edit mode and returns true
        // as handled, which restores the edit label and hides the boxes.
        activity.findViewById(R.id.textView_checked).performClick();
        idle();
        assertTrue(check(list, 0).isChecked());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertEquals(activity.getString(R.string.edit), edit.getText().toString());
        assertEquals(View.GONE, check(list, 0).getVisibility());
        // Entering edit mode again starts with no row checked, so a selection is not kept after
        // edit mode ends.
        edit.performClick();
        idle();
        assertFalse(check(list, 0).isChecked());
    }

    @Test
    public void aTapWhileARowIsOpenClosesItAndEditModeClosesAll() {
        // While row 1 is open, the first tap on row 0 only closes row 1 and starts nothing; the
        // second tap then plays a.mp4.
        swipe(list.getChildAt(1), 300, 100);
        swipe(list.getChildAt(0), 100, 100);
        assertNull(nextStarted());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_button).getVisibility());
        swipe(list.getChildAt(0), 100, 100);
        assertEquals("/sdcard/Movies/a.mp4", nextStarted().getData().toString());

        // Entering edit mode also closes a row that is open.
        swipe(list.getChildAt(1), 300, 100);
        activity.findViewById(R.id.edit_imageView).performClick();
        idle();
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_button).getVisibility());
    }
}
