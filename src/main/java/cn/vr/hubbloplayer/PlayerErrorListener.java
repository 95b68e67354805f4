package cn.vr.hubbloplayer;

import android.media.MediaPlayer;
import android.widget.Toast;

class PlayerErrorListener
    implements MediaPlayer.OnErrorListener
{
    final VrPlayerActivity activity;

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Only the first case resets the player; unlisted codes show no message. 100 and 200 come
        // as what codes, the others as extra codes.
        switch(what == 100 || what == 200 ? what : extra)
        {
        case -2147479551: 
            Toast.makeText(activity.getApplicationContext(), "Unable to decode media format", 0).show();
            activity.reset();
            break;

        case -1010: 
            Toast.makeText(activity.getApplicationContext(), "Media format is not supported", 0).show();
            break;

        case -1007: 
        case -1004: 
            Toast.makeText(activity.getApplicationContext(), "Error while reading media", 0).show();
            break;

        case 100:
            Toast.makeText(activity.getApplicationContext(), "Conenection lost with the server", 0).show();
            break;

        case 200:
            Toast.makeText(activity.getApplicationContext(), "Progressive playback is not supported", 0).show();
            break;
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    PlayerErrorListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
