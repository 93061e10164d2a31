/*
 * Gives every chat message type value a dense index for use as a list item view type. The
 * constructor reads MsgType's declared int fields by reflection, numbers them in declaration
 * order, then appends the six CMsgType codes after them. getItemViewType returns that index for
 * received messages and index plus map size for sent ones, which is why getViewTypeCount is twice
 * the map size. One instance is created on the first getInstance call.
 */
package com.alrerix.yyim.logic.chat_root;

import android.util.Log;

import com.renvovan.rainbowchat.im.dto.MsgType;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 聊天内容列表项目type管理器：派生创建时自动创建好需要的值与index的关系。
 */
public class ChattingListItemTypeManager
{
	/**
	 * An empty implementation used only as the object argument to Field.getInt; interface
	 * constants are static, so its state is never read.
	 */
	public class MsgTypeClass implements MsgType
	{

	}
	
	/** 调试日志Tag字符串 */
	private static final String TAG = ChattingListItemTypeManager.class.getSimpleName();

	/**
	 * Maps message type value to index. If two constants share a value, the later index overwrites
	 * the earlier one and the map size is smaller than the number of fields.
	 */
	private HashMap<Integer,Integer> fildsIndexForValue = new HashMap<Integer,Integer>();
	
	public ChattingListItemTypeManager()
	{
		try 
		{
			MsgType constants = new MsgTypeClass();
			Class<?> class1 = MsgType.class; 
			Field fields[] = class1.getDeclaredFields();// 获得字段   
			for (int i=0; i<fields.length; i++) 
		    {   
		        Field field = fields[i];   
		        int fieldValue = field.getInt(constants);//返回 int 类型的字段值  
		        this.fildsIndexForValue.put(fieldValue, i);
				Log.i(TAG, "【聊天列表type管理器】>>>> 聊天消息类型常量名="+field.getName()+", 常量值="+field.getInt(constants)+", 索引值="+i);

			}
		    // With 5 MsgType fields, the extra codes take indexes 5 to 10 and the map holds 11
		    // entries.
		    this.fildsIndexForValue.put(CMsgType.TYPE_APPLET, fields.length);
			this.fildsIndexForValue.put(CMsgType.TYPE_RED_PAK, fields.length+1);
			this.fildsIndexForValue.put(CMsgType.TYPE_REPLY_MSG, fields.length+2);
			this.fildsIndexForValue.put(CMsgType.TYPE_AT_MSG, fields.length+3);
			this.fildsIndexForValue.put(CMsgType.TYPE_MOVIE_MSG, fields.length+4);
			this.fildsIndexForValue.put(CMsgType.TYPE_IMG_VIDEO_TEXT_MSG, fields.length+5);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "【聊天列表type管理器】【致命错误！】在自动计算聊天列表itemType和itemCount过程中发生错误，请检查您的 com.alrerix.yyim.im.dto.MsgType 接口中定义的常量值！", e);
		}
	}
	
	private static ChattingListItemTypeManager instance = null;
	
	public static ChattingListItemTypeManager getInstance()
	{
		if(instance == null)
		    instance = new ChattingListItemTypeManager();
		
		return instance;
	}
	
	/**
	 * 返回列表项的type：isSend 为 true 时在索引值上再加上映射表大小。
	 */
	public int getItemViewType(int chatType, boolean isSend)
	{
		try{
			// An unmapped chatType makes get return null; unboxing it throws, the catch logs it,
			// and 0 is returned. With 11 entries, index 3 gives 3 when received and 14 when sent.
			if(!isSend)
				return fildsIndexForValue.get(chatType);
			else
				return fildsIndexForValue.get(chatType)+fildsIndexForValue.size();
		}
		catch(Exception e)
		{
			Log.e(TAG, "【聊天列表type管理器】【致命错误！】getItemViewType()时发生错误，请检查您的 com.alrerix.yyim.im.dto.MsgType 接口中定义的常量值！", e);
		}
		
		return 0;
	}
	
	public int getViewTypeCount()
	{
		// For example, 11 entries give 22 view types, one received and one sent variant per
		// message type.
		return fildsIndexForValue.size()*2;
	}
}
