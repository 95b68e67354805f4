/*
 * Maps each pager index to a new intro fragment. getCount fixes the number of pages at five, so
 * indexes 0 to 4 are the only ones the pager asks for.
 */
package cn.vr.hubbloplayer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.vr.hubbloplayer.fragment.StartFragment1;
import cn.vr.hubbloplayer.fragment.StartFragment2;
import cn.vr.hubbloplayer.fragment.StartFragment3;
import cn.vr.hubbloplayer.fragment.StartFragment4;
import cn.vr.hubbloplayer.fragment.StartFragment5;

/**
 * The five intro pages of FlashActivity.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that index yet, so
        // each call builds a fresh instance.
        switch (position) {
            case 0:
                return new StartFragment1();
            case 1:
                return new StartFragment2();
            case 2:
                return new StartFragment3();
            case 3:
                return new StartFragment4();
            // Index 4 lands on default.
            default:
                return new StartFragment5();
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases above. Raising it without adding a case would repeat
        // StartFragment5.
        return 5;
    }
}
