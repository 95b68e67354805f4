/*
 * Turns accelerometer readings into shake events: a reading whose x+y+z sum differs by more than
 * 10 from the last counted one is a jolt, and four jolts under 200 ms apart, within 400 ms of the
 * first, notify the listener.
 */
package cn.vr.hubbloplayer.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {

  private long firstEventTime = 0;
  private long lastEventTime;
  private int shakeCount = 0;
  private ShakeListener listener;

  private float lastX = 0;
  private float lastY = 0;
  private float lastZ = 0;

  private void reset() {
    firstEventTime = 0;
    shakeCount = 0;
    lastEventTime = 0;
    lastX = 0;
    lastY = 0;
    lastZ = 0;
  }

  public void setListener(ShakeListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}

  @Override
  public void onSensorChanged(SensorEvent event) {
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];

    if (Math.abs(x + y + z - lastX - lastY - lastZ) > 10) {
      long currentTime = System.currentTimeMillis();
      // 第一次摇动，初始化起始时间
      if (firstEventTime == 0) {
        // The first jolt sets both times, so its gap is 0 and it counts as one.
        firstEventTime = currentTime;
        lastEventTime = currentTime;
      }
      // 时间间隔小于200ms都算作一次有效
      if (currentTime - lastEventTime < 200) {
        lastEventTime = currentTime;
        // 增加一次线性震荡
        shakeCount++;

        lastX = x;
        lastY = y;
        lastZ = z;
        // 时间在400ms内检查到摇动四次
        if (shakeCount >= 4 && currentTime - firstEventTime < 400) {
          // The listener must be set beforehand, as it is called without a null check.
          listener.onShake();
          reset();
        }
      } else {
        // A gap of 200 ms or more clears the count and stored axes, and this jolt itself is not
        // counted.
        reset();
      }
    }
  }
}
