package cn.vr.hubbloplayer;

import cn.vr.hubbloplayer.util.ShakeListener;

class VrPlayerActivity$2
    implements ShakeListener
{
    final VrPlayerActivity activity;

    VrPlayerActivity$2(VrPlayerActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Shake events are received and ignored.
     */
    @Override
    public void onShake() {

    }
}
