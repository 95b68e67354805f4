/*
 * Receives the button a helper dialog closed with: 1 sure, -1 cancel.
 */
package cn.vr.hubbloplayer.util;

public interface DialogCallback {
    public void onChoice(int which);

}
