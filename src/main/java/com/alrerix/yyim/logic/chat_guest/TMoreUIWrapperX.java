/*
 * Supplies the entries for the temporary chat's bottom "more" panel. createChatFunctionsData
 * builds photo, big file and short video cells, in that order. Each cell pairs a label and a
 * drawable with an action made by createChatFunctionsAction from one of the ID constants. The base
 * class hands a cell's ID to fireChatFunctionsAction, which a concrete subclass must implement.
 */
package com.alrerix.yyim.logic.chat_guest;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.SimpleGridView;
import com.alrerix.yyim.logic.chat_root.impl.AbstractMoreUIWrapper;

import java.util.ArrayList;

/**
 * 临时会话中底部功能按钮（拍照、大文件、短视频）的UI与逻辑封装类。
 * <br>
 * 子类在构造时需要传入一个用来在界面上显示更多功能内容的布局容器，
 * 并实现fireChatFunctionsAction()来处理各功能的点击。
 */
public abstract class TMoreUIWrapperX extends AbstractMoreUIWrapper
{
	// 临时会话中更多功能cell的id定义:

	/**
	 * 选择图片的标识
	 */
	public final static int MORE_ACTION_ID_IMAGE = 1;

	/**
	 * 拍照的标识
	 */
	public final static int MORE_ACTION_ID_PHOTO = 2;

	/**
	 * 大文件发送标识
	 */
	public final static int MORE_ACTION_ID_FILE = 3;

	/**
	 * 短视频发送标识
	 */
	public final static int MORE_ACTION_ID_SHORTVIDEO = 4;

	/**
	 * 发送名片标识
	 */
	public final static int MORE_ACTION_ID_CONTACT = 5;

	/**
	 * 发送位置标识
	 */
	public final static int MORE_ACTION_ID_LOCATION = 6;

	/**
	 * Passes the activity and the bottom container unchanged to the base class, which keeps them;
	 * parentActivity, read below, is a base-class field.
	 */
	public TMoreUIWrapperX(Activity parentActivity, FrameLayout layoutContainerOfBottom)
	{
		super(parentActivity, layoutContainerOfBottom);
	}

	@Override
	protected ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData()
	{
		// A fresh list is built on each call, and the order of the add calls is the order of the
		// entries returned.
		ArrayList<SimpleGridView.DefaultElementDTO> functions = new ArrayList<SimpleGridView.DefaultElementDTO>();
		functions.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_PHOTO)
				, "拍照"
				, parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_camera)));
		functions.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_FILE)
				, "大文件"
				, parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_file)));
		functions.add(new SimpleGridView.DefaultElementDTO(createChatFunctionsAction(parentActivity, MORE_ACTION_ID_SHORTVIDEO)
				, "短视频"
				, parentActivity.getResources().getDrawable(R.drawable.ic_chat_tool_more_video)));
		return functions;
	}
}
