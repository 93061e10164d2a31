/*
 * Keeps per-ident counts of the gifts the local user holds. They are set in bulk by a load and
 * then increased one gift at a time.
 */
package com.alrerix.yyim.logic.chat_friend.gift.model;

import java.util.LinkedHashMap;

/**
 * “我的礼物包”：收到的各种礼物的个数（从服务端加载一次，之后随收到的礼物累加）。
 */
public class GiftInPackageMeta {
    private final LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
    private boolean hasLoaded = false;

    public void putCounts(java.util.Map<String, Integer> loaded) {
        // A load replaces all counts; a null map leaves them empty but still marks the meta as
        // loaded.
        counts.clear();
        if (loaded != null)
            counts.putAll(loaded);
        hasLoaded = true;
    }

    public boolean isHasLoaded() { return hasLoaded; }

    public void receivedNewGift(Gift gift) {
        if (gift != null)
            counts.merge(gift.getGift_ident(), 1, Integer::sum);
    }

    public int getCount(String ident) {
        Integer n = counts.get(ident);
        return n == null ? 0 : n;
    }
}
