/*
 * Header row that adds nothing to HeaderItemViewHolder. It inherits the empty onBind, so binding
 * never changes its views.
 */
package com.alrerix.yyim.logic.contact.viewholder.head;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.logic.contact.FriendListAdapter;
import com.alrerix.yyim.logic.contact.model.HeaderItemValue;

/**
 * 好友列表顶部的“群聊”项（文字和图标由布局给出）。
 */
public class GroupItemViewHolder extends HeaderItemViewHolder<HeaderItemValue> {
    public GroupItemViewHolder(Fragment fragment, FriendListAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }
}
