/*
 * Plays one medium or an m3u playlist on a PanoramaView, with an overlay of title, control bar and
 * subtitles, touch gestures, and the gyroscope-driven view. onCreate builds the MediaPlayer first,
 * then the views (PanoramaView needs the player), then the renderer settings (they need the view),
 * and only then handles the intent. Opening a medium resets the player, finds its subtitles and
 * prepares it asynchronously; play, pause and stop act on the player only while prepared is set.
 * The player, gesture, dialog and system UI listeners are separate objects, each handed this
 * activity, and the package-private fields and methods are open to them.
 */
package cn.vr.hubbloplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import cn.vr.hubbloplayer.util.FileUtils;
import cn.vr.hubbloplayer.util.HttpFetchTask;
import cn.vr.hubbloplayer.util.ShakeDetector;
import cn.vr.hubbloplayer.util.SubtitleConverter;
import cn.vr.hubbloplayer.util.TimeFormatter;
import cn.vr.hubbloplayer.util.YoutubeVideoTask;

import vr.player.sensor.controller.GyroController;
import vr.player.sensor.controller.SensorController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The VR player: plays a local file, an http/rtsp stream, an m3u playlist or a YouTube page on a
 * PanoramaView, with its controls, gestures, subtitles and sensor view. Utils.startPlayer starts it
 * with the media URI and "playerTitle"; MediaButtonReceiver's MENU action hands it a "keyCode".
 */
public class VrPlayerActivity extends Activity implements View.OnClickListener {
    /**
     * An intent with this action carries a "keyCode" extra, which handleIntent replays as a key
     * press instead of opening media.
     */
    static final String ACTION_MENU = "cn.vr.hubbloplayer.MENU";

    MediaPlayer player;
    final Handler handler = new Handler();
    PanoramaView videoView;
    View loadingView;
    TextView subtitleView;
    TextView fullSubtitleView;
    /**
     * Cleared by openMedia and reset; play, pause, stop and onResume's calibrate only touch the
     * player or renderer while it is true.
     */
    boolean prepared;
    boolean buffering;
    /**
     * Read from "loopPref", default true; next wraps from the last playlist item to the first only
     * when it is set.
     */
    boolean loop;
    boolean zoomEnabled;
    boolean uiVisible = true;
    /**
     * Index of the playing entry in items, from selectItem; indexOf gives the first match, or -1
     * if the entry is absent.
     */
    int currentIndex;
    /**
     * Playlist entries already resolved against the playlist's path, or null when a single medium
     * plays; null hides the playlist button and makes next do nothing.
     */
    String[] items;
    /** Pixels of drag per degree of turn. */
    float sensitivity = 8f;
    /**
     * Passed to PanoramaView.updateLayout; mode 3 is the cylinder, whose height follows the
     * video's aspect.
     */
    int projectionMode = 1;
    /**
     * 0 mono, 1 side by side, 2 top/bottom, as PanoramaView.updateLayout reads it.
     */
    int displayMode;
    /**
     * syncTouchState locks the sensor view while this equals 1.
     */
    int pointerMode;

    /**
     * Set once in onCreate from "screenModePref" == 1; picks two viewports in the renderer and the
     * per-eye subtitle row.
     */
    private boolean splitScreen;
    /**
     * Both stay 0 until setVideoSize, so applySettings uses its default aspect of 2 until then.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Found when a medium opens and added on its first play, then cleared, so the timed text
     * source is added once per opened medium.
     */
    private File subtitleFile;
    private TextView titleView;
    private LinearLayout controlBar;
    private Button playButton;
    private TextView currentTimeView;
    private SeekBar seekBar;
    private TextView totalTimeView;
    private Button projectionButton;
    private Button displayModeButton;
    private Button zoomButton;
    private Button playlistButton;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    private SensorManager sensorManager;
    private SensorController sensorController;
    private ShakeDetector shakeDetector;
    private Runnable progressUpdater;
    /**
     * Snapshots taken at each ACTION_DOWN in dispatchTouchEvent; adjustVolume and adjustBrightness
     * offset from them.
     */
    private int startVolume;
    private float startBrightness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MENU key with no player running has nothing to act on.
        if (getIntent().getData() == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loop = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("loopPref", true);
        splitScreen = PreferenceManager.getDefaultSharedPreferences(this).getInt("screenModePref", 0) == 1;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName(this, MediaButtonReceiver.class);
        // Media buttons go to MediaButtonReceiver; onDestroy unregisters it only when player
        // exists, which is exactly the path that got past the early finish.
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        progressUpdater = new PlayerProgressUpdater(this);
        shakeDetector = new ShakeDetector();
        shakeDetector.setListener(new PlayerShakeListener(this));
        initPlayer();
        initViews();
        setupRenderer();
        handleIntent(getIntent());
    }

    private void initPlayer() {
        player = new MediaPlayer();
        player.setOnPreparedListener(new PlayerPreparedListener(this));
        player.setOnCompletionListener(new PlayerCompletionListener(this));
        player.setOnBufferingUpdateListener(new PlayerBufferingListener(this));
        player.setOnInfoListener(new PlayerInfoListener(this));
        player.setOnVideoSizeChangedListener(new PlayerVideoSizeListener(this));
        player.setOnTimedTextListener(new PlayerTimedTextListener(this));
        player.setOnErrorListener(new PlayerErrorListener(this));
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void initViews() {
        FrameLayout container = new FrameLayout(this);
        // The renderer gives this player its output surface once the GL surface exists.
        videoView = new PanoramaView(this, player);
        // Clickable, so the view takes a gesture's first touch and the rest of it follows.
        videoView.setClickable(true);
        videoView.setOnTouchListener(new VrTouchListener(this,
                new GestureDetector(this, new PlayerGestureListener(this)),
                new ScaleGestureDetector(this, new PlayerScaleListener(this))));
        container.addView(videoView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // In split screen each eye gets its own subtitle; one view shows only the full-width one.
        LinearLayout subtitles = new LinearLayout(this);
        // Each subtitle view has weight 1, so in split screen they take a half each; when
        // subtitleView is GONE, fullSubtitleView takes the whole width.
        subtitleView = addText(subtitles, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        fullSubtitleView = addText(subtitles, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        subtitleView.setGravity(Gravity.CENTER);
        fullSubtitleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
        subtitleParams.bottomMargin = 120;
        container.addView(subtitles, subtitleParams);

        loadingView = new ProgressBar(this);
        container.addView(loadingView, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));

        LinearLayout titleBar = new LinearLayout(this);
        // ARGB with alpha 0x80: a half-opaque black behind the title.
        titleBar.setBackgroundColor(0x80000000);
        titleView = addText(titleBar, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        titleView.setPadding(16, 16, 16, 16);
        container.addView(titleBar, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP));

        controlBar = new LinearLayout(this);
        controlBar.setBackgroundColor(0x80000000);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        // addButton appends to controlBar, so the order of these calls is the left-to-right order
        // of the controls.
        playButton = addButton(R.string.player_play);
        currentTimeView = addText(controlBar, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        seekBar = new SeekBar(this);
        seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
        controlBar.addView(seekBar, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        totalTimeView = addText(controlBar, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        projectionButton = addButton(R.string.player_projection);
        displayModeButton = addButton(R.string.player_display_mode);
        zoomButton = addButton(R.string.player_zoom);
        playlistButton = addButton(R.string.player_playlist);
        container.addView(controlBar, new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new PlayerSystemUiListener(this));
        setContentView(container);
        // The seek bar stays off until setSeekEnabled(true) is called.
        setSeekEnabled(false);
        updateControls();
    }

    private TextView addText(LinearLayout parent, LinearLayout.LayoutParams params) {
        TextView text = new TextView(this);
        text.setTextColor(Color.WHITE);
        text.setShadowLayer(2, 1, 1, Color.BLACK);
        parent.addView(text, params);
        return text;
    }

    private Button addButton(int textId) {
        Button button = new Button(this);
        button.setText(textId);
        button.setOnClickListener(this);
        controlBar.addView(button);
        return button;
    }

    /** The renderer as FlashActivity sets it up; the projection settings keep their defaults. */
    private void setupRenderer() {
        // Turns v over so the frames' top row lands at the top of the mesh.
        videoView.getRenderer().setFlipped(true);
        // The far clip plane; each eye's mesh copy sits 65536 away from the other, far beyond 130,
        // so only the copy at the eye's own offset is drawn.
        videoView.getRenderer().setRadius(130);
        videoView.getRenderer().setScale(1);
        videoView.getRenderer().setRotation(0, 0, 0);
        // Runs before any video size is known, so the mesh is built with aspect 2 and rebuilt when
        // applySettings is called again.
        applySettings();
        // FlashActivity's sensor mode 2
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorController = new GyroController(sensorManager);
        // Unlocked, the view follows the gyroscope until syncTouchState locks it during a pinch.
        sensorController.setLocked(false);
        videoView.setSensorController(sensorController);
    }

    private void handleIntent(Intent intent) {
        if (ACTION_MENU.equals(intent.getAction())) {
            // A missing extra gives KEYCODE_UNKNOWN, which onKeyDown passes on to the superclass.
            int keyCode = intent.getIntExtra("keyCode", KeyEvent.KEYCODE_UNKNOWN);
            onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            return;
        }
        Uri uri = intent.getData();
        String title = intent.getStringExtra("playerTitle");
        // Without a "playerTitle" extra the last path segment, such as the file name, is shown.
        titleView.setText(title != null ? title : uri.getLastPathSegment());
        String path = uri.toString();
        // Clears any previous playlist so that a single medium hides the playlist button and next
        // does nothing.
        items = null;
        if (FileUtils.isPlaylistFile(path)) {
            loadPlaylist(path);
        } else {
            openMedia(path);
        }
        updateControls();
    }

    /** Reads an m3u playlist (a local file, or fetched when remote) and plays its first item. */
    private void loadPlaylist(String path) {
        String text = null;
        try {
            if (FileUtils.isStreamUrl(path)) {
                // get waits on the calling thread for the fetched text.
                text = (String) new HttpFetchTask().execute(path).get();
            } else {
                text = FileUtils.readFileText(new File(Uri.parse(path).getPath()));
            }
        } catch (Exception e) {
        }
        // A failed read leaves text null, so entries stay empty and the error toast shows.
        ArrayList<String> entries = new ArrayList<String>();
        if (text != null) {
            for (String line : text.split("\n")) {
                // trim also drops the carriage return of CRLF lines; blank lines and lines
                // starting with # are skipped.
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    entries.add(resolve(path, line));
                }
            }
        }
        if (entries.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.player_open_error, Toast.LENGTH_LONG).show();
            return;
        }
        items = entries.toArray(new String[entries.size()]);
        selectItem(items[0]);
    }

    /** A relative playlist entry lies beside the playlist. */
    private static String resolve(String playlist, String entry) {
        // An entry with a scheme or a leading slash is kept as it is.
        if (entry.contains("://") || entry.startsWith("/")) {
            return entry;
        }
        return playlist.substring(0, playlist.lastIndexOf('/') + 1) + entry;
    }

    void selectItem(String item) {
        currentIndex = Arrays.asList(items).indexOf(item);
        openMedia(item);
    }

    /** Moves on to the playlist item after index; past the last one it starts over only when looping. */
    void next(int index) {
        if (items == null) {
            return;
        }
        // Example: with 3 items and index 2, nextIndex is 3, past the end, so it becomes 0 when
        // looping and the call returns otherwise.
        int nextIndex = index + 1;
        if (nextIndex >= items.length) {
            if (!loop) {
                return;
            }
            nextIndex = 0;
        }
        selectItem(items[nextIndex]);
    }

    private void openMedia(String path) {
        prepared = false;
        setSeekEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        subtitleView.setText("");
        fullSubtitleView.setText("");
        try {
            if (FileUtils.isYoutubeUrl(path)) {
                // The task's result, waited for here, is the path the player then opens in place
                // of the page URL.
                path = (String) new YoutubeVideoTask(this).execute(path).get();
            }
            Uri uri = Uri.parse(path);
            // setDataSource is only valid on an idle MediaPlayer, so the player used for the last
            // medium is reset first.
            player.reset();
            player.setDataSource(this, uri);
            subtitleFile = findSubtitles(uri);
            player.prepareAsync();
            // Continuous drawing starts here, so the frames show as soon as the player produces
            // them.
            videoView.startRendering();
        } catch (Exception e) {
            // Any failure, the YouTube task's included, lands here: prepared stays false, so the
            // playback controls do nothing until another medium opens.
            loadingView.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.player_open_error, Toast.LENGTH_LONG).show();
        }
    }

    /** A sibling .srt, else a sibling .smi converted to SRT, else null. */
    private File findSubtitles(Uri uri) {
        File srt = FileUtils.findSiblingFile(uri, ".srt");
        if (srt == null) {
            File smi = FileUtils.findSiblingFile(uri, ".smi");
            if (smi != null) {
                // If the conversion returns null, the medium plays without subtitles.
                srt = SubtitleConverter.convertToSrt(this, smi.getPath());
            }
        }
        return srt;
    }

    /** Timed text sources can only be added once the player is prepared. */
    private void addSubtitles(File srt) {
        try {
            player.addTimedTextSource(srt.getPath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
            // Scans from the end and selects the highest-index timed-text track, taken as the
            // source just added.
            for (int i = tracks.length - 1; i >= 0; i--) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    player.selectTrack(i);
                    break;
                }
            }
        } catch (Exception e) {
            // the video plays on without subtitles
        }
    }

    void play() {
        if (!prepared) {
            // Before preparation there is nothing to start; the button label stays as it is.
            return;
        }
        if (subtitleFile != null) {
            addSubtitles(subtitleFile);
            subtitleFile = null;
        }
        player.start();
        // Refreshes the seek bar and times at once, without waiting for the next progress update.
        updateProgress();
        playButton.setText(R.string.player_pause);
    }

    private void pause() {
        if (prepared) {
            player.pause();
        }
        // The label flips to play even when the player wasn't prepared.
        playButton.setText(R.string.player_play);
    }

    private void togglePlayback() {
        if (player.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /** Stops at the start of the media, ready to play it again. */
    void stop() {
        if (prepared) {
            // Pausing and seeking to 0 keeps the player prepared; MediaPlayer.stop would need
            // another prepare before playing again.
            player.pause();
            player.seekTo(0);
            updateProgress();
        }
        playButton.setText(R.string.player_play);
    }

    /** After a decoding error: the player goes back to idle until another media is opened. */
    void reset() {
        // prepared is cleared so play, pause and stop leave the player alone until openMedia
        // prepares the next medium.
        player.reset();
        prepared = false;
        setSeekEnabled(false);
        loadingView.setVisibility(View.GONE);
        playButton.setText(R.string.player_play);
    }

    void updateProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Max and progress are both milliseconds, so the thumb's place is position over duration.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        currentTimeView.setText(TimeFormatter.formatTime(position));
        totalTimeView.setText(TimeFormatter.formatTime(duration));
    }

    void setSeekEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    /** Keeps the controls shown while the seek bar is dragged. */
    void beginSeek() {
        uiVisible = true;
        updateControls();
    }

    void updateControls() {
        int visibility = uiVisible ? View.VISIBLE : View.GONE;
        titleView.setVisibility(visibility);
        controlBar.setVisibility(visibility);
        // Shown only when a playlist is loaded, which is what lets onClick use items without a
        // null check.
        playlistButton.setVisibility(items != null ? View.VISIBLE : View.GONE);
        zoomButton.setText(zoomEnabled ? R.string.player_zoom_on : R.string.player_zoom);
        // The left-eye subtitle shows only in split screen; one view uses fullSubtitleView alone.
        subtitleView.setVisibility(splitScreen ? View.VISIBLE : View.GONE);
    }

    void hideSystemUi() {
        // IMMERSIVE_STICKY keeps the bars hidden, letting a swipe show them only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** Rebuilds the mesh for the projection, display mode, video shape and screen mode. */
    void applySettings() {
        // Example: a 3840 by 1920 video gives 2; before any size is known, the default is also 2.
        float aspect = videoHeight > 0 ? (float) videoWidth / videoHeight : 2f;
        videoView.updateLayout(projectionMode, displayMode, aspect, splitScreen);
    }

    /** Sets the volume from the gesture's start by percent of the whole range. */
    void adjustVolume(float percent) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: max 15, start 5, percent 0.2 gives round(5 + 3) = 8; the result is clamped to
        // 0..max.
        int volume = Math.max(0, Math.min(max, Math.round(startVolume + percent * max)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** Sets the window's brightness from the gesture's start by percent of the whole range. */
    void adjustBrightness(float percent) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clamped to 0.01..1; example: start 0.5 and percent 0.7 give 1.
        params.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness + percent));
        getWindow().setAttributes(params);
    }

    /** Holds the sensor view still while two fingers pinch. */
    void syncTouchState() {
        sensorController.setLocked(pointerMode == 1);
    }

    void setZoom(float distance) {
        // The distance becomes a scale through PinchZoomHelper, and the renderer divides its field
        // of view by that scale.
        videoView.getRenderer().setScale(PinchZoomHelper.getInstance().computeScale(distance));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // a gesture's volume and brightness changes count from where it began
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            startBrightness = getWindow().getAttributes().screenBrightness;
            // A negative screenBrightness means the window follows the system brightness, so 0.5
            // is the starting point.
            if (startBrightness < 0) {
                startBrightness = 0.5f;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v == playButton) {
            togglePlayback();
        } else if (v == projectionButton) {
            // The dialogs preselect the current mode; the choice is handled by the listener
            // objects.
            new AlertDialog.Builder(this).setTitle(R.string.player_projection)
                    .setSingleChoiceItems(R.array.player_projections, projectionMode, new ProjectionClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new ProjectionCancelListener(this)).show();
        } else if (v == displayModeButton) {
            new AlertDialog.Builder(this).setTitle(R.string.player_display_mode)
                    .setSingleChoiceItems(R.array.player_display_modes, displayMode, new DisplayModeClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new DisplayModeCancelListener(this)).show();
        } else if (v == zoomButton) {
            zoomEnabled = !zoomEnabled;
            updateControls();
        } else if (v == playlistButton) {
            String[] names = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                // The dialog lists each entry by its last path segment.
                names[i] = Uri.parse(items[i]).getLastPathSegment();
            }
            new AlertDialog.Builder(this).setTitle(R.string.player_playlist)
                    .setItems(names, new PlaylistClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new PlaylistCancelListener(this)).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached by hardware keys and by keys replayed from a MENU intent alike.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                togglePlayback();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                play();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                pause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                stop();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // Passes the current index, so next moves one past it; when it is -1 that means
                // the first item.
                next(currentIndex);
                return true;
            case KeyEvent.KEYCODE_MENU:
                // MENU toggles the title and control bar.
                uiVisible = !uiVisible;
                updateControls();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A MENU action replays its key here and leaves the current medium playing; any other
        // intent opens a new one.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GLSurfaceView needs onResume and onPause forwarded from the activity to keep its GL
        // thread in step.
        videoView.onResume();
        sensorController.register();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // The shake detector listens only while the activity is resumed, and only on devices
            // that have an accelerometer.
            sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        // Posted once here and removed in onPause, so only one progress loop runs while the
        // activity is resumed.
        handler.post(progressUpdater);
        if (prepared) {
            // Makes the direction the device now points the straight-ahead one, and clears any
            // touch rotation.
            videoView.getRenderer().calibrate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
        sensorController.unregister();
        sensorManager.unregisterListener(shakeDetector);
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Playback pauses only when the player leaves the screen: a MENU key arrives between
     * onPause and onResume, and toggles the playback as it stands.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (prepared && player.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player exists only if onCreate got past its early finish, which also registered the
        // media button receiver.
        if (player != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            player.release();
        }
    }
}
