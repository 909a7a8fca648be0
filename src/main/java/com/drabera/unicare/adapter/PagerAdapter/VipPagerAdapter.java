/*
 * One VipFragment page per entry of the VIP list given to the constructor, each created with false
 * as its second argument.
 */
package com.drabera.unicare.adapter.PagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabera.unicare.bean.user.Vip;
import com.drabera.unicare.fragment.VipFragment;

import java.util.ArrayList;

public class VipPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Vip.Data> vipList;

    public VipPagerAdapter(FragmentManager fm, ArrayList<Vip.Data> vipList) {
        super(fm);
        this.vipList=vipList;
    }

    @Override
    public Fragment getItem(int position) {
        return VipFragment.newInstance(vipList.get(position), false);
    }

    @Override
    public int getCount() {
        // vipList must be non-null, since its size is read without a check.
        return vipList.size();
    }
}
