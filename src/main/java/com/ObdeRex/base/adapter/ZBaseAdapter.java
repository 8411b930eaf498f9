package com.ObdeRex.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of items. The list is used as given, not copied; a null list counts as
 * empty.
 */
public abstract class ZBaseAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mList;

    public ZBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This adapter.
     */
    public ZBaseAdapter<T> getAdapter() {
        return this;
    }

    /**
     * The context given to the constructor.
     */
    public Context getContext() {
        return mContext;
    }
}
