/*
 * Backs a ListView of doctors available for consultation, showing each doctor's name and an avatar
 * loaded through Glide with a default placeholder. setDoctors swaps the list and calls
 * notifyDataSetChanged so the view redraws at once. getCount reads a null list as empty.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.bean.consult.ConsultDoctorsBean;
import com.drabera.unicare.network.NetUtils2;

import java.util.List;

public class ConsultDoctorsAdapter extends BaseAdapter {

    /**
     * Null until setDoctors is called; getDoctor has no null check and relies on getCount having
     * returned zero.
     */
    private List<ConsultDoctorsBean.DataBean> doctors;

    public void setDoctors(List<ConsultDoctorsBean.DataBean> doctors) {
        this.doctors = doctors;
        notifyDataSetChanged();
    }
    public List<ConsultDoctorsBean.DataBean> getDoctors() {
        return doctors;
    }

    @Override
    public int getCount() {
        return doctors==null?0:doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return getDoctor(position);
    }
    public ConsultDoctorsBean.DataBean getDoctor(int position){
        return doctors.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a doctor when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorHolder holder;
        // A new row is inflated when there is no recycled view or it carries no tag; otherwise the
        // holder comes from the tag.
        if (convertView==null||convertView.getTag()==null) {
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_chat_doc_list,parent,false);
            holder=new DoctorHolder();
            holder.avatar= (ImageView) convertView.findViewById(R.id.avatar);
            holder.unreadMsgNumber= (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.name= (TextView) convertView.findViewById(R.id.name);
            holder.msgState = (ImageView) convertView.findViewById(R.id.msg_state);
            // The unread badge and state icon are hidden, and this adapter never fills them.
            holder.msgState.setVisibility(View.INVISIBLE);
            holder.unreadMsgNumber.setVisibility(View.INVISIBLE);
        }else {
            holder= (DoctorHolder) convertView.getTag();
        }
        ConsultDoctorsBean.DataBean bean=getDoctor(position);
        holder.name.setText(bean.doctorName);
        // The image URL is built from headPortrait by NetUtils2.toImageUrl, and the placeholder
        // shows while Glide loads it.
        Glide.with(parent.getContext()).load(NetUtils2.toImageUrl(bean.headPortrait)).placeholder(R.drawable.avatar_default_rect).into(holder.avatar);
        return convertView;
    }
    class DoctorHolder{
        ImageView avatar,msgState;
        TextView unreadMsgNumber,name;
    }
}
