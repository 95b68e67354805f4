/*
 * Hosts the main screen: a content frame whose fragment is swapped by taps on a bottom foot bar,
 * among an online video list, a local video list and a personal page. onCreate inflates the
 * layout, binds the views, installs the tab listener, shows the online fragment on a fresh start
 * and starts an update check. The foot bar sits in a static field so other code can show or hide
 * it through setFootBarState, which only works once onCreate has run. Choosing dialog option 1
 * starts the APK download service with apkUrl.
 */
package cn.vr.hubbloplayer.actitvty;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import cn.vr.hubbloplayer.HubApp;
import cn.vr.hubbloplayer.R;
import cn.vr.hubbloplayer.fragment.LocalVideoFragment;
import cn.vr.hubbloplayer.fragment.OnlineVideoFragment;
import cn.vr.hubbloplayer.fragment.PersonFragment;
import cn.vr.hubbloplayer.service.DownloadApkService;
import cn.vr.hubbloplayer.util.AppInfo;
import cn.vr.hubbloplayer.util.DialogCallback;
import cn.vr.hubbloplayer.util.DialogHelper;
import cn.vr.hubbloplayer.view.FootBar;
import cn.vr.hubbloplayer.view.OnFootChangeListener;

public class MainActivity extends FragmentActivity implements DialogCallback {

    /**
     * Static so setFootBarState can reach it without an activity instance; it holds the view
     * assigned by the last initViews call.
     */
    private static FootBar footBar;
    private FrameLayout contentFrame;
    private FragmentManager fragmentManager;
    String apkUrl;
    int updateState;

    private void initViews() {
        fragmentManager = getFragmentManager();
        footBar = (FootBar) findViewById(R.id.main_footbar);
        contentFrame = (FrameLayout) findViewById(R.id.main_frm_content);
    }

    /*\
     * 切换Fragment
     */
    final void switchFragment(Fragment fragment, String tag) {
        // Each call replaces whatever fragment is in the content frame with a new instance, so a
        // tab's earlier state is not kept; the tag lets onKeyDown find the local fragment later.
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.main_frm_content, fragment, tag).commit();
    }

    private void initFootBarListener() {
        footBar.setOnFootChangeListeren(new OnFootChangeListener() {
            @Override
            public void onTabSelected(int id) {
                // An id not listed here leaves the current fragment in place.
                switch (id) {
                    case R.id.lin_online:
                        switchFragment(new OnlineVideoFragment(), "Online");
                        break;
                    case R.id.lin_local:
                        switchFragment(new LocalVideoFragment(), "Local");
                        break;
                    case R.id.lin_person:
                        switchFragment(new PersonFragment(), "Preson");
                        break;
                }
            }
        });
    }

    /**
     * State 1 shows the bar, and state 2 plays the exit animation and hides it; any other value
     * does nothing. footBar must already be set by initViews, else the call throws
     * NullPointerException.
     */
    public static final void setFootBarState(int state) {
        switch (state) {
            case 1:
                footBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                Animation anim = AnimationUtils.loadAnimation(HubApp.getContext(), R.anim.back_exit);
                footBar.startAnimation(anim);
                footBar.setVisibility(View.GONE);
                break;
        }
    }

    final void showUpdateDialog(int state) {
        // State 2 gives a single confirm button; any other state offers cancel and confirm. Both
        // report the choice back through onChoice, since this activity is passed as the callback.
        if (state == 2) {
            DialogHelper.showOneButtonDialog(this, getResources().getString(R.string.app_update_hint),
                    getResources().getString(R.string.app_update_content), getResources().getString(R.string.confirm), this);
        } else {
            DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.app_update_hint),
                    getResources().getString(R.string.app_update_content), getResources().getString(R.string.cancel), getResources().getString(R.string.confirm), this);
        }

    }

    @Override
    public void onChoice(int index) {
        // Only index 1 acts, passing apkUrl to DownloadApkService under the key "UpdateApkUrl";
        // other indexes do nothing here.
        switch (index) {
            case 1:
                Intent intent = new Intent(this, DownloadApkService.class);
                intent.putExtra("UpdateApkUrl", apkUrl);
                startService(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initFootBarListener();
        // On recreation the fragment manager restores the previous fragment, so the default online
        // fragment is only added on a fresh start.
        if (savedInstanceState == null)
            switchFragment(new OnlineVideoFragment(), "Online");
        /*检测更新*/
        new CheckUpdateTask(this).execute(1, AppInfo.getVersionCode(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go first to the local video fragment, found by the tag set in switchFragment; when
        // it is absent, or its handler returns false, the activity handles the key as usual.
        Fragment f = fragmentManager.findFragmentByTag("Local");
        if (f instanceof LocalVideoFragment) {
            if (((LocalVideoFragment) f).handleBackKey(keyCode, event))
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
