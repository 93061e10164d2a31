/*
 * Holds one gift type as parsed by Gson from the server's gift list. Field names must match the
 * JSON keys. gift_ident keys the maps in GiftsMeta and GiftInPackageMeta, and res_drawable_id is a
 * drawable resource name.
 */
package com.alrerix.yyim.logic.chat_friend.gift.model;

/**
 * 一种礼物：标识、名称、价格（积分）、赠送时的话语及图片（drawable资源名）。
 */
public class Gift {
    private String gift_ident;
    private String gift_name;
    private int price;
    private String res_dialogue;
    private String res_drawable_id;

    public String getGift_ident() { return gift_ident; }
    public String getGift_name() { return gift_name; }
    public int getPrice() { return price; }
    public String getRes_dialogue() { return res_dialogue; }
    public String getRes_drawable_id() { return res_drawable_id; }
}
