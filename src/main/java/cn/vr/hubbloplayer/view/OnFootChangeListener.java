/*
 * Callback that receives the layout id of the footer tab just selected.
 */
package cn.vr.hubbloplayer.view;

public interface OnFootChangeListener {
    public void onTabSelected(int id);
}
