/*
 * Linear layout that inflates a layout holding a GridView and fills it with icon-and-text items
 * through DefaultListAdapter. A tapped item whose identifier is itself a View.OnClickListener
 * receives the click with the tapped cell. Other identifiers only label the item.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 图标加文字的网格（如聊天界面的“更多”功能面板）：布局 layoutResId 中的 GridView 显示 list 的各项。
 * 点击一项时，其 __ident__ 为 View.OnClickListener 的就调用它。
 */
public class SimpleGridView extends LinearLayout
{
	/** 网格中的一项：__ident__ 为该项的标识（或点击动作），另有文字和图标。 */
	public static class DefaultElementDTO
	{
		/**
		 * Either a plain identifier or a View.OnClickListener to run when the item is tapped.
		 */
		private final Object __ident__;
		private final String text;
		private final Drawable image;

		public DefaultElementDTO(Object __ident__, String text, Drawable image)
		{
			this.__ident__ = __ident__;
			this.text = text;
			this.image = image;
		}

		public Object get__ident__() { return __ident__; }
		public String getText() { return text; }
		public Drawable getImage() { return image; }
	}

	public static class DefaultListAdapter extends AListAdapter2<DefaultElementDTO>
	{
		/**
		 * View ids, inside itemResId, of the item's text and image.
		 */
		protected int maingridviewitem_text_view_id;
		protected int maingridviewitem_image_view_id;

		public DefaultListAdapter(Activity context, int itemResId, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id)
		{
			super(context, itemResId);
			this.maingridviewitem_text_view_id = maingridviewitem_text_view_id;
			this.maingridviewitem_image_view_id = maingridviewitem_image_view_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = layoutInflater.inflate(itemResId, null);
			// Reads listData directly, so the position must be valid and the list non-null.
			DefaultElementDTO e = listData.get(position);
			((TextView) convertView.findViewById(maingridviewitem_text_view_id)).setText(e.getText());
			((ImageView) convertView.findViewById(maingridviewitem_image_view_id)).setImageDrawable(e.getImage());
			return convertView;
		}
	}

	protected final GridView gridView;
	protected final DefaultListAdapter adapter;

	public SimpleGridView(Activity context, int layoutResId, int gridViewId, int itemResId,
			int maingridviewitem_text_view_id, int maingridviewitem_image_view_id, ArrayList<DefaultElementDTO> list)
	{
		super(context);
		LayoutInflater.from(context).inflate(layoutResId, this, true);
		gridView = findViewById(gridViewId);
		// Overridable factory called from the constructor, before subclass fields are set.
		adapter = createListAdapter(context, itemResId, maingridviewitem_text_view_id, maingridviewitem_image_view_id, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener((parent, view, position, id) -> {
			// The list is read at click time, so later changes to it through the adapter are
			// reflected.
			Object ident = adapter.getListData().get(position).get__ident__();
			// Any other identifier makes the tap do nothing here.
			if (ident instanceof View.OnClickListener)
				((View.OnClickListener) ident).onClick(view);
		});
	}

	protected DefaultListAdapter createListAdapter(Activity context, int itemResId, int maingridviewitem_text_view_id,
			int maingridviewitem_image_view_id, ArrayList<DefaultElementDTO> list)
	{
		DefaultListAdapter a = new DefaultListAdapter(context, itemResId, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
		// The given list is stored, not copied.
		a.setListData(list);
		return a;
	}
}
