package cn.vr.hubbloplayer;

import android.view.ScaleGestureDetector;

class VrPlayerActivity$14 extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final VrPlayerActivity activity;

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        
        // Consumes scale events without zooming; pinch zoom is driven from VrTouchListener.
        return true;
    }

    VrPlayerActivity$14(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
