/*
 * Lists group members with their nickname and avatar, and keeps a separate list of members toggled
 * through setCheck. Callers read the chosen members through getSelectPList, which returns the
 * adapter's own list object.
 */
package com.alrerix.yyim.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;

import java.util.ArrayList;

public class GroupPAdapter extends BaseQuickAdapter<GroupMemberEntity2, BaseViewHolder> {
    private ArrayList<GroupMemberEntity2> selectPList;

    public GroupPAdapter() {
        super(R.layout.group_groupmember_list_item);
        selectPList = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GroupMemberEntity2 entity) {
        baseViewHolder.setText(R.id.groupchat_groupmember_list_item_nameView, entity.getNickname());
        ImageView iv = baseViewHolder.getView(R.id.groupchat_groupmember_list_item_imageView);
        String name = entity.getNickname();
        // For user id 333333 the avatar loader receives @ instead of the nickname. The name label
        // still shows the nickname.
        if ("333333".equals(entity.getUser_uid()))
            name = "@";
        ImageCacheLoader.loadAvatarImgWithGlideNew(getContext(), entity.getUser_uid(), entity.getHeadUrl(), iv, 14, R.drawable.default_avatar_yuan, false, false, name);
    }

    public ArrayList<GroupMemberEntity2> getSelectPList() {
        return selectPList;
    }

    public void setCheck(int pos) {
        GroupMemberEntity2 item = getItem(pos);
        // Membership uses equals on GroupMemberEntity2, so a second call for the same position
        // removes that member again.
        if (selectPList.contains(item)) {
            selectPList.remove(item);
        } else {
            selectPList.add(item);
        }
        notifyItemChanged(pos);
    }
}
