package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

/**
 * Returning true marks the error as handled, so the completion listener is not called.
 */
class FlashActivity$5 implements MediaPlayer.OnErrorListener{
	final cn.vr.hubbloplayer.FlashActivity activity;
	
	FlashActivity$5(final FlashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		return true;
	}
}
