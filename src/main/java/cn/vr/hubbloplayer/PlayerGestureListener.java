/*
 * Maps single-finger gestures on the video view: a tap toggles the controls, and a scroll rotates
 * the view's renderer and, while zoom is off, also changes volume or brightness by the vertical
 * drag.
 */
package cn.vr.hubbloplayer;

import android.view.MotionEvent;

class PlayerGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
{
    final VrPlayerActivity activity;

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        // Double taps are consumed without any action, and so are flings.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event)
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        float positionX = e1.getX();
        // e1 is the gesture's first down event, so this is the total upward drag since the touch
        // began, not the drag since the last event.
        float distanceUp = e1.getY() - e2.getY();
        if(!activity.zoomEnabled)
        {
            // A fraction of the view height: dragging 250 px up on a 1000 px view gives 0.25, and
            // dragging down gives a negative value.
            float percent = distanceUp / activity.videoView.getHeight();
            // The right half of the view controls volume and the left half controls brightness.
            if(positionX > activity.videoView.getWidth() / 2)
                activity.adjustVolume(percent);
            else
                activity.adjustBrightness(percent);
        }
        // Rotation uses the per-event scroll deltas and runs even while zoom is on; a larger
        // sensitivity gives slower rotation.
        activity.videoView.getRenderer().rotate(distanceX / activity.sensitivity, distanceY / activity.sensitivity);
        
        
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        activity.uiVisible = !activity.uiVisible;
        activity.updateControls();
        // Below KitKat the system bars are hidden explicitly whenever the controls are hidden.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT && !activity.uiVisible)
            activity.hideSystemUi();
        return true;
    }

    PlayerGestureListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }
}
