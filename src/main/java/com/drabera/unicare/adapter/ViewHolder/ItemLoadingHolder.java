/*
 * Caches the three views of the list footer row that shows a loading state: its container, a
 * progress image and a status text.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

/**
 * A plain holder whose fields are filled once in the constructor and then reused across every bind
 * of this row type.
 */
public class ItemLoadingHolder extends RecyclerView.ViewHolder {
    public LinearLayout loadingLayout;
    public ImageView loadingProgress;
    public TextView loadingText;

    public ItemLoadingHolder(View v) {
        super(v);
        loadingLayout = (LinearLayout) v.findViewById(R.id.ll_loading_item);
        loadingProgress = (ImageView) v.findViewById(R.id.iv_loading_progress);
        loadingText = (TextView) v.findViewById(R.id.tv_loading_text);
    }
}
