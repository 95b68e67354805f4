/*
 * Help screen that shows activity_using inside BaseActivity's body, titled with the user_hlep
 * string.
 */
package cn.vr.hubbloplayer.actitvty;

import android.os.Bundle;

import cn.vr.hubbloplayer.R;

public class UsingHelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.activity_using);
		setActionBarTitle(getString(R.string.user_hlep));
	}
}
