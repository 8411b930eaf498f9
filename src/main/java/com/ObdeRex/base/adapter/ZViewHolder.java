package com.ObdeRex.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View holder for adapter rows. It is kept in the tag of its convert view, and finds each child
 * view only once.
 */
public class ZViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ZViewHolder(Context context, int layoutId, ViewGroup parent) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * The holder for a row: a new one with layoutId inflated when convertView is null (or holds
     * no ZViewHolder in its tag), otherwise the one kept in convertView's tag.
     */
    public static ZViewHolder getViewHolder(Context context, int layoutId, int position,
                                            View convertView, ViewGroup parent) {
        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof ZViewHolder) {
                return (ZViewHolder) tag;
            }
        }
        return new ZViewHolder(context, layoutId, parent);
    }

    /**
     * The child view with the id, or null when the row has none. Found once, then cached.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        return (V) view;
    }

    /**
     * The row's root view, to return from the adapter's getView.
     */
    public View getConvertView() {
        return mConvertView;
    }
}
