/*
 * Caches the single text view that shows a bundle detail's notes, so the adapter only sets its
 * text on bind.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;

//套餐详情说明item
public class BundleCautionHolder extends RecyclerView.ViewHolder {
    public TextView cautionView;
    public BundleCautionHolder(View itemView) {
        super(itemView);
        cautionView = itemView.findViewById(R.id.tv_bundle_caution);
    }
}
