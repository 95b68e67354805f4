/*
 * Turns media button presses into an activity launch: the key code of each key-down event goes to
 * VrPlayerActivity.ACTION_MENU as the keyCode extra, and the broadcast is aborted so an ordered
 * broadcast stops here.
 */
package cn.vr.hubbloplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive (Context context, Intent intent) {
		//获取绑定到系统服务音频按钮广播的Intent对象
		try {
			if (android.content.Intent.ACTION_MEDIA_BUTTON.equals (intent.getAction ())) {
				KeyEvent event = intent.getParcelableExtra (Intent.EXTRA_KEY_EVENT);
				if (event == null) {
					abortBroadcast ();
				} else {
					int action = event.getAction ();
					if (action != KeyEvent.ACTION_DOWN) {
						// 有两个事件，DOWN和UP
						abortBroadcast ();
					} else {
						int keyCode = event.getKeyCode ();
						Intent i = new Intent (VrPlayerActivity.ACTION_MENU);
						i.putExtra ("keyCode", keyCode);
						// NEW_TASK is needed to start an activity from a receiver's context;
						// SINGLE_TOP hands the intent to an instance already on top instead of
						// stacking a new one.
						i.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity (i);
						abortBroadcast ();
					}
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			// The finally block runs on every path, including other actions and caught exceptions,
			// so the broadcast is aborted in every case.
			abortBroadcast ();
		}
	}
}
