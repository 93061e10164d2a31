/*
 * Shows one avatar per group member with no name label, loading it through ImageCacheLoader from
 * the member's id and head URL.
 */
package com.alrerix.yyim.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;

public class GroupPSelectAvatarAdapter extends BaseQuickAdapter<GroupMemberEntity2, BaseViewHolder> {
    public GroupPSelectAvatarAdapter() {
        super(R.layout.group_groupmember_select_list_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GroupMemberEntity2 entity) {
        ImageView iv = baseViewHolder.getView(R.id.groupchat_groupmember_list_item_imageView);
        String name = entity.getNickname();
        // User id 333333 passes @ to the avatar loader as the name, in place of the member's
        // nickname.
        if ("333333".equals(entity.getUser_uid()))
            name = "@";
        ImageCacheLoader.loadAvatarImgWithGlideNew(getContext(), entity.getUser_uid(), entity.getHeadUrl(), iv, 15, R.drawable.default_avatar_yuan, false, false, name);
    }
}
