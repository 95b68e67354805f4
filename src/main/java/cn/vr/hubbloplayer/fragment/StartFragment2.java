/*
 * Start-screen page that inflates fragment_start_fragment2 into its container without attaching
 * it, leaving the attach to the fragment manager.
 */
package cn.vr.hubbloplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.vr.hubbloplayer.R;

public class StartFragment2 extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_start_fragment2, container,false);
  }
}
