/*
 * Header row of the care center list. It caches the title view and opens the survey screen when
 * the survey link is tapped, with the listener set once at construction.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.SurveyActivity;

//体检中心列表头部item
public class CareCenterHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    //标题
    public TextView titleView;
    //点击跳转问卷页
    public TextView surveyView;
    public CareCenterHeaderHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.tv_carecenter_list_title);
        surveyView = itemView.findViewById(R.id.tv_carecenter_list_survey);
        surveyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, SurveyActivity.class);
        // Starting an activity from a context that is not an Activity throws without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
