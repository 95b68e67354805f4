/*
 * Applies the projection picked in a dialog by storing the clicked index as the activity's
 * projectionMode and then reapplying settings.
 */
package cn.vr.hubbloplayer;

import android.content.DialogInterface;

class ProjectionClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final VrPlayerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Indexes 0 to 5 map one to one; any other index keeps the old mode, yet applySettings
        // still runs.
        switch(which)
        {
        case 0:
            activity.projectionMode = 0;
            break;

        case 1:
            activity.projectionMode = 1;
            break;

        case 2:
            activity.projectionMode = 2;
            break;

        case 3:
            activity.projectionMode = 3;
            break;

        case 4:
            activity.projectionMode = 4;
            break;

        case 5:
            activity.projectionMode = 5;
            break;
        }
        activity.applySettings();
    }

    ProjectionClickListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
