package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

class VrPlayerActivity$5
    implements MediaPlayer.OnBufferingUpdateListener
{
    final VrPlayerActivity activity;

    /**
     * Buffering percentage is ignored; the loading view is driven by onInfo instead.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
    }

    VrPlayerActivity$5(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
