package cn.vr.hubbloplayer;

import android.media.MediaPlayer;

/**
 * Marks the player ready and starts playback; onResume and updateVolume depend on the flag.
 */
class FlashActivity$1 implements android.media.MediaPlayer.OnPreparedListener {
	final cn.vr.hubbloplayer.FlashActivity activity;
	
	FlashActivity$1(final cn.vr.hubbloplayer.FlashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPrepared(final MediaPlayer mp) {
		// Must be set before start so volume changes apply from now on.
		activity.prepared = true;
		activity.mediaPlayer.start();
	}
}
