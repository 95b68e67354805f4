/*
 * Pinch listener whose onScale does no work of its own.
 */
package cn.vr.hubbloplayer;

import android.view.ScaleGestureDetector;

class PlayerScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final VrPlayerActivity activity;

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        
        // Returning true tells the detector the step was consumed, so each scale factor is
        // measured from the previous event.
        return true;
    }

    PlayerScaleListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
