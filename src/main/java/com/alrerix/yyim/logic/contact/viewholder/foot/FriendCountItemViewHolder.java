/*
 * Footer row that shows the contact count.
 */
package com.alrerix.yyim.logic.contact.viewholder.foot;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.R;
import com.alrerix.yyim.logic.contact.FriendListAdapter;
import com.alrerix.yyim.logic.contact.model.FooterItemValue;

/**
 * 好友列表底部：好友总数。
 */
public class FriendCountItemViewHolder extends FooterItemViewHolder<FooterItemValue> {
    private final TextView countView;

    public FriendCountItemViewHolder(Fragment fragment, FriendListAdapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        countView = itemView.findViewById(R.id.contact_item_footer_countView);
    }

    @Override
    public void onBind(FooterItemValue value) {
        // The bound value is ignored. The count is read from the adapter at bind time and
        // formatted into the contact_list_friend_count string.
        countView.setText(itemView.getContext().getString(R.string.contact_list_friend_count, adapter.getContactCount()));
    }
}
