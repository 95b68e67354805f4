/*
 * Applies the display mode picked in a dialog: the clicked item index becomes the activity's
 * displayMode, and the activity then reapplies its settings.
 */
package cn.vr.hubbloplayer;

import android.content.DialogInterface;

class DisplayModeClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final VrPlayerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Indexes 0 to 2 map straight to displayMode; any other index leaves the mode unchanged,
        // yet applySettings still runs.
        switch(which)
        {
        case 0:
            activity.displayMode = 0;
            break;

        case 1:
            activity.displayMode = 1;
            break;

        case 2:
            activity.displayMode = 2;
            break;
        }
        activity.applySettings();
    }

    DisplayModeClickListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
