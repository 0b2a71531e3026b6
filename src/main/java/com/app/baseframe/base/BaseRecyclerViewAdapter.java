/*
 * Generic RecyclerView adapter over a list. onCreateViewHolder inflates the subclass's item layout
 * into a BaseRecyclerViewHolder. onBindViewHolder first installs a whole-row click handler, then
 * calls convert. A row click calls the abstract itemViewClickListener first, then the optional
 * external listener. The selection index is only stored here; subclasses read it.
 */
package com.app.baseframe.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView通用Adapter
 * 子类提供item布局(getLayoutResourseId)、绑定数据(convert)和item点击处理(itemViewClickListener)
 * @param <T> 列表数据类型
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Optional listener; null means only itemViewClickListener runs on a click.
     */
    protected onRecycleViewCliclListener recycleViewCliclListener;
    /**
     * 选中的行，默认第0行
     */
    private int selection;

    /**
     * Keeps the caller's list by reference, so changes to it show up after a notify call.
     */
    public BaseRecyclerViewAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * item布局id，在创建ViewHolder时读取
     */
    protected abstract int getLayoutResourseId();

    /**
     * 绑定一行数据
     */
    public abstract void convert(BaseRecyclerViewHolder holder, T data, int position);

    /**
     * 点击整行时调用，在recycleViewCliclListener之前
     */
    public abstract void itemViewClickListener(T data, int position);

    public void setRecycleViewCliclListener(onRecycleViewCliclListener recycleViewCliclListener) {
        this.recycleViewCliclListener = recycleViewCliclListener;
    }

    public int getSelection() {
        return selection;
    }

    /**
     * 设置选中的行（需要自行notifyDataSetChanged刷新）
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(mContext).inflate(getLayoutResourseId(), parent, false);
        return new BaseRecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, final int position) {
        // Both data and position are captured when the row is bound, and the click handler reports
        // those captured values.
        final T data = mDatas.get(position);
        // 先设置整行点击，convert中可以覆盖
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass hook always runs before the external listener.
                itemViewClickListener(data, position);
                if (recycleViewCliclListener != null) {
                    recycleViewCliclListener.onItemViewClick(data, position);
                }
            }
        });
        // convert runs after the row click is set, so it can replace or remove that click
        // listener.
        convert(holder, data, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 从Context中找到所属的Activity，找不到时返回null
     */
    protected Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers. For example, a theme wrapper around an activity returns
        // that activity after one step. A context that is not a wrapper, or null, ends the loop
        // with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * item点击回调，data为该行的数据
     */
    public interface onRecycleViewCliclListener {
        void onItemViewClick(Object data, int position);
    }
}
