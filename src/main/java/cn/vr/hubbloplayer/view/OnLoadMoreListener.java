/*
 * Callback that DropDownListView calls when the user scrolls to the end.
 */
package cn.vr.hubbloplayer.view;

public interface OnLoadMoreListener {

    public void onLoadMore();
}
