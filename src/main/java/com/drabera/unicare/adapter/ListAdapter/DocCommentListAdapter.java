/*
 * Feeds a RecyclerView of doctor comments and adds one footer row at the end that shows loading
 * text. getItemCount reports comments.size() + 1 once the list is non-empty. getItemViewType marks
 * the last position as the loading row and every earlier one as a comment row, and
 * onCreateViewHolder and onBindViewHolder pick the holder and layout by that type. setComments
 * replaces the list, appendComments grows the current list, and setLoadingText changes the footer
 * text; each redraws the whole list when it changes state.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.CommentItemHolder;
import com.drabera.unicare.adapter.ViewHolder.ItemLoadingHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.doctor.DocComment;
import com.drabera.unicare.network.NetUtils2;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 医生评论列表适配器
 */
public class DocCommentListAdapter extends BaseListAdapter {
    public static final int VIEW_TYPE_COMMENT = 1;  // 普通评论item
    public static final int VIEW_TYPE_LOADING = 2;  // 加载中item

    private List<DocComment.DataBean.ListBean> comments;    // 评论列表

    private String loadingText = "正在加载";  // 加载中文字

    public DocCommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is tested first, so it is always the footer. With 3 comments the count
        // is 4, so position 3 is the loading row and positions 0 to 2 are comment rows. The -1
        // branch lies outside the positions that count can produce.
        return (position == getItemCount() - 1) ? VIEW_TYPE_LOADING
                : ((position < comments.size()) && (position >= 0) ? VIEW_TYPE_COMMENT : -1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants.
        RecyclerView.ViewHolder holder = null;
        if (VIEW_TYPE_LOADING == viewType) {
            holder = new ItemLoadingHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_list_loading, parent, false));
        } else if (VIEW_TYPE_COMMENT == viewType) {
            holder = new CommentItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_comment_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position rather than from the holder, so the
        // footer at index comments.size() never reaches comments.get.
        int viewType = getItemViewType(position);
        if (VIEW_TYPE_COMMENT == viewType) {
            CommentItemHolder itemHolder = (CommentItemHolder) holder;
            if (comments != null && comments.get(position) != null) {
                DocComment.DataBean.ListBean comment = comments.get(position);
                // The bundle view is hidden on every comment row.
                itemHolder.bundleView.setVisibility(View.GONE);
                itemHolder.contentView.setText(comment.evaluationContent);
                itemHolder.dateView.setText(comment.createOn);
                itemHolder.fromView.setText(comment.name);
                itemHolder.ratingBar.setRating(comment.grade);
                // The avatar path goes through NetUtils2.toImageUrl and is cropped to a circle
                // using Glide's shared bitmap pool. The avatar placeholder shows until the image
                // loads.
                Glide.with(context).load(NetUtils2.toImageUrl(comment.headPortrait))
                        .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .placeholder(R.mipmap.placeholder_avatar)
                        .into(itemHolder.avatarView);
            }
        } else if (VIEW_TYPE_LOADING == viewType) {
            ItemLoadingHolder itemHolder = (ItemLoadingHolder) holder;
            itemHolder.loadingText.setText(loadingText);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0, so no footer row appears before the first comments arrive.
        // Otherwise one extra row is added for the loading footer.
        if (comments == null || comments.isEmpty()) {
            return 0;
        } else {
            return (comments.size() + 1);
        }
    }

    /**
     * 设置评论列表
     */
    public void setComments(List<DocComment.DataBean.ListBean> comments) {
        // Keeps the caller's list by reference, and appendComments later adds into this same list
        // object.
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * 在数据列表后面添加评论
     */
    public void appendComments(List<DocComment.DataBean.ListBean> comments) {
        // Does nothing until setComments has supplied a list, so the first page has to come
        // through setComments.
        if (this.comments != null) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置加载文字
     */
    public void setLoadingText(String text) {
        // Redraws every row, not just the footer.
        this.loadingText = text;
        notifyDataSetChanged();
    }
}
