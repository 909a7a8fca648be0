/*
 * Caches the root layout, image, title, summary, date and divider views of one course row, which
 * the adapter fills on bind.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//通用课程item
public class CourseItemHolder extends RecyclerView.ViewHolder{
    //根布局
    public LinearLayout itemLayout;
    //图片
    public ImageView imageView;
    //标题
    public TextView titleView;
    //简要
    public TextView peekView;
    //日期
    public TextView dateView;
    //分割线
    public View dividerView;
    public CourseItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ll_home_course_item);
        imageView = itemView.findViewById(R.id.iv_home_course_img);
        titleView = itemView.findViewById(R.id.tv_home_course_title);
        peekView = itemView.findViewById(R.id.tv_home_course_peek);
        dateView = itemView.findViewById(R.id.tv_home_course_date);
        // The divider is a plain View found by a generic id, so the row layout must hold a view
        // with that id or dividerView is null.
        dividerView = itemView.findViewById(R.id.divider);
    }
}
