/*
 * Shows names with optional avatars taken from two lists matched by index. The row count comes
 * from names alone, and a row shows an avatar only when avatarUrls has an entry at the same index;
 * otherwise its image view is hidden. The setters keep the lists by reference and do not notify,
 * so callers must set them before the adapter is attached or call a notify method afterwards.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.network.NetUtils2;

import java.util.List;

public class UnConfirmConsultRecyclerAdapter extends RecyclerView.Adapter {

    private List<String> names;
    private List<String> avatarUrls;
    private Context context;

    public UnConfirmConsultRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItemViewHolder((ConsultItemHolder) viewHolder, position);
    }

    /**
     * Inflates with the parent's context, not the one passed to the constructor.
     */
    public ConsultItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ConsultItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_confirm_consult, parent, false));
    }

    public void bindItemViewHolder(ConsultItemHolder holder, int position) {

        holder.nameView.setText(names.get(position));

        // With three names and two URLs, rows 0 and 1 show avatars and row 2 hides its image view.
        if (avatarUrls != null && position < avatarUrls.size()) {
            holder.avatarView.setVisibility(View.VISIBLE);
            String avatarUrl = avatarUrls.get(position);
            // For a null or empty URL no load starts, so the image view keeps whatever drawable it
            // already holds.
            if (!TextUtils.isEmpty(avatarUrl)) {
                Glide.with(context).load(NetUtils2.toImageUrl(avatarUrl))
                        .placeholder(R.mipmap.placeholder_avatar_doctor).into(holder.avatarView);
            }
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows names only; avatarUrls may be shorter or null.
        return names == null ? 0 : names.size();
    }

    class ConsultItemHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;

        /**
         * Finds the image by id img and the name by id tv in the inflated row.
         */
        public ConsultItemHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.img);
            nameView = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setAvatarUrls(List<String> urls) {
        this.avatarUrls = urls;
    }
}
