/*
 * Base adapter holding an ArrayList that subclasses render in getView(). Removals are
 * bounds-checked, and every change to the list triggers a full refresh.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 列表（ListView）的Adapter基类：数据为 listData，列表项布局为 itemResId。
 */
public abstract class AListAdapter2<T> extends BaseAdapter
{
	protected Activity context;
	protected LayoutInflater layoutInflater;
	protected int itemResId;
	protected ArrayList<T> listData;

	public AListAdapter2(Activity context, int itemResId)
	{
		this.context = context;
		this.itemResId = itemResId;
		this.layoutInflater = LayoutInflater.from(context);
		// createListData() is called from this constructor, so an override runs before the
		// subclass's own fields are initialised.
		this.listData = createListData();
	}

	protected ArrayList<T> createListData()
	{
		return new ArrayList<T>();
	}

	public Context getContext()
	{
		return context;
	}

	public ArrayList<T> getListData()
	{
		return listData;
	}

	public void setListData(ArrayList<T> listData)
	{
		// The list is stored as given, not copied, and may be null. getCount() and
		// checkIndexValid() treat null as empty.
		this.listData = listData;
		notifyDataSetChanged();
	}

	public void addListData(ArrayList<T> data)
	{
		// Needs a non-null listData and a non-null data.
		listData.addAll(data);
		notifyDataSetChanged();
	}

	public void removeItem(int index)
	{
		// Out-of-range or null-list indexes are ignored silently.
		if (checkIndexValid(index))
		{
			listData.remove(index);
			notifyDataSetChanged();
		}
	}

	public boolean checkIndexValid(int index)
	{
		return listData != null && index >= 0 && index < listData.size();
	}

	@Override
	public int getCount()
	{
		return listData == null ? 0 : listData.size();
	}

	@Override
	public T getItem(int position)
	{
		return checkIndexValid(position) ? listData.get(position) : null;
	}

	/** 只重绘 listView 中第 position 项（不在屏幕上时不做什么）。 */
	public void notifyDataSetChanged(ListView listView, int position)
	{
		// Converts the adapter position to a child index among the visible rows, e.g. first
		// visible 10 and position 12 give child 2. getView() then rebinds that existing row in
		// place.
		int child = position - listView.getFirstVisiblePosition();
		if (child >= 0 && child < listView.getChildCount())
			getView(position, listView.getChildAt(child), listView);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are simply positions, so they change when items are removed.
		return position;
	}
}
