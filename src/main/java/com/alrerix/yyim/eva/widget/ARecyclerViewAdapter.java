/*
 * Base RecyclerView adapter holding a List and an optional item-click listener. The click listener
 * is attached in onBindViewHolder, so a subclass that overrides it must call super. setListData()
 * replaces the list, refreshes everything, and then calls the dataSetChanged() hook.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的Adapter基类：数据为 listData，列表项布局为 itemResId，点击列表项时通知 OnItemClickListener。
 */
public abstract class ARecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public interface OnItemClickListener
	{
		void onItemClick(int position);
	}

	protected Activity context;
	protected LayoutInflater layoutInflater;
	protected int itemResId;
	protected List<T> listData;
	private final OnItemClickListener itemClickListener;

	public ARecyclerViewAdapter(Activity context, int itemResId, OnItemClickListener itemClickListener)
	{
		this.context = context;
		this.itemResId = itemResId;
		this.itemClickListener = itemClickListener;
		this.layoutInflater = LayoutInflater.from(context);
		// Called from the constructor, so an override runs before subclass fields are set.
		this.listData = createListData();
	}

	protected List<T> createListData()
	{
		return new ArrayList<T>();
	}

	/** 数据变动（setListData）后调用。 */
	protected void dataSetChanged()
	{
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		holder.itemView.setOnClickListener(v -> {
			// The position is read at click time rather than captured at bind time, because items
			// may have moved since. NO_POSITION (holder being removed) is ignored.
			int pos = holder.getAdapterPosition();
			if (itemClickListener != null && pos != RecyclerView.NO_POSITION)
				itemClickListener.onItemClick(pos);
		});
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as zero items.
		return listData == null ? 0 : listData.size();
	}

	public List<T> getListData()
	{
		return listData;
	}

	public void setListData(List<T> listData)
	{
		this.listData = listData;
		// The full refresh happens before dataSetChanged(), so the hook sees the adapter already
		// notified.
		notifyDataSetChanged();
		dataSetChanged();
	}
}
