/*
 * Builds a filter list from a dictionary that DictCache loads for ROOT_ID_CONSULT, with an
 * all-departments entry placed first. The constructor starts the load. On success, names and codes
 * are filled as two parallel lists, using each map key as the shown name and its value as the
 * code, and the list redraws. Until that callback runs, or if it fails or returns an empty map,
 * the list has no rows. Binding and clicks follow the same selected-icon scheme as the region
 * filter, but a click reports the parsed integer code along with the name.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.util.DictCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用筛选列表适配器，数据为数据字典（60500）
 */
public class DoctorListFilterAdapter4 extends BaseListAdapter {
    private int lastSelectedPosition = RecyclerView.NO_POSITION;
    private int selectedPosition = RecyclerView.NO_POSITION;

    private String selectedName;  // 当前被选中的名字
    private List<String> names; // 列表选项名称
    /**
     * The entry at index i is the code for names.get(i); both lists are built in the same loop, so
     * they always have the same length.
     */
    private List<String> codes; // 列表选项代号，与名称一一对应
    private final OnFilterSelectedListener listener;    // 被选中时回调

    public DoctorListFilterAdapter4(Context context, OnFilterSelectedListener listener) {
        super(context);
        this.listener = listener;
//        加载数据字典
        DictCache.getDictOrLoad(DictCache.ROOT_ID_CONSULT, new DictCache.DictCallback() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // A null or empty map leaves names null, and getItemCount then returns 0.
                if (map == null || map.isEmpty()) return;
                // Capacity is map.size(); the extra leading entry only makes each list grow once.
                names = new ArrayList<>(map.size());
                codes = new ArrayList<>(map.size());
//                添加全部科室
                names.add("全部科室");
                // "0" is the code for the all-departments entry, so listeners receive 0 when it is
                // chosen.
                codes.add("0");
                // The order of rows after the first follows the iteration order of the Map that
                // DictCache returns.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    names.add(entry.getKey());
                    codes.add(entry.getValue());
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
//                不处理，直接显示空数据
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DictViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_doctor_list_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DictViewHolder viewHolder = (DictViewHolder) holder;
        // names is non-null here because binding only happens while getItemCount is above zero.
        final String name = names.get(position);
        viewHolder.label.setText(name);
        if (TextUtils.equals(name, selectedName)) {
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.selected, 0, 0, 0);
        } else {
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.unselected, 0, 0, 0);
        }
        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                保存一个被选中的位置，当条目被选中时，通知上一个被选中的条目刷新UI，再通知新的被选中的条目刷新UI
//                消除上次选中
                if (RecyclerView.NO_POSITION != lastSelectedPosition) {
                    // notifyItemChanged only schedules a rebind. selectedName is set below before
                    // that rebind runs, so the old row then draws as unselected.
                    lastSelectedPosition = selectedPosition;
                    notifyItemChanged(lastSelectedPosition);
                } else {
                    lastSelectedPosition = viewHolder.getAdapterPosition();
                }
//                设置新选中
                selectedPosition = viewHolder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
                selectedName = name;
                // Uses the position captured at bind time, not getAdapterPosition. Each code must
                // be a decimal integer string, or parseInt throws NumberFormatException. For
                // example, a dictionary value of "3" reaches the listener as 3.
                listener.onFilterSelected(Integer.parseInt(codes.get(position)), name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names == null ? 0 : names.size();
    }

    private class DictViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        DictViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_doctor_list_filter_item);
        }
    }

    /**
     * 筛选项被选中时的回调接口
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(int code, String name);
    }
}
