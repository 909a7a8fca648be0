/*
 * Loads a JSON array from an app asset file off the main thread and hands the parsed list to the
 * subclass. onPreExecute calls onLoading on the main thread, and doInBackground parses the asset
 * named by the first execute argument. onPostExecute then goes through publishResult to
 * onDataLoaded, passing the dataList field, which collects the parsed items.
 */
package com.drabera.unicare.util;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.MainThread;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Asset json file load task.
 */

public abstract class AssetJsonTask<T> extends AsyncTask<String, String, List<T>> {
    private Context context;
    private List<T> dataList = new ArrayList<>();

    @MainThread
    public abstract void onLoading();

    @MainThread
    public abstract void onDataLoaded(List<T> dataList);

    public AssetJsonTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onLoading();
    }

    @Override
    protected List<T> doInBackground(String... params) {
        return loadFromAssets(params);
    }

    protected List<T> loadFromAssets(String... params) {
        String fileName = params[0];
        try {
            Type superclass = getClass().getGenericSuperclass();
            // The element type is the concrete subclass's type argument, so T must be fixed in a
            // subclass. A raw subclass fails this cast, and the IOException catch does not handle
            // that failure.
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            InputStream is = context.getAssets().open(fileName);
            String json = cn.qqtheme.framework.util.ConvertUtils.toString(is);
            List<T> list = JSON.parseArray(json, (Class) type);
            dataList.addAll(list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    @Override
    protected void onPostExecute(List<T> result) {
        publishResult(result);
    }

    protected void publishResult(List<T> result) {
        super.onPostExecute(result);
        onDataLoaded(dataList);
    }

}
