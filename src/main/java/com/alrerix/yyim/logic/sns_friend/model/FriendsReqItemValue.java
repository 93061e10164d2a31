/*
 * Holds one friend-request entry for display: the request text, its timestamp, a read flag and the
 * requesting user's roster data. The constructor sets all four together, and each one can be
 * changed later through its setter.
 */
package com.alrerix.yyim.logic.sns_friend.model;

import com.alrerix.yyim.utils.TimeToolKit2;
import com.alrerix.yyim.bean.RosterElementEntity2;

public class FriendsReqItemValue {
    private String content = null;
    private long date = 0;
    private boolean unread = true;
    private RosterElementEntity2 userInfo = null;

    public FriendsReqItemValue (String content,long date,boolean unread,RosterElementEntity2 userInfo){

        this.content = content;
        this.date = date;
        this.unread = unread;
        this.userInfo = userInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public RosterElementEntity2 getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RosterElementEntity2 userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * Turns the stored long timestamp into a date-time with TimeToolKit2.getDateTime, then formats
     * it with getTimeStringAutoShort2, passing false for both flags. The value is used as it is,
     * without any check.
     */
    public String getDateHuman(){
        return TimeToolKit2.getTimeStringAutoShort2(TimeToolKit2.getDateTime( date), false, false);
    }
}
