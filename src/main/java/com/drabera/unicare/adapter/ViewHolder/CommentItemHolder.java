/*
 * Caches the avatar, bundle name, rating bar, text, source and date views of one review row, so
 * each review binds without repeated lookups.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabera.unicare.R;

//评论item
public class CommentItemHolder extends RecyclerView.ViewHolder {
    //头像
    public ImageView avatarView;
    //套餐名称
    public TextView bundleView;
    //打分
    public RatingBar ratingBar;
    //评论内容
    public TextView contentView;
    //评论来源
    public TextView fromView;
    //评论时间
    public TextView dateView;

    public CommentItemHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_comment_item_avatar);
        bundleView = itemView.findViewById(R.id.tv_comment_item_bundle);
        // The rating bar's value and touch mode are not set here. Each bind must set the rating,
        // or a reused row keeps the old one.
        ratingBar = itemView.findViewById(R.id.rb_comment_item_rating);
        contentView = itemView.findViewById(R.id.tv_comment_item_content);
        fromView = itemView.findViewById(R.id.tv_comment_item_from);
        dateView = itemView.findViewById(R.id.tv_comment_item_date);
    }
}
