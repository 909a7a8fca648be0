/*
 * Holds the views of the home banner row: the pager, its indicator strip and a third view that is
 * looked up but not otherwise touched here. The constructor looks each view up once, then resizes
 * the pager to a 16:9 box based on the screen width, so every bound banner shows at the same
 * height.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabera.unicare.R;
import com.drabera.unicare.widget.BannerPager;

/**
 * The fields stay public and non-final so the adapter can read them directly while binding. Each
 * one is null if its id is missing from the inflated layout.
 */
public class HomeVpHolder extends RecyclerView.ViewHolder {
    public BannerPager bannerPager;
    public LinearLayout bannerIndicator;
    public View bannerNetwork;

    public HomeVpHolder(View v) {
        super(v);
        bannerPager = (BannerPager) v.findViewById(R.id.vp_home_home_banner);//轮播
        bannerIndicator = (LinearLayout) v.findViewById(R.id.ll_home_home_banner_indicator);//小圆点
        bannerNetwork = v.findViewById(R.id.ll_home_home_banner_network);

        /********************************获取屏幕宽度，以此确定Pager的高度值************************************/
        DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
        // The full display width in pixels is used, not the width of the parent, so the ratio
        // holds even if the row sits inside padding.
        int screenWidth = dm.widthPixels;
        // The layout params must already exist, which holds when the row was inflated with a
        // parent; otherwise this call yields null and the next line throws.
        ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
        // Height is width times 9/16, computed in float and then truncated. For example, 1080 px
        // gives 9720 / 16 = 607.5, which becomes 607 px.
        params.height = (int) (screenWidth * 9.0f / 16);
        bannerPager.setLayoutParams(params);
    }
}
