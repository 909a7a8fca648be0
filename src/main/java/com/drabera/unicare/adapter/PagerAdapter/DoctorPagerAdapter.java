/*
 * Shows one calendar fragment per day in the list given to the constructor. The list is kept by
 * reference and must be non-null, since getCount reads its size directly.
 */
package com.drabera.unicare.adapter.PagerAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabera.unicare.bean.home.HomeCalendar;
import com.drabera.unicare.fragment.HomeCalendarFragment;

import java.util.ArrayList;

public class DoctorPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<HomeCalendar.Data> calendarDays;

    public DoctorPagerAdapter(FragmentManager fm, ArrayList<HomeCalendar.Data> calendarDays) {
        super(fm);
        this.calendarDays=calendarDays;
    }

    @Override
    public Fragment getItem(int position) {
        return HomeCalendarFragment.newInstance(calendarDays.get(position));
    }

    @Override
    public int getCount() {
        return calendarDays.size();
    }
}
