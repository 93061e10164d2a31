/*
 * Supplies the entries of the chat screen's "more" tool grid for friend chats. It builds one grid
 * element per tool, pairing an action from the inherited createChatFunctionsAction with a label
 * and an icon. Each action is told apart by one of the integer IDs declared here.
 */
package com.alrerix.yyim.logic.chat_friend.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.SimpleGridView;
import com.alrerix.yyim.logic.chat_root.impl.AbstractMoreUIWrapper;

import java.util.ArrayList;

/**
 * 聊天界面更多工具栏包装实现类。
 */
public abstract class MoreUIWrapperX extends AbstractMoreUIWrapper
{
    /**
     * Action IDs handed to createChatFunctionsAction to say which tool was chosen; the values 1 to
     * 11 are all distinct, so a single switch on the ID can dispatch them.
     */
    public static final int MORE_ACTION_ID_IMAGE = 0x1;
    public static final int MORE_ACTION_ID_PHOTO = 0x2;
    public static final int MORE_ACTION_ID_REALTIME_VOICE_CHAT = 0x3;
    public static final int MORE_ACTION_ID_REALTIME_VIDEO_CHAT = 0x4;
    public static final int MORE_ACTION_ID_GIFT = 0x5;
    public static final int MORE_ACTION_ID_FILE = 0x6;
    public static final int MORE_ACTION_ID_SHORTVIDEO = 0x7;
    public static final int MORE_ACTION_ID_CONTACT = 0x8;
    public static final int MORE_ACTION_ID_LOCATION = 9;
    public static final int MORE_ACTION_ID_EQUIPMENT = 10;
    public static final int MORE_ACTION_ID_VIDEO = 11;

    /**
     * Both arguments go straight to the base wrapper, which keeps parentActivity for the resource
     * and action lookups below.
     */
    public MoreUIWrapperX(Activity parentActivity, FrameLayout bodyLayout)
    {
        super(parentActivity, bodyLayout);
    }


    @Override
    protected ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData()
    {
        // The list order is the order in which the four elements (camera, large file, short video,
        // device) reach the grid, so reordering these adds reorders the tools.
        ArrayList<SimpleGridView.DefaultElementDTO> list = new ArrayList<>();
        list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_PHOTO), "拍照", parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_camera)));
        list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_FILE), "大文件", parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_file)));
        list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_SHORTVIDEO), "短视频", parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_video)));
        list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_EQUIPMENT), "设备", parentActivity.getResources().getDrawable(R.drawable.ico_chat_tool_shebei)));
        return list;
    }

}
