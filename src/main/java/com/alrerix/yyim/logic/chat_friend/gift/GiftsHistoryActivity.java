/*
 * Shows the gift history list for one local user and one gift identifier. DataLoadableActivity
 * drives the loading: queryData asks HttpRestHelper for the history, and refreshToView receives
 * the result as a JSON string. It parses that string into positional rows, maps each row into a
 * GiftHistory and hands the list to HistoryListAdapter. The adapter draws each row as a gift
 * image, a friend nickname, a converted time and a price text.
 */
package com.alrerix.yyim.logic.chat_friend.gift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrerix.yyim.utils.TimeToolKit2;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.AListAdapter2;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftHistory;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftsMeta;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;
import java.util.Vector;

public class GiftsHistoryActivity extends DataLoadableActivity {
	private String localUid;
	private String gifIdent;
	
	private ListView giftHistoryListView = null;
	
	private HistoryListAdapter lvGiftHistoryAdapter = null;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Assigned before setContentView and setTitle, so the title bar id is already set when
		// those run.
		this.customeTitleBarResId = R.id.chatting_gift_history_titleBar;

		this.setContentView(R.layout.chatting_gift_history);
		
		this.setTitle(R.string.chatting_gift_history_title);
		
		this.giftHistoryListView = (ListView)this.findViewById(R.id.chatting_gift_history_list_view);
		this.lvGiftHistoryAdapter = new HistoryListAdapter(this);
		this.giftHistoryListView.setAdapter(lvGiftHistoryAdapter);
	}

	@Override
	protected void initDataFromIntent() {
		// The parsed list carries the local uid at index 0 and the gift identifier at index 1.
		ArrayList<String> dataFromIntents = IntentFactory.parseGiftHistoryIntent(getIntent());
		
		this.localUid = dataFromIntents.get(0);
		this.gifIdent = dataFromIntents.get(1);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected DataFromServer queryData(String... extraDatas) {
		// 查询本地uid和礼物数据标识ident，返回“送礼物”历史的json数
		// 据，解析后即是本页面listview要显示的数据
        return HttpRestHelper.queryUserGifHistoryFromServer(this.localUid, this.gifIdent);
	}

	@Override
	protected void refreshToView(Object dataHasBeenProcessed) {
		// The cast assumes the processed data is a String.
		String jsonOfGiftHistory = (String)dataHasBeenProcessed;// queryData()中返回的是json字符串数据
		
		// Each row is a Vector of columns read by position, from 0 (record id) to 9 (drawable id).
		// Every column is cast to String, so a JSON number, which Gson reads as a Double here,
		// would fail the cast.
		Vector<Vector> dataArray = new Gson().fromJson(jsonOfGiftHistory, new TypeToken<Vector<Vector>>() {}.getType());
		ArrayList<GiftHistory> al = new ArrayList<GiftHistory>();
		// An empty array still produces an empty list, and that list replaces the rows already
		// shown.
		if(dataArray.size() > 0) {
			for ( Vector v : dataArray) {
				GiftHistory giftHistory = new GiftHistory();
				giftHistory.setMy_gift_rec_id((String)v.get(0));
				giftHistory.setUser_uid((String)v.get(1));
				giftHistory.setFrom_user_uid((String)v.get(2));
				giftHistory.setGet_time((String)v.get(3));
				giftHistory.setGet_time2((String)v.get(4));
				giftHistory.setSrc_consume_id((String)v.get(5));
				giftHistory.setGift_ident((String)v.get(6));
				giftHistory.setFriendNickName((String)v.get(7));
				giftHistory.setPrice((String)v.get(8));
				giftHistory.setRes_drawable_id((String)v.get(9));
				al.add(giftHistory);
			}
		}
		
		// The data is replaced before notifyDataSetChanged so the ListView redraws from the new
		// list.
		lvGiftHistoryAdapter.setListData(al);
		lvGiftHistoryAdapter.notifyDataSetChanged();
	}
	
	private class HistoryListAdapter extends AListAdapter2<GiftHistory> {

		public HistoryListAdapter(Activity context) {
			super(context, R.layout.chatting_gift_history_list_item);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GiftHistory giftHistory = this.listData.get(position);
			boolean cacheMiss = (convertView == null);	// 本次getView是否没有convertView 缓存被命中，true表示将要完整地重构视图
			if(cacheMiss) {
				// A recycled convertView is reused as is, and only its child views are refilled
				// below.
				convertView = this.layoutInflater.inflate(this.itemResId, null);
			}
			
			ImageView giftImageView = (ImageView)convertView.findViewById(R.id.chatting_gift_history_list_item_imageView);
			TextView nicknameView = (TextView)convertView.findViewById(R.id.chatting_gift_history_list_item_nickname);
			TextView givetimeView = (TextView)convertView.findViewById(R.id.chatting_gift_history_list_item_givetime);
			TextView descView = (TextView)convertView.findViewById(R.id.chatting_gift_history_list_item_desc);
			
			GiftsMeta.showGiftDrawable(this.context, giftImageView, giftHistory.getRes_drawable_id());
			nicknameView.setText(giftHistory.getFriendNickName());
			// Only get_time2 is shown, converted to the default time zone in the "yyyy-MM-dd
			// HH:mm:ss" pattern.
			givetimeView.setText(TimeToolKit2.convertTimstampToDefaultTimeZone(giftHistory.getGet_time2(), "yyyy-MM-dd HH:mm:ss"));
			// The description line shows the price field.
			descView.setText(giftHistory.getPrice());
			
			return convertView;
		}
	}

}
