/*
 * Wraps an ArrayList and, for each add, insert, set, remove, replace-all or clear made with
 * doNotify true, pushes an UpdateDataToObserver to the registered java.util.Observer instances.
 * The UpdateDataToObserver carries the change kind and the element involved. Calls without a
 * doNotify flag notify by default. notifyObservers is overridden to mark the object changed first.
 * Changes made directly through the list returned by getDataList bypass notification.
 */
package com.alrerix.yyim.eva;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 可被观察的列表：增、删、清空时（doNotify 为 true 时）通知观察者，通知数据为 UpdateDataToObserver。
 */
public class ArrayListObservable<T> extends Observable
{
	private final ArrayList<T> dataList = new ArrayList<T>();

	/**
	 * Change kinds. unknow is sent when the whole list is replaced, where no single element
	 * describes the change.
	 */
	public enum UpdateTypeToObserver
	{
		add, remove, clear, set, unknow
	}

	/** 通知观察者时携带的数据：变动类型，及变动涉及的数据（可为 null）。 */
	public static class UpdateDataToObserver<T>
	{
		private final UpdateTypeToObserver updateType;
		private final T extraData;

		public UpdateDataToObserver(UpdateTypeToObserver updateType, T extraData)
		{
			this.updateType = updateType;
			this.extraData = extraData;
		}

		public UpdateTypeToObserver getUpdateType() { return updateType; }
		public T getExtraData() { return extraData; }
	}

	public ArrayList<T> getDataList()
	{
		return dataList;
	}

	public T get(int index)
	{
		return dataList.get(index);
	}

	public void add(T e)
	{
		add(e, true);
	}

	public void add(T e, boolean doNotify)
	{
		dataList.add(e);
		if (doNotify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.add, e));
	}

	public void add(int index, T e)
	{
		add(index, e, true);
	}

	public void add(int index, T e, boolean doNotify)
	{
		dataList.add(index, e);
		if (doNotify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.add, e));
	}

	public void set(int index, T e, boolean doNotify)
	{
		dataList.set(index, e);
		if (doNotify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.set, e));
	}

	public T remove(int index, boolean doNotify)
	{
		T e = dataList.remove(index);
		if (doNotify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.remove, e));
		return e;
	}

	/** 用新数据替换列表的全部内容。 */
	public void putDataList(ArrayList<T> list, boolean doNotify)
	{
		// A null list simply leaves the data empty. The replacement is reported as unknow with
		// null extra data.
		dataList.clear();
		if (list != null)
			dataList.addAll(list);
		if (doNotify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.unknow, null));
	}

	public void clear(boolean doNotify)
	{
		dataList.clear();
		if (doNotify)
			notifyObservers(new UpdateDataToObserver<T>(UpdateTypeToObserver.clear, null));
	}

	public void removeObserver(java.util.Observer o)
	{
		deleteObserver(o);
	}

	@Override
	public void notifyObservers(Object data)
	{
		// Observable.notifyObservers returns without calling any observer unless the changed flag
		// is set, and it clears the flag before delivering. Setting it here therefore re-arms
		// every notification.
		setChanged();
		super.notifyObservers(data);
	}
}
