/*
 * ViewPager adapter that shows one image per path, full page. Each path is converted through
 * NetUtils2.toImageUrl and loaded with Glide into the banner item layout. Pages are inflated in
 * instantiateItem, keyed by the view itself and removed in destroyItem.
 */
package com.drabera.unicare.adapter.PagerAdapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;

import java.util.ArrayList;

public class RecordImagePagerAdapter extends PagerAdapter
{
    private final Context context;
    private final ArrayList<String> imagePaths;

    public RecordImagePagerAdapter(Context context, ArrayList<String> imagePaths)
    {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount()
    {
        // The list must be non-null; it is held by reference, so the caller's later changes to it
        // need notifyDataSetChanged to show.
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = View.inflate(context, R.layout.item_home_home_banner, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_home_home_banner);
        // No placeholder is set, unlike the banner pager, so the page stays blank until the image
        // loads.
        Glide.with(context).load(NetUtils2.toImageUrl(imagePaths.get(position))).into(imageView);
        container.addView(view);
        return view;
    }
}
