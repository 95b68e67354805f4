/*
 * A preference screen activity that passes construction and onCreate straight to
 * PreferenceActivity, loading no preferences itself.
 */
package cn.vr.hubbloplayer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

    public SettingsActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
