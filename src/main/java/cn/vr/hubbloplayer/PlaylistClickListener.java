/*
 * Plays the picked playlist entry: dismisses the dialog and passes the activity's items entry at
 * the clicked index to selectItem.
 */
package cn.vr.hubbloplayer;

import android.content.DialogInterface;

class PlaylistClickListener
    implements DialogInterface.OnClickListener
{
    final VrPlayerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // which indexes items directly, so the dialog's list must be built in the same order as
        // items.
        activity.selectItem(activity.items[which]);
    }

    PlaylistClickListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
