package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

/**
 * Reapplies the fixed layout whenever the decoder reports a new size.
 */
class FlashActivity$4 implements MediaPlayer.OnVideoSizeChangedListener{
	final cn.vr.hubbloplayer.FlashActivity activity;
	
	FlashActivity$4(final FlashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
		// The reported width and height are not used.
		activity.adjustVideoSize();
	}
}
