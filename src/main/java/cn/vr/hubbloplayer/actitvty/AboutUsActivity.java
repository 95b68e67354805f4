/*
 * Shows the static about-us screen: on creation it sets the body layout and the title from string
 * resources.
 */
package cn.vr.hubbloplayer.actitvty;

import android.os.Bundle;

import cn.vr.hubbloplayer.R;

/**
 * Description:关于我们
 */

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.activity_about_us);
        setActionBarTitle(getString(R.string.about_us));
    }
}
