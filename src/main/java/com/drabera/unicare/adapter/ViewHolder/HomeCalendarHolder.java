/*
 * Caches the ViewPager that shows the calendar in the home list, so the adapter can give it a
 * pager adapter on bind.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabera.unicare.R;

//日历item
public class HomeCalendarHolder extends RecyclerView.ViewHolder {
    //日历
    public ViewPager pager;

    public HomeCalendarHolder(View itemView) {
        super(itemView);
        this.pager = itemView.findViewById(R.id.vp_home_home_calendar);
    }
}
