package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

/**
 * Restarts the video when it ends, making it loop.
 */
class FlashActivity$2 implements MediaPlayer.OnCompletionListener {
	final cn.vr.hubbloplayer.FlashActivity activity;
	
	FlashActivity$2(final FlashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (activity.prepared) {
			activity.mediaPlayer.start();
		}
	}
}
