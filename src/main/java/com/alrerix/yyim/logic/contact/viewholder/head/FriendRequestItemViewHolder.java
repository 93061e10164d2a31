/*
 * Header row that shows a badge with the number of pending friend requests.
 */
package com.alrerix.yyim.logic.contact.viewholder.head;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.logic.contact.FriendListAdapter;
import com.alrerix.yyim.logic.contact.model.FriendRequestHeaderItemValue;

/**
 * 好友列表顶部的“新的朋友”项：显示未处理的好友请求数。
 */
public class FriendRequestItemViewHolder extends HeaderItemViewHolder<FriendRequestHeaderItemValue> {
    private final TextView unreadView;

    public FriendRequestItemViewHolder(Fragment fragment, FriendListAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        unreadView = itemView.findViewById(R.id.contact_item_header_unreadView);
    }

    @Override
    public void onBind(FriendRequestHeaderItemValue value) {
        // A null value counts as zero requests.
        int n = value == null ? 0 : value.getUnreadCount();
        unreadView.setText(ToolKits.getBadgeViewString(n));
        // Both text and visibility are set on every bind, so a recycled holder never keeps an old
        // badge. With zero requests the badge is GONE.
        unreadView.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
    }
}
