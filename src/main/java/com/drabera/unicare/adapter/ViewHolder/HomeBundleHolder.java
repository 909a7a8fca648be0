/*
 * Caches the four tiles of the recommended bundle row: one on the left, one at the right top and
 * two at the right bottom. Each tile has a frame layout, an image, a name and a price. The field
 * names match the id suffixes l, rt, rb1 and rb2, so the binder fills each tile from the group
 * with the same suffix.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabera.unicare.R;

//推荐套餐item
public class HomeBundleHolder extends RecyclerView.ViewHolder {
    //布局
    public FrameLayout leftLayout;
    public FrameLayout rightTopLayout;
    public FrameLayout rightBottom1Layout;
    public FrameLayout rightBottom2Layout;

    /**
     * These are the images for the four tiles, in the same order as the frames. Loading pictures
     * into them is left to the binder.
     */
    public ImageView leftImage;
    public ImageView rightTopImage;
    public ImageView rightBottom1Image;
    public ImageView rightBottom2Image;

    /**
     * Name and price views come in pairs, one pair per tile: left first, then right top, then the
     * two right-bottom tiles.
     */
    public TextView leftNameView;
    public TextView leftPriceView;
    public TextView rightTopNameView;
    public TextView rightTopPriceView;
    public TextView rightBottom1NameView;
    public TextView rightBottom1PriceView;
    public TextView rightBottom2NameView;
    public TextView rightBottom2PriceView;

    /**
     * Lookups are grouped as frames, then images, then text. The order does not matter, since each
     * field is set independently.
     */
    public HomeBundleHolder(View itemView) {
        super(itemView);
        leftLayout = itemView.findViewById(R.id.fl_home_home_bundle_l);
        rightTopLayout = itemView.findViewById(R.id.fl_home_home_bundle_rt);
        rightBottom1Layout = itemView.findViewById(R.id.fl_home_home_bundle_rb1);
        rightBottom2Layout = itemView.findViewById(R.id.fl_home_home_bundle_rb2);

        leftImage = itemView.findViewById(R.id.iv_home_home_bundle_l);
        rightTopImage = itemView.findViewById(R.id.iv_home_home_bundle_rt);
        rightBottom1Image = itemView.findViewById(R.id.iv_home_home_bundle_rb1);
        rightBottom2Image = itemView.findViewById(R.id.iv_home_home_bundle_rb2);

        leftNameView = itemView.findViewById(R.id.tv_home_home_bundle_l_name);
        leftPriceView = itemView.findViewById(R.id.tv_home_home_bundle_l_price);
        rightTopNameView = itemView.findViewById(R.id.tv_home_home_bundle_rt_name);
        rightTopPriceView = itemView.findViewById(R.id.tv_home_home_bundle_rt_price);
        rightBottom1NameView = itemView.findViewById(R.id.tv_home_home_bundle_rb1_name);
        rightBottom1PriceView = itemView.findViewById(R.id.tv_home_home_bundle_rb1_price);
        rightBottom2NameView = itemView.findViewById(R.id.tv_home_home_bundle_rb2_name);
        rightBottom2PriceView = itemView.findViewById(R.id.tv_home_home_bundle_rb2_price);
    }
}
