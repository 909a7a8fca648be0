/*
 * Home screen row of navigation shortcuts. Six of the eight items get this holder as their click
 * listener, and onClick maps the tapped view id to a target screen. The other two items are
 * exposed as public fields so the adapter can wire them. One static Intent, created on the first
 * click, is shared by every instance and reused for every launch.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.HospitalListActivity;
import com.drabera.unicare.activity.check.StoreActivity;
import com.drabera.unicare.activity.me.order.UnusedServiceActivity;
import com.drabera.unicare.activity.me.wallet.BindCardActivity;
import com.drabera.unicare.activity.me.wallet.WalletActivity;

//头部功能导航
public class HomeNavHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Because it is static, extras put on it by one click stay for later launches from any holder.
     * For example, a tap on nav12 leaves the title extras and tab 1 on it when a later tap opens
     * the hospital list.
     */
    private static Intent intent;
    private Context context;
    //未在此处设置点击事件的导航项
    public TextView thirdBottomNavView, fourthTopNavView;

    public HomeNavHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        //体检中心
        TextView nav11 = itemView.findViewById(R.id.tv_home_home_nav11);
        //健管中心
        TextView nav12 = itemView.findViewById(R.id.tv_home_home_nav12);
        //医院列表
        TextView nav13 = itemView.findViewById(R.id.tv_home_home_nav13);
        // This item is fetched as a field with no listener set, so the adapter decides what it
        // does.
        fourthTopNavView = itemView.findViewById(R.id.tv_home_home_nav14);

        //绑卡
        TextView nav21 = itemView.findViewById(R.id.tv_home_home_nav21);
        //待使用服务
        TextView nav22 = itemView.findViewById(R.id.tv_home_home_nav22);
        // Like the fourth top item, this one is left for the adapter to wire.
        thirdBottomNavView = itemView.findViewById(R.id.tv_home_home_nav23);
        //钱包
        TextView nav24 = itemView.findViewById(R.id.tv_home_home_nav24);

        nav11.setOnClickListener(this);
        nav12.setOnClickListener(this);
        nav13.setOnClickListener(this);
        nav21.setOnClickListener(this);
        nav22.setOnClickListener(this);
        nav24.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Intent is created lazily, so the flag is set only once. NEW_TASK lets startActivity
        // work when context is not an Activity.
        if (intent == null) {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A tapped view with any other id matches no case, and nothing starts.
        switch (v.getId()) {
            case R.id.tv_home_home_nav11:
                intent.setClass(context, StoreActivity.class);
                // Both store cases write the same three keys, so switching between them leaves no
                // stale store values.
                intent.putExtra("store_activity_title", "体检中心");
                intent.putExtra("title", "体检中心详情");
                intent.putExtra("tab", 0);
                context.startActivity(intent);
                break;
            case R.id.tv_home_home_nav12:
                intent.setClass(context, StoreActivity.class);
                intent.putExtra("store_activity_title", "健管中心");
                intent.putExtra("title", "健康指导");
                intent.putExtra("tab", 1);
                context.startActivity(intent);
                break;
            case R.id.tv_home_home_nav13:
                intent.setClass(context, HospitalListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.tv_home_home_nav21:
                intent.setClass(context, BindCardActivity.class);
                context.startActivity(intent);
                break;
            case R.id.tv_home_home_nav22:
                intent.setClass(context, UnusedServiceActivity.class);
                context.startActivity(intent);
                break;
            case R.id.tv_home_home_nav24:
                // Besides the class, this case adds a mode and a request flag. Both stay on the
                // shared Intent for later clicks.
                intent.setClass(context, WalletActivity.class).putExtra("mode", WalletActivity.MODE_SCORE)
                        .putExtra("request", true);
                context.startActivity(intent);
                break;
        }
    }
}
