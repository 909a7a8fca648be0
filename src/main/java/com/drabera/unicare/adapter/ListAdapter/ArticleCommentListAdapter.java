/*
 * Shows an article's comments, one ArticleComment.Data per row, with author name, date, text and a
 * round avatar loaded by Glide. setComments replaces the list and redraws every row; until then
 * the list is null and no rows show. When a comment has no name, the author falls back to a label
 * built from the last four characters of the mobile number.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.ArticleCommentItemHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.article.ArticleComment;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.util.DateUtil;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ArticleCommentListAdapter extends BaseListAdapter {

    /**
     * Null until setComments is called.
     */
    private ArrayList<ArticleComment.Data> comments;

    public ArticleCommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleCommentItemHolder(LayoutInflater.from(context).inflate(R.layout.item_article_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleCommentItemHolder itemHolder = (ArticleCommentItemHolder) holder;
        if (comments == null || comments.get(position) == null) {
            return;
        }

        ArticleComment.Data data = comments.get(position);
        // Stays empty if building the fallback label throws, so the name view can end up showing
        // an empty string.
        String userName = "";
        try {
            // Takes the last four characters, so a mobile of "0123456789" gives "用户6789". A null
            // mobile, or one shorter than four characters, throws and is caught below.
            userName = "用户" + data.mobile.substring(data.mobile.length() - 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback label is used only when name is null or empty.
        itemHolder.nameView.setText(TextUtils.isEmpty(data.name) ? userName : data.name);
        itemHolder.dateView.setText(DateUtil.getDatePart(data.createOn));
        itemHolder.contentView.setText(data.conName);
        // Load the avatar with a placeholder and a transformation
        Glide.with(context)
                .load(NetUtils2.toImageUrl(data.headPortrait))
                .placeholder(R.mipmap.placeholder_avatar)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .into(itemHolder.avatarView);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    public void setComments(ArrayList<ArticleComment.Data> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }
}
