/*
 * Feeds every touch on the player view to a gesture detector and a scale detector, and runs
 * two-finger pinch zoom itself through the shared PinchZoomHelper. A second finger starts a pinch,
 * and each move passes the finger distance to setZoom. Lifting pointer 0 or 1 while three or more
 * are down re-pairs the pinch.
 */
package cn.vr.hubbloplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class VrTouchListener implements View.OnTouchListener {
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	// pointerMode: 0 = none, 1 = pinch zoom
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activity.syncTouchState();
			break;
		case MotionEvent.ACTION_MOVE:
			// The pointer count check guards getX(1): after going from two fingers to one,
			// pointerMode can still be 1, and this check skips the zoom then.
			if (activity.zoomEnabled && activity.pointerMode == 1
					&& event.getPointerCount() > 1) {
				float distance = PinchZoomHelper.getInstance().distance(
						event.getX(0), event.getY(0),// 第1根手指X轴、Y轴
						event.getX(1), event.getY(1));// 第2根手指X轴、Y轴
				activity.setZoom(distance);
			}
			activity.syncTouchState();
			break;
		// Cancel clears the pinch state but, unlike ACTION_UP, does not sync the touch state.
		case MotionEvent.ACTION_CANCEL:
			activity.pointerMode = 0;
			break;
		case MotionEvent.ACTION_UP:
			activity.pointerMode = 0;
			activity.syncTouchState();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (activity.zoomEnabled) {
				activity.pointerMode = 1;
				PinchZoomHelper.getInstance().restartPinch(event.getX(0),
						event.getY(0), event.getX(1), event.getY(1));
			}
			activity.syncTouchState();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (activity.pointerMode == 1
					&& activity.zoomEnabled && event.getPointerCount() > 2) {
				// Shifting the action right by the index shift gives the index of the lifting
				// pointer; if pointer 0 or 1 leaves, the other one is paired with pointer 2, and a
				// higher index leaves the pinch as it is.
				if ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0) { // when first finger up
					PinchZoomHelper.getInstance().restartPinch(event.getX(1),
							event.getY(1), event.getX(2), event.getY(2));
				} else if ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 1) { // when second
															// finger up
					PinchZoomHelper.getInstance().restartPinch(event.getX(0),
							event.getY(0), event.getX(2), event.getY(2));
				}
			}
			break;
		default:
			break;
		}
		// Both detectors see every event; the touch counts as handled only when both handle it.
		return gestureDetector.onTouchEvent(event)
				& (scaleDetector.onTouchEvent(event));
	}

	VrTouchListener(VrPlayerActivity activity,
			GestureDetector gestureDetector,
			ScaleGestureDetector scaleDetector) {
		this.activity = activity;
		this.gestureDetector = gestureDetector;
		this.scaleDetector = scaleDetector;
	}

	final VrPlayerActivity activity;
}
