/*
 * Gift grid page used to ask the current chat friend to send the user a gift. It passes the shared
 * pager layout ids to GiftsPagerForRoot and builds each grid as a SimpleGridView whose adapter is
 * ListAdapterImpl. Each cell shows the gift name, its image and a "我想要 <name>" hint. When a gift
 * is chosen, fireAction sends a request message through MessageHelper, and faceSendOver(gift) runs
 * only once that send's callback fires.
 */
package com.alrerix.yyim.logic.chat_friend.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.SimpleGridView;
import com.alrerix.yyim.logic.chat_friend.gift.model.Gift;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftsMeta;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class GiftsPagerForGet extends GiftsPagerForRoot {
	public GiftsPagerForGet(Activity parentActivity, String parentFriendUID){
		super(parentActivity, parentFriendUID
				, R.layout.widget_simple_viewpager
				, R.id.widget_simple_viewpager_layoutBottom
				, R.id.widget_simple_viewpager_viewPager);
	}

	@Override
	protected SimpleGridView createGridViewObj(Activity context, ArrayList<SimpleGridView.DefaultElementDTO> list) {
		// An anonymous subclass overrides createListAdapter so the grid uses ListAdapterImpl
		// instead of the default adapter.
		return new SimpleGridView(context
				, R.layout.chatting_gift_forget_gridview, R.id.chatting_gift_forget_gridview_id
				, R.layout.chatting_gift_forget_gridview_item, R.id.chatting_gift_forget_gridview_item_nameView, R.id.chatting_gift_forget_gridview_item_imageView
				, list) {
			@Override
			protected SimpleGridView.DefaultListAdapter createListAdapter(Activity context, int itemResId, int maingridviewitem_text_view_id,
			        int maingridviewitem_image_view_id, ArrayList<SimpleGridView.DefaultElementDTO> list) {
				SimpleGridView.DefaultListAdapter adapter = new ListAdapterImpl(context, itemResId, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
				// The element list is set on the adapter as soon as it is created, before the grid
				// uses it.
				adapter.setListData(list);
				return adapter;
			}
		};
	}

	@Override
	protected void fireAction(final Gift gift) {
		// 底层发送“要求好友发送我一份礼物”专用消息
		MessageHelper.sendGift$For$GetMessageAsync(GiftsPagerForGet.this.parentActivity, GiftsPagerForGet.this.parentFriendUID
				, gift.getGift_ident()
				, new Observer() {
					@Override
					public void update(Observable o, Object arg) {
						// Runs from the send callback, so the after-send handling happens only
						// once the message has been handed off.
						GiftsPagerForGet.this.faceSendOver(gift);
					}
				});
	}
	
	private class ListAdapterImpl extends SimpleGridView.DefaultListAdapter {
	public ListAdapterImpl(Activity context, int itemResId, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id) {
		super(context, itemResId, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element's __ident__ must hold a Gift object, because the cast to Gift has no
		// fallback.
		final Gift gift = ((Gift)((SimpleGridView.DefaultElementDTO)this.listData.get(position)).get__ident__());
		boolean cacheMiss = (convertView == null);	// 本次getView是否没有convertView 缓存被命中，true表示将要完整地重构视图
		if(cacheMiss) {
			convertView = this.layoutInflater.inflate(this.itemResId, null);
		}

		TextView nameView = (TextView) convertView.findViewById(maingridviewitem_text_view_id);
		ImageView giftImageView = (ImageView) convertView.findViewById(maingridviewitem_image_view_id);
		// This view id is fixed rather than passed in, so the item layout must contain it.
		TextView hintView = (TextView) convertView.findViewById(R.id.chatting_gift_forget_gridview_item_hintView);
		
		nameView.setText(gift.getGift_name());
		GiftsMeta.showGiftDrawable(this.context, giftImageView, gift.getRes_drawable_id());
		// The hint is the gift name prefixed with "我想要 ".
		hintView.setText("我想要 "+gift.getGift_name());
		
		return convertView;
	}
}
}
