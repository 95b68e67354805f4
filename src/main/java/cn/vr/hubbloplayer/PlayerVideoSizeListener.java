/*
 * When the player reports new video dimensions, passes them to the activity before applySettings,
 * so the settings are reapplied with the new size.
 */
package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

class PlayerVideoSizeListener
    implements MediaPlayer.OnVideoSizeChangedListener
{
    final VrPlayerActivity activity;

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        activity.setVideoSize(width, height);
        activity.applySettings();
    }

    PlayerVideoSizeListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
