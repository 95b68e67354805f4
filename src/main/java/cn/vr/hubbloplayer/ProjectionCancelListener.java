/*
 * Closes the projection dialog through cancel(), which also fires the dialog's cancel listener.
 */
package cn.vr.hubbloplayer;

import android.content.DialogInterface;

class ProjectionCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final VrPlayerActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    ProjectionCancelListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
