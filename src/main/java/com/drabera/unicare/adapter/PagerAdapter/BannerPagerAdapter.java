/*
 * ViewPager adapter for home-page banners that pads the list with one extra page at each end. The
 * first page repeats the last banner and the final page repeats the first, so a pager can wrap
 * around. Each page is inflated fresh in instantiateItem and given its image through Glide. Its
 * click opens BannerDetailActivity with the banner's name and link. destroyItem removes the page
 * again.
 */
package com.drabera.unicare.adapter.PagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.activity.course.BannerDetailActivity;
import com.drabera.unicare.bean.home.HomeBanner;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter
{
    private Context context;
    private ArrayList<HomeBanner.Data> banners;

    public BannerPagerAdapter(Context context, ArrayList<HomeBanner.Data> banners)
    {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        // Adds two padding pages; with 3 banners this returns 5.
        return banners.size() + 2;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position)
    {
        View view = View.inflate(context, R.layout.item_home_home_banner, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_home_home_banner);
        // With 3 banners, position 0 shows banners[2], positions 1 to 3 show banners[0] to
        // banners[2], and position 4 shows banners[0]. An empty list makes position 0 read index
        // -1 and throw.
        final HomeBanner.Data data = position == 0 ?
                banners.get(banners.size() - 1) : banners.size() + 1 == position ? banners.get(0) : banners.get(position - 1);
        Glide.with(context).load(NetUtils2.toImageUrl(data.bannerURL)).placeholder(R.mipmap.placeholder_home_banner).into(imageView);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
                context.startActivity(new Intent(context, BannerDetailActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("title", data.bannerName).putExtra("url", data.link));
            }
        });
        // The page view itself is the key object, which isViewFromObject compares by identity and
        // destroyItem removes.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
