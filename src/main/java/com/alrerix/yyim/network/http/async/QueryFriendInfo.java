/*
 * Looks up another user's profile on the server, by uid or by mail, and opens that user's profile
 * screen. The query runs in doInBackground and picks one of two server calls according to
 * isAddFriends. onPostExecuteImpl then parses the reply and refreshes the cached friend or the
 * alarm entry. If nothing usable comes back, it shows a not-found dialog instead.
 * gotoWatchUserInfo is the entry point: it opens the local user's own screen, a profile it was
 * given, a fresh server query, or a cached roster entry, and shows a warning toast when none of
 * these applies.
 */
package com.alrerix.yyim.network.http.async;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.more.UserActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

/**
 * 从服务器查询好友信息的异步任务.
 *  查询好友信息方式：自己输入uid号查询或输入通过邮箱来查询.
 *  其中uid查询时，只要该uid用户存在即返回；邮箱查找需要该邮箱已注册才返回用户信息.
 */
public class QueryFriendInfo extends DataLoadingAsyncTask2<Object, Integer, DataFromServer>
{
	/**
	 * Set from params[0] in doInBackground and read later in onPostExecuteImpl to choose which
	 * not-found dialog to show.
	 */
	private boolean useMail = false;
	private String mailOfFriend = null;
	private String uidOfFriend = null;
	/**
	 * Reset to false in the constructor, so setIsAddFriends must be called before execute for the
	 * alternate server call to be used.
	 */
	private boolean isAddFriends = false;
	public QueryFriendInfo(Activity context)
	{
		super(context, context.getString(R.string.general_loading));
		isAddFriends = false;
		Log.d("queryFriendsInfo","开始时间："+System.currentTimeMillis());
	}
	
	@Override
	protected DataFromServer doInBackground(Object... params)
	{
		// Expected params order is [0] a Boolean for mail lookup, [1] the mail, [2] the uid;
		// gotoWatchUserInfo passes (false, null, uid). params[0] must not be null, since it is
		// unboxed for the boolean.
		useMail = (Boolean)params[0];// 使用邮箱查？true
		mailOfFriend = (String)params[1];
		uidOfFriend = (String)params[2];
		
		if(isAddFriends)
			return HttpRestHelper.submitGetFriendInfo2ToServer(useMail, mailOfFriend, uidOfFriend);
		else
			return HttpRestHelper.submitGetFriendInfoToServer(useMail, mailOfFriend, uidOfFriend);
	}

	@Override
	protected void onPostExecuteImpl(Object dataFromServer2)
	{
		Log.d("queryFriendsInfo","响应时间："+System.currentTimeMillis());
		if(dataFromServer2!=null)
		{
			// A null response or a failed parse leaves re null, so control drops through to the
			// not-found dialog below.
			RosterElementEntity2 re = HttpRestHelper.parseGetFriendInfoFromServer((String) dataFromServer2);
			if(re != null)
			{
				// 在查询时同时保证好友列表的缓存数据是最新的
				FriendsListProvider flp = YYIMManager.getIMClientManager().getFriendsListProvider();
				
				//是 原来用户好友关系
				if(flp != null && flp.isUserInRoster2(re.getUser_uid())) {
					flp.putFriend(re);
				}
				else {
					AlarmsProvider alarmsProvider = YYIMManager.getIMClientManager().getAlarmsProvider();
					if(alarmsProvider !=null) {
						alarmsProvider.updateAlarmTitleAndExtra1(8, re.getUser_uid()
								,re.getNickname(), re.getUserAvatarFileName(), true);
					}
				}
				if(context!=null) {
				context.startActivity(IntentFactory.createFriendInfoIntent(context, re));
				}
				
				// Returning here keeps a successful lookup from also showing a not-found dialog.
				return;
			}
		}
		
		if(context!=null)
		{
			// A failed mail lookup offers to send an invite to that mail address; a failed uid
			// lookup only shows a tip.
			if(useMail)
			{
				new AlertDialog.Builder(context)
				.setTitle(R.string.sns_find_firend_form_mail_not_exist)
				.setMessage(R.string.sns_find_firend_form_mail_not_exist_tip)
				.setPositiveButton(R.string.sns_find_firend_form_invite_uid, 
						(DialogInterface dialog, int which) -> {			((Activity)context).startActivity(IntentFactory.createInviteFriendIntent((Activity)context, mailOfFriend));
				})
		     	 .setNegativeButton(R.string.general_back, null)
				 .show();
			}
			else
			{
                new AlertDialog.Builder(context)
            	.setTitle(R.string.general_tip)
            	.setMessage(R.string.sns_find_firend_form_uid_not_exist_tip)
            	.setNegativeButton(R.string.general_ok, null)
            	.show();
			}
		}
	}
	
	/**
	 * Tries sources in a fixed order: own profile (started with request code 1), the given entity,
	 * a live server query, the cached roster, and finally a warning toast.
	 */
	public static void gotoWatchUserInfo(final Activity context, final String userUid, RosterElementEntity2 re)
	{
		if(YYIMManager.getIMClientManager().isLocalUser(userUid))
		{
			((Activity)context).startActivityForResult(new Intent(context, UserActivity.class), 1);
		}
		else
		{
			//--------------------------------------------------------------------->>获取用户信息
			if(re != null)
			{
				context.startActivity(IntentFactory.createFriendInfoIntent(context, re));
			}
			else if(ClientCoreSDK.getInstance().isConnectedToServer())
			{
				// A uid-only query (useMail false) runs with isAddFriends left false, so the first
				// server call is used.
				new QueryFriendInfo(context).execute(false, null, userUid);
			}
			else
			{
				// Offline fallback: a profile is shown only if the uid is in the cached roster and
				// the cache returns an entity for it.
				FriendsListProvider flp = YYIMManager.getIMClientManager().getFriendsListProvider();
				if(flp.isUserInRoster2(userUid))
				{
					RosterElementEntity2 _re = flp.getFriendInfoByUid2(userUid);
					if(_re != null)
					{
						context.startActivity(IntentFactory.createFriendInfoIntent(context, _re));
						return;
					}
				}				
				// Reached when offline and the user is not in the cached roster or has no cached
				// entity.
				WidgetUtils.showToastLong(context
						, context.getResources().getString(R.string.chat_message_send_error), WidgetUtils.ToastType.WARN);
			}
			//--------------------------------------------------------------------->>获取用户信息 END
		}
	}

	/**
	 * Takes effect only if called before execute, because doInBackground reads the flag.
	 */
	public void setIsAddFriends(boolean isAddFriends) {
		this.isAddFriends = isAddFriends;
	}
}
