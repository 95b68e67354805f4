/*
 * Runs when playback reaches the end: the activity's next is given the finished index, then the
 * loop flag chooses between play and stop.
 */
package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

class PlayerCompletionListener
    implements MediaPlayer.OnCompletionListener
{
    final VrPlayerActivity activity;

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        activity.next(activity.currentIndex);
        if(activity.loop)
            activity.play();
        else
            activity.stop();
    }

    PlayerCompletionListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
