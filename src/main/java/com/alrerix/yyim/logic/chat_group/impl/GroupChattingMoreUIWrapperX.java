/*
 * Supplies the function entries of the group chat "more" panel on top of AbstractMoreUIWrapper,
 * which holds the parent activity and the grid container. createChatFunctionsData builds the
 * grid's element list, pairing each action ID with a label and a drawable, and isForBBS reports
 * false. The class stays abstract, so a subclass must complete it before it can be used.
 */
package com.alrerix.yyim.logic.chat_group.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.SimpleGridView;
import com.alrerix.yyim.logic.chat_root.impl.AbstractMoreUIWrapper;

import java.util.ArrayList;

/**
 * 群聊界面中点击“+”时弹出的「更多功能面板」的包装器实现。
 */
public abstract class GroupChattingMoreUIWrapperX extends AbstractMoreUIWrapper
{
	/** 图片功能符号ID */
	public final static int MORE_ACTION_ID_IMAGE = 1;
	
	/** 拍照功能符号ID */
	public final static int MORE_ACTION_ID_PHOTO = 2;
	
	/** 文件功能符号ID */
	public final static int MORE_ACTION_ID_FILE = 3;

	/** 短视频功能符号ID */
	public final static int MORE_ACTION_ID_SHORTVIDEO = 4;
	
	/** 名片功能符号ID */
	public final static int MORE_ACTION_ID_CONTACT = 5;

	/** 定位功能符号ID */
	public final static int MORE_ACTION_ID_LOCATION = 6;

	/** 设备功能符号ID */
	public final static int MORE_ACTION_ID_EQUIPMENT = 10;
	/** 视频功能符号ID */
	public final static int MORE_ACTION_ID_VIDEO = 11;
	
	
	public GroupChattingMoreUIWrapperX(Activity parentActivity, FrameLayout gridViewParent)
	{
		super(parentActivity, gridViewParent);
	}

	/**
	 * Builds four entries in add order: photo, file, short video and equipment. Each action comes
	 * from createChatFunctionsAction with its ID constant, so any handler keyed on these constants
	 * matches the entry that was tapped.
	 */
	@Override
	protected ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData()
	{
		ArrayList<SimpleGridView.DefaultElementDTO> list = new ArrayList<SimpleGridView.DefaultElementDTO>();
		list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_PHOTO)
				, "拍照"
				, parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_camera)));
		list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_FILE)
				, "大文件"
				, parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_file)));
		list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_SHORTVIDEO)
				, "短视频"
				, parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_video)));
		list.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_EQUIPMENT)
				, "设备"
				, parentActivity.getResources().getDrawable(R.drawable.ico_chat_tool_shebei)));
		return list;
	}
	
	/**
	 * Always false here; a subclass may override it.
	 */
	protected boolean isForBBS()
	{
		return false;
	}

}
