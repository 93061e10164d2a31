/*
 * Holds the gift catalogue keyed by ident, in server order, and resolves gift images by drawable
 * resource name with a fallback.
 */
package com.alrerix.yyim.logic.chat_friend.gift.model;

import android.content.Context;
import android.widget.ImageView;

import com.alrerix.yyim.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 全部礼物（从服务端加载一次）。
 */
public class GiftsMeta {
    private final LinkedHashMap<String, Gift> gifts = new LinkedHashMap<>();
    private boolean hasLoaded = false;

    /**
     * Replaces the catalogue. A repeated ident keeps its first position but takes the later Gift.
     */
    public void putGifts(ArrayList<Gift> list) {
        gifts.clear();
        if (list != null)
            for (Gift g : list)
                gifts.put(g.getGift_ident(), g);
        hasLoaded = true;
    }

    public boolean isHasLoaded() { return hasLoaded; }

    public Gift getGift(String ident) { return gifts.get(ident); }

    /**
     * Returns a new list each call, so callers may change it without touching the map.
     */
    public ArrayList<Gift> getGifts() { return new ArrayList<>(gifts.values()); }

    /** 显示礼物图片（drawable资源名，没有该资源时显示缺省图）。 */
    public static void showGiftDrawable(Context context, ImageView view, String resName) {
        // getIdentifier returns 0 for unknown names, so both null and unknown names fall back to
        // the default gift image.
        int id = resName == null ? 0 : context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        view.setImageResource(id != 0 ? id : R.drawable.chatting_gift_default);
    }
}
