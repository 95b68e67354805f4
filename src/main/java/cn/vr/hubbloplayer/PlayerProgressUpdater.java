package cn.vr.hubbloplayer;

// Refreshes the playback progress every 100 ms while the player is running
class PlayerProgressUpdater
    implements Runnable
{
    final VrPlayerActivity activity;

    PlayerProgressUpdater(VrPlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.player.isPlaying())
            activity.updateProgress();
        // Reschedules itself even while paused, so the loop runs until its callbacks are removed
        // from the handler.
        activity.handler.postDelayed(this, 100L);
    }
}
