/*
 * Shows each subtitle cue from the player in both subtitle views, parsing its text as HTML into
 * styled text.
 */
package cn.vr.hubbloplayer;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.text.Html;
import android.text.Spanned;

class PlayerTimedTextListener
    implements MediaPlayer.OnTimedTextListener
{
    final VrPlayerActivity activity;

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text)
    {
        // A null cue or null text leaves the current subtitle in place; any exception while
        // parsing or setting the text is swallowed instead of propagating out of the callback.
        if(text != null)
            try
            {
                String str = text.getText();
                if(str != null)
                {
                    Spanned subtitle = Html.fromHtml(str);
                    activity.subtitleView.setText(subtitle);
                    activity.fullSubtitleView.setText(subtitle);
                }
            }
            catch(Exception exception) { }
    }

    PlayerTimedTextListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
