package cn.vr.hubbloplayer;

// Refreshes the playback progress every 100 ms while the player is running
class VrPlayerActivity$1
    implements Runnable
{
    final VrPlayerActivity activity;

    VrPlayerActivity$1(VrPlayerActivity activity)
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
