/*
 * Generic base for header rows. It keeps the fragment and adapter for subclasses, and its onBind
 * does nothing, so a subclass that does not override it shows only its layout.
 */
package com.alrerix.yyim.logic.contact.viewholder.head;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.logic.contact.FriendListAdapter;
import com.alrerix.yyim.logic.contact.model.HeaderItemValue;

/**
 * 好友列表顶部固定项的ViewHolder基类（子类须有 (Fragment, FriendListAdapter, View) 的公共构造方法）。
 */
public class HeaderItemViewHolder<T extends HeaderItemValue> extends RecyclerView.ViewHolder {
    protected Fragment fragment;
    protected FriendListAdapter adapter;

    public HeaderItemViewHolder(Fragment fragment, FriendListAdapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public void onBind(T value) {
    }
}
