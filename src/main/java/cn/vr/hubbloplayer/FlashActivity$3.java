package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

/**
 * Buffering progress is ignored, since the video is a local asset.
 */
class FlashActivity$3 implements MediaPlayer.OnBufferingUpdateListener {
	final cn.vr.hubbloplayer.FlashActivity activity;
	
	FlashActivity$3(final FlashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
	}
}
