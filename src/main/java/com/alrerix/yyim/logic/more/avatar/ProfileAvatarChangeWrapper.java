package com.alrerix.yyim.logic.more.avatar;

/**
 * 更换头像的设置（各界面共用）：groupId 为空时换的是本人的头像，否则是该群的头像；
 * isCanUpload / isCanUpdateAvatar 为 false 时只能查看、不能更换。
 */
public class ProfileAvatarChangeWrapper
{
	public static String groupId = "";
	public static boolean isCanUpload = true;
	public static boolean isCanUpdateAvatar = true;
}
