/*
 * Base RecyclerView adapter that keeps the constructor's context for subclasses and logs debug
 * messages tagged with the subclass's simple name.
 */
package com.drabera.unicare.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.drabera.unicare.util.LogUtil;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = this.getClass().getSimpleName();
    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    protected void logMessage(String message) {
        LogUtil.logDebug(TAG, message);
    }
}
