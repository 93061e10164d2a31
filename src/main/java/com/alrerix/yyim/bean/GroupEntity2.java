/*
 * Extends the group response DTO with four string fields: online, manage_mark, forbid_status and
 * group_avatar_file_name. Each has a plain getter and setter; the values are kept as strings, and
 * nothing here parses or validates them.
 */
package com.alrerix.yyim.bean;

import com.renvovan.rainbowchat.im.dto.CMDBody4MyselfBeInvitedGroupResponse;

public class GroupEntity2 extends CMDBody4MyselfBeInvitedGroupResponse {
    protected String online;
    protected String manage_mark;
    protected String forbid_status;
    protected String group_avatar_file_name;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getManage_mark() {
        return manage_mark;
    }

    public void setManage_mark(String manage_mark) {
        this.manage_mark = manage_mark;
    }

    public String getForbid_status() {
        return forbid_status;
    }

    public void setForbid_status(String forbid_status) {
        this.forbid_status = forbid_status;
    }

    public String getGroup_avatar_file_name() {
        return group_avatar_file_name;
    }

    public void setGroup_avatar_file_name(String group_avatar_file_name) {
        this.group_avatar_file_name = group_avatar_file_name;
    }
}
