package com.alrerix.yyim.utils;

/**
 * 各个Activity使用的返回码 ，一起定义在这个类中，避免重复和混乱
 *
 */
public interface ActivityResultCode {

	/**
	 * <b>功能描述：</b>解散群
	 */
	int RESULT_CODE_FOR_DISMISS_GROUP = 2001;
	/**
	 * <b>功能描述：</b>退出群
	 */
	int RESULT_CODE_FOR_QUIT_GROUP = 2002;
	/**
	 * <b>功能描述：</b> 创建群聊成功
	 */
	int RESULT_CODE_FOR_CREATE_GROUP_SUCESS = 2002;
}
