/*
 * Three order-list pages, each a MyOrderFragment built from its own position index.
 */
package com.drabera.unicare.adapter.PagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabera.unicare.fragment.MyOrderFragment;

public class MyOrderPagerAdapter extends FragmentPagerAdapter {

    public MyOrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return MyOrderFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
