/*
 * Settings screen built on BaseActivity. onCreate sets the title, puts activity_setting into the
 * body and binds the rows in initViews. Three toggles mirror default-preference keys: wifiHint and
 * loopPref, both booleans defaulting to true, and screenModePref, an int defaulting to 0. The rows
 * open the agreement dialog, run DownloadUpdateTask, or log out by clearing all preferences.
 */
package cn.vr.hubbloplayer.actitvty;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.util.AgreementDialog;
import cn.vr.hubbloplayer.util.AppInfo;
import cn.vr.hubbloplayer.util.Utils;

public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private RelativeLayout privacyDealLayout,examineUpdateLayout;
	private TextView logOutText;
	private ToggleButton wifiHintToggle,loopToggle,screenModeToggle;
	private View dividerTop,dividerBottom;
	/**
	 * Package-visible so DownloadUpdateTask can write both. updateEnabled is false while a check
	 * is outstanding, and apkUrl receives the server's download URL.
	 */
	boolean updateEnabled = true;
    String apkUrl;
	private void initViews(){
		privacyDealLayout = (RelativeLayout) findViewById(R.id.mPrivacyDealRel);
		examineUpdateLayout = (RelativeLayout) findViewById(R.id.mExamineUpdataRel);
		logOutText = (TextView) findViewById(R.id.mLogOutRel);
		wifiHintToggle = (ToggleButton) findViewById(R.id.toggleButton1);
		loopToggle = (ToggleButton) findViewById(R.id.toggleButton2);
		screenModeToggle = (ToggleButton) findViewById(R.id.toggleButton3);
		dividerTop = findViewById(R.id.view1);
		dividerBottom = findViewById(R.id.view2);
		// Toggles are loaded before their listeners are attached, so setChecked here writes
		// nothing back to preferences.
		loadPreferences();
		wifiHintToggle.setOnCheckedChangeListener(this);
		loopToggle.setOnCheckedChangeListener(this);
		screenModeToggle.setOnCheckedChangeListener(this);
		privacyDealLayout.setOnClickListener(this);
		examineUpdateLayout.setOnClickListener(this);
		logOutText.setOnClickListener(this);
		//设置注销显示
		if(HubApp.isLoggedIn){
			logOutText.setVisibility(View.VISIBLE);
			dividerTop.setVisibility(View.VISIBLE);
			dividerBottom.setVisibility(View.VISIBLE);
		}else{
			logOutText.setVisibility(View.GONE);
			dividerTop.setVisibility(View.GONE);
			dividerBottom.setVisibility(View.GONE);
		}
	}
	private void loadPreferences(){
		boolean loop = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("loopPref", true);
		loopToggle.setChecked(loop);
		int screenMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("screenModePref", 0);
		// Only a stored 0 shows as checked; for example, a stored 1 or any other value leaves the
		// toggle unchecked.
		screenModeToggle.setChecked( screenMode ==0 );
		boolean wifiHint = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("wifiHint", true);
		wifiHintToggle.setChecked(wifiHint);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle writes its new state synchronously with commit. For screen mode, checked
		// stores 0 and unchecked stores 1, the reverse of what loading reads.
		switch (buttonView.getId()) {
		case R.id.toggleButton2:
			if(isChecked){
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("loopPref", true).commit();
			}else{
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("loopPref", false).commit();
			}
			break;
		case R.id.toggleButton3:
			if(isChecked){
				PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("screenModePref", 0).commit();
			}else{
				PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("screenModePref", 1).commit();
			}
			break;
		case R.id.toggleButton1:
			if(isChecked){
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("wifiHint",true).commit();
			}else{
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("wifiHint", false).commit();
		}
		}
	}
	@Override
	public void onClick(View view) {
		// The base class handles the action-bar ids first. The settings ids are not among them, so
		// no click is handled twice.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.mPrivacyDealRel:
			// The dialog opens only when Utils.isFastClick returns false.
			if(!Utils.isFastClick()){
				AgreementDialog.show(this);	
			}			
			break;
		case R.id.mExamineUpdataRel:
			// The guard drops before the task starts and is raised again in the task's callback.
			// The arguments are 1 and the installed version code, the two Integers the task
			// expects.
			if(updateEnabled){
				updateEnabled = false;
				new DownloadUpdateTask(this).execute(1, AppInfo.getVersionCode(this));
			}		
			break;
		case R.id.mLogOutRel://退出登录
			//清空全部偏好设置
		  if(PreferenceManager.getDefaultSharedPreferences(this).edit().clear().commit()){
			  HubApp.isLoggedIn = false;//没有登录
		  finish();
		  };
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first because it inflates the base layout. initViews must
		// follow setBodyLayout because its views live in activity_setting.
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.set));
		setBodyLayout(R.layout.activity_setting);
		initViews();
	}
}
