/*
 * Caches the root layout and the name, date and text views of one health info row, so the adapter
 * binds it without repeated lookups.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//健康资讯item
public class HealthConsultItemHolder extends RecyclerView.ViewHolder{
    //根布局
    public LinearLayout itemLayout;
    //姓名
    public TextView nameView;
    //日期
    public TextView dateView;
    //内容
    public TextView contentView;

    public HealthConsultItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ll_health_consult_item);
        // Every id here must exist in the row layout, or the matching field is null.
        nameView = itemView.findViewById(R.id.tv_health_list_name);
        dateView = itemView.findViewById(R.id.tv_health_list_date);
        contentView = itemView.findViewById(R.id.tv_health_list_content);
    }
}
