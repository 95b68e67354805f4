/*
 * Once the player finishes preparing, this hides the loading view, marks the activity prepared,
 * enables seeking and starts playback, in that order.
 */
package cn.vr.hubbloplayer;

import android.media.MediaPlayer;
import android.view.View;

class PlayerPreparedListener
    implements MediaPlayer.OnPreparedListener
{
    final VrPlayerActivity activity;

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // 加载完成
        activity.loadingView.setVisibility(View.GONE);
        activity.prepared = true;
        activity.setSeekEnabled(true);
        activity.play();
    }

    PlayerPreparedListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
