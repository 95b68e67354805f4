/*
 * Callback that ShakeDetector calls once per detected shake.
 */
package cn.vr.hubbloplayer.util;

public interface ShakeListener {

  public void onShake();
}
