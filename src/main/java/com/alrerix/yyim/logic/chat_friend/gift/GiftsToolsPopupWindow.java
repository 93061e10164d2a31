/*
 * Shows a full-width popup grid of all gifts, each labelled with how many the local user holds.
 * loadGiftsData starts two independent GiftsProvider tasks: one fills the adapter with the gift
 * list, the other only redraws, because getView reads counts from the provider singleton. Either
 * may finish first. Tapping a gift sends it to friendUid when one is set and always closes the
 * popup. The forParent methods let the host activity dismiss on pause and redraw after a result.
 */
package com.alrerix.yyim.logic.chat_friend.gift;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.AListAdapter2;
import com.alrerix.yyim.logic.chat_friend.gift.model.Gift;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftsMeta;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;

/**
 * 礼物面板：列出全部礼物及“我的礼物包”中的个数；有好友（friendUid）时点一个礼物即送给他。
 */
public class GiftsToolsPopupWindow extends PopupWindow {
    private final Activity activity;
    private final String friendUid;
    private final GiftsAdapter adapter;

    public GiftsToolsPopupWindow(boolean forPackageOnly, Activity activity, String friendUid) {
        super(activity);
        this.activity = activity;
        this.friendUid = friendUid;
        View v = LayoutInflater.from(activity).inflate(R.layout.chatting_gifts_tools_popup, null);
        GridView grid = v.findViewById(R.id.chatting_gifts_tools_popup_gridView);
        adapter = new GiftsAdapter(activity);
        grid.setAdapter(adapter);
        // The popup closes on any tap, even with no friendUid, in which case nothing is sent.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Gift g = adapter.getListData().get(position);
            if (this.friendUid != null)
                MessageHelper.sendGift$For$SendMessageAsync(activity, this.friendUid, g.getGift_ident(), null);
            dismiss();
        });
        setContentView(v);
        // Full width and content height. Focusable lets back presses reach the popup, and a
        // background drawable is set so it can be dismissed by touching outside.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** 加载礼物数据并显示。 */
    public void loadGiftsData() {
        // The gift-list callback replaces the adapter data. The counts callback only redraws, so
        // counts arriving first show nothing until the list arrives.
        new GiftsProvider.LoadGiftsMetaAsyncTask(activity).execute(GiftsProvider.getIntance().getGiftsMeta(false),
                (java.util.Observer) (o, meta) -> adapter.setListData(((GiftsMeta) meta).getGifts()));
        new GiftsProvider.LoadGiftInPackageMetaAsyncTask(activity).execute(GiftsProvider.getIntance().getGiftInPackageMeta(false, activity),
                (java.util.Observer) (o, meta) -> adapter.notifyDataSetChanged());
    }

    public void forParentResume() {
    }

    /**
     * Closes the popup when the host pauses, so it is not left attached to a paused window.
     */
    public void forParentPause() {
        if (isShowing())
            dismiss();
    }

    /**
     * Redraws so any count changes since the last bind are shown.
     */
    public void forParentAvtivityResult() {
        adapter.notifyDataSetChanged();
    }

    private static class GiftsAdapter extends AListAdapter2<Gift> {
        GiftsAdapter(Activity context) {
            super(context, R.layout.chatting_gifts_tools_popup_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row view when given one and inflates only for new rows.
            if (convertView == null)
                convertView = layoutInflater.inflate(itemResId, null);
            Gift g = listData.get(position);
            ((TextView) convertView.findViewById(R.id.chatting_gifts_tools_popup_item_nameView)).setText(g.getGift_name()
                    + " ×" + GiftsProvider.getIntance().getGiftInPackageMeta(false, context).getCount(g.getGift_ident()));
            GiftsMeta.showGiftDrawable(context, convertView.findViewById(R.id.chatting_gifts_tools_popup_item_imageView), g.getRes_drawable_id());
            return convertView;
        }
    }
}
