// Stand-in for the SwipeLayout library (com.daimajia.swipe), which no registry serves.
package com.daimajia.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.util.Attributes;

import java.util.Arrays;
import java.util.List;

/**
 * List adapter whose rows are SwipeLayouts; it keeps which position is swiped open, one at a time.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private int openPosition = -1;

    /** Builds or refills the row of this position; its root is a SwipeLayout. */
    protected abstract SwipeLayout getRow(int position, View convertView, ViewGroup parent);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SwipeLayout row = getRow(position, convertView, parent);
        row.adapter = this;
        row.position = position;
        row.showOpen(position == openPosition);
        return row;
    }

    /**
     * Mode is ignored: one open row at most, unlike the library's Multiple mode.
     */
    public void setMode(Attributes.Mode mode) {
        closeAllItems();
    }

    public void openItem(int position) {
        openPosition = position;
        notifyDataSetChanged();
    }

    public void closeItem(int position) {
        if (openPosition == position) {
            openPosition = -1;
        }
        notifyDataSetChanged();
    }

    public void closeAllItems() {
        openPosition = -1;
        notifyDataSetChanged();
    }

    /** One entry: the open position, or -1 when no row is open. */
    public List<Integer> getOpenItems() {
        return Arrays.asList(openPosition);
    }
}
