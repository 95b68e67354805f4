/*
 * Shake callback whose onShake body is empty, so a shake does nothing.
 */
package cn.vr.hubbloplayer;

import cn.vr.hubbloplayer.util.ShakeListener;

class PlayerShakeListener
    implements ShakeListener
{
    final VrPlayerActivity activity;

    PlayerShakeListener(VrPlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onShake() {

    }
}
