package com.alrerix.yyim.logic.chat_root.sendlocation.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.sendlocation.utils.LocationOnItemClickLisenter;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置界面下方的地址列表：显示进行中、提示文字或地址（可选中一项）。
 */
public abstract class GetLocationPOIListUIWrapper
{
	public enum ContentType
	{
		progress, hint, data
	}

	private final List<PoiItem> listDatas = new ArrayList<>();
	private final View progressView;
	private final TextView hintView;
	private final ListView listView;
	protected AddressListAdapter mAddressListAdapter;

	public GetLocationPOIListUIWrapper(Activity activity)
	{
		progressView = activity.findViewById(R.id.chatting_get_location_activity_progress);
		hintView = activity.findViewById(R.id.chatting_get_location_activity_hint);
		listView = activity.findViewById(R.id.chatting_get_location_activity_listView);
		mAddressListAdapter = new AddressListAdapter(activity);
		listView.setAdapter(mAddressListAdapter);
		listView.setOnItemClickListener((p, v, position, id) -> {
			mAddressListAdapter.setSelectPosition(position);
			if (mAddressListAdapter.listener != null)
				mAddressListAdapter.listener.onItemClick(position);
		});
	}

	protected abstract void afterAdapterSetSelectPosition();

	public List<PoiItem> getListDatas() { return listDatas; }

	public AddressListAdapter getAddressListAdapter() { return mAddressListAdapter; }

	public void notifyDataSetChanged() { mAddressListAdapter.notifyDataSetChanged(); }

	public void showContent(ContentType type)
	{
		progressView.setVisibility(type == ContentType.progress ? View.VISIBLE : View.GONE);
		hintView.setVisibility(type == ContentType.hint ? View.VISIBLE : View.GONE);
		listView.setVisibility(type == ContentType.data ? View.VISIBLE : View.GONE);
	}

	public void showHintContent(String hint)
	{
		hintView.setText(hint);
		showContent(ContentType.hint);
	}

	public class AddressListAdapter extends BaseAdapter
	{
		private final Activity activity;
		private int selectPosition = -1;
		private LocationOnItemClickLisenter listener;

		AddressListAdapter(Activity activity)
		{
			this.activity = activity;
		}

		public void setOnItemClickLisenter(LocationOnItemClickLisenter l) { listener = l; }

		public int getSelectPositon() { return selectPosition; }

		public void setSelectPosition(int position)
		{
			selectPosition = position;
			notifyDataSetChanged();
			afterAdapterSetSelectPosition();
		}

		/** 选中的地址（作为位置消息的内容），没有时为 null。 */
		public LocationMeta getSelectedItem()
		{
			if (selectPosition < 0 || selectPosition >= listDatas.size())
				return null;
			PoiItem p = listDatas.get(selectPosition);
			LocationMeta m = new LocationMeta();
			m.setLocationTitle(p.getTitle());
			m.setLocationContent(p.getSnippet());
			m.setLatitude(p.getLatLonPoint().getLatitude());
			m.setLongitude(p.getLatLonPoint().getLongitude());
			return m;
		}

		@Override public int getCount() { return listDatas.size(); }
		@Override public Object getItem(int position) { return listDatas.get(position); }
		@Override public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = activity.getLayoutInflater().inflate(R.layout.chatting_get_location_list_item, parent, false);
			PoiItem p = listDatas.get(position);
			((TextView) convertView.findViewById(R.id.chatting_get_location_list_item_titleView)).setText(p.getTitle());
			((TextView) convertView.findViewById(R.id.chatting_get_location_list_item_snippetView)).setText(p.getSnippet());
			convertView.findViewById(R.id.chatting_get_location_list_item_selectedView).setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
