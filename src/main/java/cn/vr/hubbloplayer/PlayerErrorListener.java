/*
 * Reports player errors as short toasts and marks every error as handled.
 */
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
        // Only the first case resets the player; unlisted codes show no message. Server-died and
        // progressive-playback errors come as what codes, the others as extra codes.
        switch(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
                || what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ? what : extra)
        {
        case -2147479551: 
            Toast.makeText(activity.getApplicationContext(), "Unable to decode media format", Toast.LENGTH_SHORT).show();
            activity.reset();
            break;

        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            Toast.makeText(activity.getApplicationContext(), "Media format is not supported", Toast.LENGTH_SHORT).show();
            break;

        // Malformed and I/O errors fall through to one shared message.
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
        case MediaPlayer.MEDIA_ERROR_IO:
            Toast.makeText(activity.getApplicationContext(), "Error while reading media", Toast.LENGTH_SHORT).show();
            break;

        // This case is reached only through the what value, because the switch key picks what for
        // this code.
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            Toast.makeText(activity.getApplicationContext(), "Conenection lost with the server", Toast.LENGTH_SHORT).show();
            break;

        case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            Toast.makeText(activity.getApplicationContext(), "Progressive playback is not supported", Toast.LENGTH_SHORT).show();
            break;
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call its
        // completion listener, as it would if this returned false.
        return true;
    }

    PlayerErrorListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
