/*
 * ViewHolder for BaseAdapter-style lists. It inflates a row once, stores itself in the row view's
 * tag and caches child lookups by id. getViewHolder returns either a fresh holder or the one taken
 * from a recycled convertView.
 */
package com.app.baseframe.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * GridView/ListView(BaseAdapter)通用ViewHolder，保存在convertView的tag中
 */
public class GridViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private GridViewHolder(Context context, int layoutId) {
        // With a null root, the layout parameters of the inflated root are not applied.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
        // The tag ties the view to this holder, so getViewHolder can recover it from a recycled
        // view.
        mConvertView.setTag(this);
    }

    /**
     * convertView为空时加载布局创建新的ViewHolder，否则取出复用的ViewHolder
     */
    public static GridViewHolder getViewHolder(View convertView, Context context, int layoutId) {
        if (convertView == null) {
            return new GridViewHolder(context, layoutId);
        }
        // layoutId is not checked on reuse. A convertView whose tag is not a GridViewHolder throws
        // ClassCastException.
        return (GridViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
