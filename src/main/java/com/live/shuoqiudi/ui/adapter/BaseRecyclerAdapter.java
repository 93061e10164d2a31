package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of T shown in rows of one layout (getItemViewmLayoutId picks another per view type). A tap on a
 * row, or on a view of it with a given id, goes to the listener with the row's position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final int mLayoutId;
    private final List<T> mList = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;
    private int mChildId;
    private AdapterView.OnItemClickListener mChildListener;
    private boolean mOpenAnimationEnable;
    protected Context context;

    public BaseRecyclerAdapter(int layoutId) {
        this.mLayoutId = layoutId;
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    /** The layout of rows of viewType. */
    public int getItemViewmLayoutId(int viewType) {
        return mLayoutId;
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemViewmLayoutId(viewType), parent, false);
        return new SmartViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        holder.setPosition(position);
        if (mChildListener != null) {
            View child = holder.getView(mChildId);
            if (child != null) child.setOnClickListener(v -> mChildListener.onItemClick(null, v, holder.getAdapterPosition(), getItemId(position)));
        }
        onBindViewHolder(holder, position < mList.size() ? mList.get(position) : null, position);
        if (mOpenAnimationEnable) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).start();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /** The rows' list itself: changes to it show after notifyDataSetChanged. */
    public List<T> getmList() {
        return mList;
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Taps on the view viewId of a row. */
    public BaseRecyclerAdapter<T> setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        mChildId = viewId;
        mChildListener = listener;
        return this;
    }

    public BaseRecyclerAdapter<T> setOpenAnimationEnable(boolean enable) {
        mOpenAnimationEnable = enable;
        return this;
    }

    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        if (collection != mList) {
            // the list itself may come back, changed in place
            mList.clear();
            if (collection != null) mList.addAll(collection);
        }
        notifyDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection) {
        if (collection != null) {
            int start = mList.size();
            mList.addAll(collection);
            notifyItemRangeInserted(start, collection.size());
        }
        return this;
    }
}
