/*
 * Binds one friend row: display name, signature and avatar. The category letter is shown only when
 * this row starts a new category in the adapter's sorted list.
 */
package com.alrerix.yyim.logic.contact.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.logic.contact.FriendListAdapter;
import com.alrerix.yyim.logic.contact.model.FriendItemValue;

import java.util.List;

/**
 * 好友列表中的一个好友：头像、显示名、个性签名；每个分类的第一个好友上方显示分类字母。
 */
public class FriendItemViewHolder extends RecyclerView.ViewHolder {
    private final FriendListAdapter adapter;
    private final TextView categoryView;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView whatsUpView;

    public FriendItemViewHolder(Fragment fragment, FriendListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        categoryView = itemView.findViewById(R.id.contact_item_friend_categoryView);
        avatarView = itemView.findViewById(R.id.contact_item_friend_avatarView);
        nameView = itemView.findViewById(R.id.contact_item_friend_nameView);
        whatsUpView = itemView.findViewById(R.id.contact_item_friend_whatsUpView);
    }

    public void onBind(FriendItemValue value) {
        RosterElementEntity2 u = value.getUserInfo();
        // indexOf uses equals, which FriendItemValue does not override, so it finds this exact
        // instance by scanning the list on every bind. A result of 0 or -1 (not found) shows the
        // letter. Example: for categories A, A, B, the second A hides its letter and B shows its
        // own.
        List<FriendItemValue> users = adapter.getUsers();
        int i = users.indexOf(value);
        boolean firstOfCategory = i <= 0 || !users.get(i - 1).getCategory().equals(value.getCategory());
        categoryView.setText(value.getCategory());
        // Visibility is set in both directions because holders are recycled. GONE lets non-first
        // rows take no space for the letter.
        categoryView.setVisibility(firstOfCategory ? View.VISIBLE : View.GONE);
        nameView.setText(u.getNickNameWithRemark());
        whatsUpView.setText(u.getWhatsUp());
        ImageCacheLoader.loadAvatarImgWithGlideNew(itemView.getContext(), u.getUser_uid(), u.getHeadUrl(), avatarView
                , 0, R.drawable.default_avatar_yuan, true, false, u.getNickname());
    }
}
