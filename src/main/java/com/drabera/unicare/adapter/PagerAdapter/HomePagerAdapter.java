/*
 * Backs the main screen's four pages in fixed order: home, courses, consult and me.
 */
package com.drabera.unicare.adapter.PagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.fragment.ConsultFragment;
import com.drabera.unicare.fragment.CourseFragment;
import com.drabera.unicare.fragment.HomeFragment;
import com.drabera.unicare.fragment.MeFragment;

public class HomePagerAdapter extends FragmentPagerAdapter
{

    public HomePagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        BaseFragment fragment = null;
        // Home and course pages are created with newInstance, while consult and me come from
        // getInstance. Any other position returns null, so getCount must stay at 4.
        switch (position)
        {
            case 0:
                fragment = HomeFragment.newInstance();
                break;
            case 1:
                fragment = CourseFragment.newInstance();
                break;
            case 2:
                fragment = ConsultFragment.getInstance();
                break;
            case 3:
                fragment = MeFragment.getInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return 4;
    }
}
