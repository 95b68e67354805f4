/*
 * Plays a bundled panorama video behind a five-dot swipe-through intro, and opens the main screen
 * when the skip button is pressed. onCreate runs initPlayer, initViews, setupRenderer and
 * loadVideo in that order: the view needs the player, the renderer setup needs the view, and
 * loading starts playback preparation last. Playback begins only after PreparedListener sets the
 * shared prepared flag, and that flag also gates volume changes and restarting on resume. A gyro
 * sensor controller is chosen during setup, unregistered in onPause and registered again in
 * onResume.
 */
package cn.vr.hubbloplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vr.hubbloplayer.actitvty.MainActivity;
import cn.vr.hubbloplayer.adapter.MainPagerAdapter;
import cn.vr.hubbloplayer.projection.ProjectionFactory;

import vr.player.sensor.controller.CardboardController;
import vr.player.sensor.controller.GyroController;
import vr.player.sensor.controller.GyroMixedController;
import vr.player.sensor.controller.ICadeController;
import vr.player.sensor.controller.MagicWindowController;
import vr.player.sensor.controller.SensorController;
import vr.player.sensor.controller.TouchController;

import java.util.ArrayList;

public class FlashActivity extends FragmentActivity implements SensorEventListener, ViewPager.OnPageChangeListener,
        View.OnClickListener {

    /**
     * Kept within 0 to 100 by volumeUp and volumeDown, in steps of 5. It starts at 5 in onCreate.
     */
    private int volume;
    private int displayMode;
    private int projectionMode;
    MediaPlayer mediaPlayer;
    /**
     * Set true only by PreparedListener, and nothing in this class sets it back to false, so it
     * also guards calls that need a prepared player.
     */
    boolean prepared;
    private PanoramaView videoView;
    private SensorManager sensorManager;
    private SensorController sensorController;
    private ArrayList<ImageView> pageIndicators;
    TextView skipButton;
    public final String TAG = "FlashActivity";

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Applies the current projection and display modes with a fixed 1.33 aspect ratio. It runs
     * during renderer setup and again whenever the player reports a new video size.
     */
    final void adjustVideoSize() {
        videoView.updateLayout(projectionMode, displayMode, 1.33f, false);
    }

    /**
     * Replaces the active controller. The old one is unregistered first so that two controllers
     * never feed the view at once. If any step throws, the exception is dropped and the remaining
     * steps are skipped.
     */
    private void setSensorMode(int sensorMode) {
        try {
            if (sensorManager == null) {
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            }
            if (sensorController != null) {
                sensorController.unregister();
            }
            // Modes 1 to 5 pick a specific controller; any other value, including 0, falls back to
            // touch control.
            switch (sensorMode) {
                case 1:
                    sensorController = new CardboardController(sensorManager);
                    break;
                case 2:
                    sensorController = new GyroController(sensorManager);
                    break;
                case 3:
                    sensorController = new MagicWindowController(sensorManager);
                    break;
                case 4:
                    sensorController = new GyroMixedController(sensorManager);
                    break;
                case 5:
                    sensorController = new ICadeController(sensorManager);
                    break;
                default:
                    sensorController = new TouchController(sensorManager);
                    break;
            }
            sensorController.register();
            videoView.setSensorController(sensorController);
        } catch (Exception e) {
        }
    }

    /**
     * Each listener is a static nested class that holds this activity explicitly, so callbacks can
     * reach mediaPlayer and the prepared flag.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnPreparedListener(new PreparedListener(this));

        mediaPlayer.setOnCompletionListener(new CompletionListener(this));

        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));

        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));

        mediaPlayer.setOnErrorListener(new ErrorListener(this));
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private void updateVolume() {
        if (prepared) {
            // logarithmic volume curve
            final float logVolume = (float) (Math.log(Math.max(1, 100 - volume)) / Math.log(100));
            mediaPlayer.setVolume(1 - logVolume, 1 - logVolume);
        }
    }

    /**
     * The player is unusable after release, so nothing but onDestroy's release (which does nothing
     * the second time) may touch mediaPlayer once this runs.
     */
    private void exit() {
        // The player is reset before it is released; the skip button path in onClick uses the same
        // order.
        mediaPlayer.reset();
        mediaPlayer.release();
        finish();
    }

    /**
     * The video view is added to the container first and the inflated intro pages second, so the
     * pages, dots and skip button draw on top of the video.
     */
    private void initViews() {
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.setLayoutParams(params);


        videoView = new PanoramaView(this, mediaPlayer);

        container.addView(videoView);

        pageIndicators = new ArrayList<ImageView>();
        View flashView = getLayoutInflater().inflate(R.layout.lead_in_pages_layout, null);
        ViewPager mViewPager = (ViewPager) flashView.findViewById(R.id.viewPager);
        ImageView imageView_point1 = ((ImageView) flashView.findViewById(R.id.imageView_point1));
        ImageView imageView_point2 = ((ImageView) flashView.findViewById(R.id.imageView_point2));
        ImageView imageView_point3 = ((ImageView) flashView.findViewById(R.id.imageView_point3));
        ImageView imageView_point4 = ((ImageView) flashView.findViewById(R.id.imageView_point4));
        ImageView imageView_point5 = ((ImageView) flashView.findViewById(R.id.imageView_point5));
        ImageView startPage_logo = ((ImageView) flashView.findViewById(R.id.imageView20));
        skipButton = ((TextView) flashView.findViewById(R.id.button));


        Animation logoAnim =  AnimationUtils.loadAnimation(this,R.anim.start_page_logp_anim);
        startPage_logo.startAnimation(logoAnim);
        Animation skipButtonAnim =  AnimationUtils.loadAnimation(this,R.anim.start_page_logp_anim);
        skipButton.startAnimation(skipButtonAnim);

        pageIndicators.add(imageView_point1);
        pageIndicators.add(imageView_point2);
        pageIndicators.add(imageView_point3);
        pageIndicators.add(imageView_point4);
        pageIndicators.add(imageView_point5);

        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
        // Highlights the first dot to match page 0. After that, onPageSelected keeps the dots in
        // step with the pager.
        pageIndicators.get(0).setImageResource(R.mipmap.bg_dian);
        mViewPager.setOnPageChangeListener(this);

        skipButton.setOnClickListener(this);
        container.addView(flashView);

        setContentView(container);
    }

    /**
     * Each group of renderer settings sits in its own try block, so a failure in one group does
     * not skip the groups after it.
     */
    private void setupRenderer() {
        try {
            videoView.getRenderer().setFlipped(true);
            ProjectionFactory.getInstance().setFlipped(false);
        } catch (Exception e) {
        }

        try {
            videoView.getRenderer().setRadius(130);
            videoView.getRenderer().setScale(1);
        } catch (Exception e) {
        }

        try {
            videoView.getRenderer().setRotation(0, 0, 0);
        } catch (Exception e) {
        }

        try {
            ProjectionFactory.getInstance().setSphereMeshParams(1f, 1f, 1f, 32, 32);
            ProjectionFactory.getInstance().setDomeParams(0.5f, 0.6f, 32, 32);
            ProjectionFactory.getInstance().setSphereParams(180f, 90f, 0f, 32, 32);
            ProjectionFactory.getInstance().setCylinderParams(1f, 360f, 32, 16);
            adjustVideoSize();
        } catch (Exception e) {
        }

        try {

            // Mode 2 selects GyroController, so the intro video follows device rotation; unlocking
            // lets it respond right away.
            setSensorMode(2);
            if (sensorController != null) {
                sensorController.setLocked(false);
            }
        } catch (Exception e) {
        }
    }

    private void loadVideo() {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // openFd works only on assets stored uncompressed. Any failure here, including a
            // missing file, ends in the toast below and no playback.
            AssetFileDescriptor afd = getApplicationContext().getAssets().openFd("video.mp4");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            // Asynchronous; playback starts in PreparedListener when preparation finishes.
            mediaPlayer.prepareAsync();
            // Rendering starts before preparation finishes, so the view is already drawing when
            // the first frames arrive.
            videoView.startRendering();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    "The media could not be opened.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Worked example: from 95, adding 5 gives 100, which is not below 100, so volume becomes 100.
     * From 5 it becomes 10.
     */
    public void volumeUp() {
        if (volume + 5 < 100) {
            volume = volume + 5;
        } else {
            volume = 100;
        }
        updateVolume();
    }

    /**
     * Worked example: from 5, subtracting 5 gives 0, which is not above 0, so volume becomes 0.
     * From 10 it becomes 5.
     */
    public void volumeDown() {
        if (volume - 5 > 0) {
            volume = volume - 5;
        } else {
            volume = 0;
        }
        updateVolume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Display mode 0 and projection mode 1 are the values adjustVideoSize passes to the view's
        // layout.
        displayMode = 0;
        projectionMode = 1;
        volume = 5;
        initPlayer();
        initViews();
        setupRenderer();
        loadVideo();
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean eventProcessed = false;
        // Handle key down events only (not up) and ignore repeats
        if (event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeUp();
                eventProcessed = true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeDown();
                eventProcessed = true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            } else {
                // Every other first press is consumed. Repeats of any key, including volume keys,
                // go to super.onKeyDown instead.
                eventProcessed = true;
            }
        }
        return eventProcessed ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        exit();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Rendering and sensor updates stop while the activity is hidden; onResume turns both back
        // on.
        videoView.onPause();
        sensorController.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        sensorController.register();
        // Playback restarts only once the player has been prepared. Before that, PreparedListener
        // will start it instead.
        if (prepared) {
            mediaPlayer.start();
            updateVolume();
            videoView.getRenderer().calibrate();
        }

    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        pageIndicators.get(position).setImageResource(R.mipmap.bg_dian);

        // The selected dot gets bg_dian and the others get bg_dian1. Position must be below five,
        // the number of indicators in the list.
        for (int i = 0; i < pageIndicators.size(); i++) {
            if(i==position){
                pageIndicators.get(position).setImageResource(R.mipmap.bg_dian);
            }else{
                pageIndicators.get(i).setImageResource(R.mipmap.bg_dian1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the skip button is handled. It opens the main screen, frees the player, and
            // finishes so that this intro is removed from the back stack.
            case R.id.button:
                startActivity(new Intent(this, MainActivity.class));
                mediaPlayer.reset();
                mediaPlayer.release();
                finish();
                break;
        }
    }

    private static class PreparedListener implements MediaPlayer.OnPreparedListener {
        final FlashActivity activity;

        PreparedListener(final FlashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(final MediaPlayer mp) {
            // The flag is set before starting, so volume and resume logic see a usable player from
            // this point on.
            activity.prepared = true;
            activity.mediaPlayer.start();
        }
    }

    private static class CompletionListener implements MediaPlayer.OnCompletionListener {
        final FlashActivity activity;

        CompletionListener(final FlashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarting on completion makes the intro video loop for as long as the activity is
            // open.
            if (activity.prepared) {
                activity.mediaPlayer.start();
            }
        }
    }

    private static class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
        final FlashActivity activity;

        BufferingListener(final FlashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        }
    }

    private static class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener{
        final FlashActivity activity;

        VideoSizeListener(final FlashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
            // A new video size changes the layout, so the view is laid out again with the same
            // fixed settings.
            activity.adjustVideoSize();
        }
    }

    private static class ErrorListener implements MediaPlayer.OnErrorListener{
        final FlashActivity activity;

        ErrorListener(final FlashActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    }
}
