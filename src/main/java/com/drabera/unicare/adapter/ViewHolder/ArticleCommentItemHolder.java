/*
 * Caches the avatar, user name, date and text views of one article comment row, so the adapter
 * binds each comment without repeated view lookups.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabera.unicare.R;

//文章评论item
public class ArticleCommentItemHolder extends RecyclerView.ViewHolder {
    //头像
    public ImageView avatarView;
    //用户名
    public TextView nameView;
    //时间
    public TextView dateView;
    //评论内容
    public TextView contentView;

    /**
     * The avatar is only an ImageView here, and loading the picture into it is left to whoever
     * binds the holder.
     */
    public ArticleCommentItemHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_article_comment_avatar);
        nameView = itemView.findViewById(R.id.tv_article_comment_name);
        dateView = itemView.findViewById(R.id.tv_article_comment_date);
        contentView = itemView.findViewById(R.id.tv_article_comment_content);
    }
}
