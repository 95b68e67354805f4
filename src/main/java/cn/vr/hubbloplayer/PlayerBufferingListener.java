/*
 * Receives the player's buffering percent updates and ignores them, since its body does nothing.
 */
package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

class PlayerBufferingListener
    implements MediaPlayer.OnBufferingUpdateListener
{
    final VrPlayerActivity activity;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
    }

    PlayerBufferingListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
