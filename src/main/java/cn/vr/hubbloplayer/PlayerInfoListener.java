/*
 * Shows the loading view and sets the activity's buffering flag between the player's
 * buffering-start and buffering-end info events; it ignores other info codes.
 */
package cn.vr.hubbloplayer;

import android.media.MediaPlayer;
import android.view.View;

class PlayerInfoListener
    implements MediaPlayer.OnInfoListener
{
    final VrPlayerActivity activity;

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
        {
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.buffering = true;
        } else
        if(what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
        {
            activity.loadingView.setVisibility(View.GONE);
            activity.buffering = false;
        }
        // Returns false for every info event, reporting it as not handled.
        return false;
    }

    PlayerInfoListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
