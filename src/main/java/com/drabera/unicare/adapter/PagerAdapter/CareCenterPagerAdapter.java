/*
 * Supplies three fixed pages. Positions 0 and 1 are list fragments built from their position and
 * the category given to the constructor, and position 2 is the manual fragment.
 */
package com.drabera.unicare.adapter.PagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabera.unicare.base.BaseFragment;
import com.drabera.unicare.fragment.CareCenterListFragment;
import com.drabera.unicare.fragment.CareCenterManualFragment;

public class CareCenterPagerAdapter extends FragmentPagerAdapter
{
    private final String category;

    public CareCenterPagerAdapter(FragmentManager manager, String category)
    {
        super(manager);
        this.category = category;
    }

    @Override
    public Fragment getItem(int position)
    {
        BaseFragment fragment = null;
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position yet. Positions outside 0 to 2 yield null.
        switch (position)
        {
            case 0:
                fragment = CareCenterListFragment.newInstance(position, category);
                break;
            case 1:
                fragment = CareCenterListFragment.newInstance(position, category);
                break;
            case 2:
                // Obtained through getInstance rather than newInstance, unlike the two list pages.
                fragment = CareCenterManualFragment.getInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return 3;
    }
}
