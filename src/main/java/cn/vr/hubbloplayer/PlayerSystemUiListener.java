/*
 * Whenever system UI visibility changes, this refreshes the activity's controls and then hides the
 * system UI again, so the bars do not stay shown.
 */
package cn.vr.hubbloplayer;

class PlayerSystemUiListener
    implements android.view.View.OnSystemUiVisibilityChangeListener
{
    final VrPlayerActivity activity;

    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {
        activity.updateControls();
        activity.hideSystemUi();
    }

    PlayerSystemUiListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
