/*
 * Builds the chat face list once, when the provider is created, by turning each face description
 * in the string array into the name of a drawable resource and loading that drawable.
 */
package com.alrerix.yyim.cache;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.alrerix.yyim.R;
import com.alrerix.yyim.logic.chat_root.model.FaceEntity;

import java.util.ArrayList;

/**
 * 聊天表情：表情描述（如 "[/weixiao]"）列于数组资源 chat_face_descs，其图片为 drawable 资源 "chat_face_" 加描述中的名字。
 */
public class FaceDataProvider
{
	private final ArrayList<FaceEntity> faceDatas = new ArrayList<>();

	public FaceDataProvider(Context context)
	{
		Resources res = context.getResources();
		for (String desc : res.getStringArray(R.array.chat_face_descs))
		{
			// Drops the first two characters and the last one; for example, "[/weixiao]" becomes
			// "weixiao".
			String name = desc.substring(2, desc.length() - 1);
			int id = res.getIdentifier("chat_face_" + name, "drawable", context.getPackageName());
			// getIdentifier returns 0 when no such drawable exists; that face is skipped, so the
			// list can be shorter than the array.
			if (id != 0)
				faceDatas.add(new FaceEntity(desc, name, ContextCompat.getDrawable(context, id)));
		}
	}

	/**
	 * Returns the same list instance each time, built in the constructor.
	 */
	public ArrayList<FaceEntity> getFaceDatas()
	{
		return faceDatas;
	}
}
