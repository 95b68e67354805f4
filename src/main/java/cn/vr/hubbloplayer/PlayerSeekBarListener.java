/*
 * Links the seek bar to the player: dragging the bar seeks, and touching it tells the activity
 * that seeking has begun.
 */
package cn.vr.hubbloplayer;

import android.widget.SeekBar;

class PlayerSeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{
    final VrPlayerActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only user drags seek, so progress set by code does not seek back; seekTo takes
        // milliseconds, so the bar's progress is read as milliseconds.
        if(fromUser)
            activity.player.seekTo(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        activity.beginSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    PlayerSeekBarListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
