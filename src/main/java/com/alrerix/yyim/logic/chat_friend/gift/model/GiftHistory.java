/*
 * Holds one received-gift record. Only the sender's nick name, get_time2, price and drawable name
 * have getters; the other fields can only be set.
 */
package com.alrerix.yyim.logic.chat_friend.gift.model;

/**
 * 收到礼物的一条记录。
 */
public class GiftHistory {
    private String my_gift_rec_id;
    private String user_uid;
    private String from_user_uid;
    private String friendNickName;
    private String gift_ident;
    private String src_consume_id;
    /**
     * get_time and get_time2 are separate string fields, and only get_time2 can be read back.
     */
    private String get_time;
    private String get_time2;
    /**
     * The price is a String here, unlike the int price on Gift, so callers comparing the two must
     * convert it.
     */
    private String price;
    /**
     * A drawable resource name, in the same form that GiftsMeta.showGiftDrawable resolves.
     */
    private String res_drawable_id;

    public void setMy_gift_rec_id(String v) { my_gift_rec_id = v; }
    public void setUser_uid(String v) { user_uid = v; }
    public void setFrom_user_uid(String v) { from_user_uid = v; }
    public String getFriendNickName() { return friendNickName; }
    public void setFriendNickName(String v) { friendNickName = v; }
    public void setGift_ident(String v) { gift_ident = v; }
    public void setSrc_consume_id(String v) { src_consume_id = v; }
    public void setGet_time(String v) { get_time = v; }
    public String getGet_time2() { return get_time2; }
    public void setGet_time2(String v) { get_time2 = v; }
    public String getPrice() { return price; }
    public void setPrice(String v) { price = v; }
    public String getRes_drawable_id() { return res_drawable_id; }
    public void setRes_drawable_id(String v) { res_drawable_id = v; }
}
