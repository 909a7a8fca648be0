/*
 * One comment list serves two sources, chosen by the commentType fixed at construction. Type 1
 * reads doctor comments set by setDoctorComments, and type 2 reads bundle comments taken from the
 * data passed to setBundleComments. getItemCount and onBindViewHolder both look only at the list
 * that matches the type, so the other list is ignored. Each row shows the text, date, author,
 * rating and a circular avatar loaded by Glide.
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
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.carecenter.BundleCommentList;
import com.drabera.unicare.bean.doctor.DoctorComment;
import com.drabera.unicare.network.NetUtils2;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CommentListAdapter extends BaseListAdapter {

    /**
     * 1 means doctor comments and 2 means bundle comments. With any other value, getItemCount is 0
     * and no rows appear.
     */
    private final int commentType;
    private ArrayList<DoctorComment.Data> doctorComments;
    private ArrayList<BundleCommentList.InfoList> bundleComments;

    public CommentListAdapter(Context context, int commentType) {
        super(context);
        this.commentType = commentType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentItemHolder(
                LayoutInflater.from(context).inflate(R.layout.item_comment_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentItemHolder itemHolder = (CommentItemHolder) holder;
        switch (commentType) {
            case 1:
                // A null list or null entry returns early, and the recycled holder keeps whatever
                // it showed before.
                if (doctorComments == null || doctorComments.get(position) == null)
                    return;
                DoctorComment.Data doctorComment = doctorComments.get(position);
                // Doctor comments hide the bundle name, while bundle comments show it. Both cases
                // set the visibility because holders are recycled between rows.
                itemHolder.bundleView.setVisibility(View.GONE);
                itemHolder.contentView.setText(doctorComment.evaluationContent);
                itemHolder.dateView.setText(doctorComment.createOn);
                itemHolder.fromView.setText(doctorComment.name);
                itemHolder.ratingBar.setRating(doctorComment.grade);
                // NetUtils2.toImageUrl turns headPortrait into a URL. Glide crops the image to a
                // circle using its shared bitmap pool and shows the avatar placeholder until the
                // image loads.
                Glide.with(context).load(NetUtils2.toImageUrl(doctorComment.headPortrait))
                        .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .placeholder(R.mipmap.placeholder_avatar)
                        .into(itemHolder.avatarView);
                break;
            case 2:
                // Same early return as the doctor case, applied to the bundle list.
                if (bundleComments == null || bundleComments.get(position) == null)
                    return;
                BundleCommentList.InfoList bundleComment = bundleComments.get(position);
                itemHolder.bundleView.setVisibility(View.VISIBLE);
                itemHolder.bundleView.setText(bundleComment.commodityName);
                itemHolder.contentView.setText(bundleComment.evaluationContent);
                itemHolder.dateView.setText(bundleComment.createOn);
                itemHolder.fromView.setText(bundleComment.name);
                itemHolder.ratingBar.setRating(bundleComment.grade);
                Glide.with(context).load(NetUtils2.toImageUrl(bundleComment.headPortrait))
                        .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                        .placeholder(R.mipmap.placeholder_avatar)
                        .into(itemHolder.avatarView);
                break;
        }
    }


    @Override
    public int getItemCount() {
        // Starts at 0, so an unset list or an unknown type gives an empty list.
        int count = 0;
        switch (commentType) {
            case 1:
                if (doctorComments != null) {
                    count = doctorComments.size();
                }
                break;
            case 2:
                if (bundleComments != null) {
                    count = bundleComments.size();
                }
                break;
        }
        return count;
    }

    public void setDoctorComments(ArrayList<DoctorComment.Data> doctorComments) {
        this.doctorComments = doctorComments;
        notifyDataSetChanged();
    }

    /**
     * Only evaluationInfoList is kept. data must not be null.
     */
    public void setBundleComments(BundleCommentList.Data data) {
        bundleComments = data.evaluationInfoList;
        notifyDataSetChanged();
    }
}
