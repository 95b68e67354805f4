// Stand-in for the SwipeLayout library (com.daimajia.swipe), which no registry serves.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row of two children: the buttons behind (first) and the surface (second). A swipe to the
 * left opens it, showing the buttons; a swipe to the right closes it; a tap is the list's item
 * click.
 */
public class SwipeLayout extends FrameLayout {

    BaseSwipeAdapter adapter;
    int position;
    private final int touchSlop;
    private boolean open;
    private float downX;
    private float downY;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    final void showOpen(boolean open) {
        this.open = open;
        getChildAt(0).setVisibility(open ? VISIBLE : INVISIBLE);
        slideSurface();
    }

    private void slideSurface() {
        getChildAt(1).setTranslationX(open ? -getChildAt(0).getWidth() : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new row knows the width of its buttons only once it is laid out.
        slideSurface();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag is kept from the list, which would take it as a scroll.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Opens or closes at once on release; the library's SwipeLayout follows the finger
                // and animates.
                if (dx < -touchSlop) {
                    adapter.openItem(position);
                } else if (dx > touchSlop) {
                    adapter.closeItem(position);
                } else if (getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    list.performItemClick(this, list.getPositionForView(this), adapter.getItemId(position));
                }
                break;
        }
        return true;
    }
}
