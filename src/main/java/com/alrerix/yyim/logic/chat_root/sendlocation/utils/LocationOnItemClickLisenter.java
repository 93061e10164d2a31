package com.alrerix.yyim.logic.chat_root.sendlocation.utils;

/**
 * 地址列表中的一项被点击。
 */
public interface LocationOnItemClickLisenter
{
	void onItemClick(int position);
}
