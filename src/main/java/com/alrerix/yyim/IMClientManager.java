/*
 * Owns the client's IM session state. The constructor points MobileIMSDK's ConfigEntity at
 * NetUrlConfig's server address and initializes ClientCoreSDK with three event listeners and the
 * 10-second sense mode. It also creates the data providers and the big-file and revoke managers.
 * The _init flag makes initMobileIMSDK do nothing until releaseMobileIMSDK or resetInitFlag clears
 * it. Release tears down the SDK, detaches the listeners and nulls the local user, the front-chat
 * IDs and most providers, so those getters return null after logout. doLogoutIMServer sends the
 * logout packet on a background thread, then releases the SDK and calls the observer on the main
 * thread.
 */
package com.alrerix.yyim;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.cache.FaceDataProvider;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.cache.FriendsReqProvider;
import com.alrerix.yyim.cache.GroupsMessagesProvider;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.cache.MessagesProvider;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_group.impl.ProhibitSpeechCheckerProvider;
import com.alrerix.yyim.logic.chat_root.impl.MessageRevokingManager;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.bigfile.BigFileDownloadManager;
import com.alrerix.yyim.network.http.bigfile.BigFileUploadManager;
import com.alrerix.yyim.network.im.ChatBaseEventListener;
import com.alrerix.yyim.network.im.ChatMessageEventListener;
import com.alrerix.yyim.network.im.MessageQoSListener;

import java.util.Observer;

import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.android.conf.ConfigEntity;
import net.x52im.mobileimsdk.android.core.LocalDataSender;

/**
 *  App的IM客户端管理及相关功能的封装类。
 *
 */
public class IMClientManager
{
	private static String TAG = "IMClientManager";

	private final Application applicationContext;
	/**
	 * False until initMobileIMSDK has assigned everything; it keeps repeated calls from building a
	 * second set of listeners and providers.
	 */
	private boolean _init;
	private ChatBaseEventListener baseEventListener = null;
	private ChatMessageEventListener transDataListener = null;
	private MessageQoSListener messageQoSListener = null;
	/**
	 * Null means no user is logged in: isLocalUser and doLogoutIMServer treat null that way, and
	 * releaseMobileIMSDK resets it to null.
	 */
	private RosterElementEntity2 localUserInfo = null;
	private MessagesProvider messagesProvider = null;
	private GroupsMessagesProvider groupsMessagesProvider = null;
	private AlarmsProvider alarmsProvider = null;
	private FriendsListProvider friendsListProvider = null;
	private GroupsProvider groupsProvider = null;
	private FaceDataProvider faceDataProvider = null;
	private FriendsReqProvider friendsReqProvider = null;
	private BigFileUploadManager bigFileUploadManager = null;
	private BigFileDownloadManager bigFileDownloadManager = null;
	private MessageRevokingManager messageRevokingManager = null;

	/**
	 * The constructor calls init at once, so the SDK is configured and initialized before the
	 * constructor returns.
	 */
	public IMClientManager(final Application context)
	{
		this.applicationContext = context;
		this.init();
	}
	
	/**
	 * Runs once when the class loads, before the first instance is built.
	 */
	static
	{
		// 设置Toast支持的显示类型
		WidgetUtils.toastTypeSurport = 31;
	}
	
	/**
	 * 初始化。
	 */
	public void init()
	{

		// 设置IM服务器的地址和端口
		ConfigEntity.serverIP = NetUrlConfig.IM_SERVER_IP;
		// Address and port are copied into ConfigEntity on every init call, even when
		// initMobileIMSDK then skips setup because _init is already true.
		ConfigEntity.serverPort = NetUrlConfig.IM_SERVER_PORT;

		Log.d(TAG,"当前im链接的地址是："+ConfigEntity.serverIP);

		initMobileIMSDK();
	}
	
	/**
	 * 初始化IMClientManager类 & 初始化MobileIMSDK.
	 */
	public void initMobileIMSDK()
	{
		// Runs only while _init is false. After releaseMobileIMSDK resets the flag, calling this
		// again builds fresh listeners, providers and managers.
		if(!_init) 
		{
			// 创建IM事件监听者
			this.baseEventListener = new ChatBaseEventListener(this.applicationContext);
			this.transDataListener = new ChatMessageEventListener(this.applicationContext);
			this.messageQoSListener = new MessageQoSListener(this.applicationContext);

			// 初始化SDK
			ClientCoreSDK.getInstance().init(this.applicationContext);
			// 设置事件回调监听者
			ClientCoreSDK.getInstance().setChatBaseEvent(this.baseEventListener);
			// The listeners are registered after ClientCoreSDK.init, and the getters below return
			// these same instances.
			ClientCoreSDK.getInstance().setChatMessageEvent(this.transDataListener);
			ClientCoreSDK.getInstance().setMessageQoSEvent(this.messageQoSListener);
			// 设置心跳模式为10秒
			ConfigEntity.setSenseMode(ConfigEntity.SenseMode.MODE_10S);
			
			// 关闭SDK的调试日志
			ClientCoreSDK.DEBUG = Const.IS_TEST;

			// faceDataProvider is not built here; getFaceDataProvider creates it on first use.
			this.friendsListProvider = new FriendsListProvider();
			this.groupsProvider = new GroupsProvider();
			this.messagesProvider = new MessagesProvider();
			this.groupsMessagesProvider = new GroupsMessagesProvider();
			this.alarmsProvider = new AlarmsProvider(this.applicationContext);
			this.friendsReqProvider = new FriendsReqProvider();
			this.bigFileUploadManager = new BigFileUploadManager(applicationContext);
			this.bigFileDownloadManager = new BigFileDownloadManager(applicationContext);
			this.messageRevokingManager = new MessageRevokingManager();

			// Set last, so the flag becomes true only after every listener, provider and manager
			// has been assigned.
			_init = true;
		}
	}
	
	/**
	 * 释放MobileIMSDK，并清空本地用户信息及各数据提供者。
	 */
	public void releaseMobileIMSDK()
	{
		// The SDK is released and _init cleared first, then the listeners are detached, so a later
		// initMobileIMSDK rebuilds everything.
		ClientCoreSDK.getInstance().release();
		this.resetInitFlag();
		// 清空事件监听
		ClientCoreSDK.getInstance().setChatBaseEvent(null);
		ClientCoreSDK.getInstance().setChatMessageEvent(null);
		ClientCoreSDK.getInstance().setMessageQoSEvent(null);
		// 本地用户信息也需要清空
		this.localUserInfo = null;
		// 释放内存
		this.currentFrontGroupChattingGroupID = null;
		this.currentFrontTempChattingUserUID = null;
		this.currentFrontChattingUserUID = null;
		// The big-file managers are not nulled here, so their getters keep returning the old
		// instances. The nulled providers read as null until the next init.
		this.friendsListProvider = null;
		this.groupsProvider = null;
		this.messagesProvider = null;
		this.groupsMessagesProvider = null;
		this.alarmsProvider = null;
		this.faceDataProvider = null;
		this.friendsReqProvider = null;
		ProhibitSpeechCheckerProvider.getInstance().clear();
		// Needs initMobileIMSDK to have run at least once, since messageRevokingManager is
		// dereferenced without a null check. It is cleared rather than nulled, so it outlives the
		// release.
		this.messageRevokingManager.clear();
	}
	
	/**
	 * 将初始化标识重置为未初始化，之后调用{@link #initMobileIMSDK()}会重新初始化。
	 */
	public void resetInitFlag()
	{
		this._init = false;
	}
	
	public ChatMessageEventListener getTransDataListener()
	{
		return this.transDataListener;
	}
	
	/**
	 * 获取 Base事件监听器.
	 */
	public ChatBaseEventListener getBaseEventListener() 
	{
		return this.baseEventListener;
	}
	
	public MessageQoSListener getMessageQoSListener() 
	{
		return this.messageQoSListener;
	}

	public BigFileUploadManager getBigFileUploadManager()
	{
		return this.bigFileUploadManager;
	}

	public BigFileDownloadManager getBigFileDownloadManager() { return this.bigFileDownloadManager; }

	public MessageRevokingManager getMessageRevokingManager() {
		return messageRevokingManager;
	}

	// ------------------------------------------------------------------ START
	// 前台正在聊天的对方user_uid
	private String currentFrontChattingUserUID = null;
	// 前台正在临时聊天的对方user_uid
	private String currentFrontTempChattingUserUID = null;
	// 前台正在群聊的群id
	private String currentFrontGroupChattingGroupID = null;
	
	/**
	 * These three IDs record which friend, temporary or group chat is in front; releaseMobileIMSDK
	 * nulls all three.
	 */
	public String getCurrentFrontChattingUserUID()
	{
		return currentFrontChattingUserUID;
	}
	public void setCurrentFrontChattingUserUID(String currentFrontChattingUserUID)
	{
		this.currentFrontChattingUserUID = currentFrontChattingUserUID;
	}
	public String getCurrentFrontTempChattingUserUID()
	{
		return currentFrontTempChattingUserUID;
	}
	public void setCurrentFrontTempChattingUserUID(String currentFrontTempChattingUserUID)
	{
		this.currentFrontTempChattingUserUID = currentFrontTempChattingUserUID;
	}
	public String getCurrentFrontGroupChattingGroupID()
	{
		return currentFrontGroupChattingGroupID;
	}
	public void setCurrentFrontGroupChattingGroupID(String currentFrontGroupChattingGroupID)
	{
		this.currentFrontGroupChattingGroupID = currentFrontGroupChattingGroupID;
	}

	// ------------------------------------------------------------------ END
	
	private boolean needRefreshPhotoListForUpdate = false;

	public boolean isNeedRefreshPhotoListForUpdate() {
		return this.needRefreshPhotoListForUpdate;
	}
	public void setNeedRefreshPhotoListForUpdate(boolean needRefreshPhotoListForUpdate)
	{
		this.needRefreshPhotoListForUpdate = needRefreshPhotoListForUpdate;
	}
	public RosterElementEntity2 getLocalUserInfo() {
		return localUserInfo;
	}
	public void setLocalUserInfo(RosterElementEntity2 localUserInfo) {
		this.localUserInfo = localUserInfo;
	}
	public boolean isLocalUser(String user_uid)
	{
		RosterElementEntity2 localUserInfo = this.getLocalUserInfo();
		// Returns false when no user is logged in or user_uid is null; otherwise it compares
		// user_uid with equals against the stored uid.
		return localUserInfo != null && user_uid != null && user_uid.equals(localUserInfo.getUser_uid());
	}

	public FriendsListProvider getFriendsListProvider() {
		return friendsListProvider;
	}

	public GroupsProvider getGroupsProvider() {
		return groupsProvider;
	}

	public AlarmsProvider getAlarmsProvider() {
		return alarmsProvider;
	}

	public MessagesProvider getMessagesProvider() {
		return messagesProvider;
	}

	public GroupsMessagesProvider getGroupsMessagesProvider() {
		return groupsMessagesProvider;
	}

	/**
	 * Created on demand, so it comes back after releaseMobileIMSDK nulls it, without needing
	 * initMobileIMSDK.
	 */
	public FaceDataProvider getFaceDataProvider() {
		if(this.faceDataProvider == null)
			this.faceDataProvider = new FaceDataProvider(this.applicationContext);
		return faceDataProvider;
	}

	public FriendsReqProvider getFriendsReqProvider() {
		return friendsReqProvider;
	}

	/**
	 * 在后台线程中向IM服务器发出登出请求，完成后释放MobileIMSDK。
	 *
	 * @param context 上下文对象
	 * @param obsForSucess 当MobileIMSDK被释放后的回调
	 */
	public static void doLogoutIMServer(Context context, Observer obsForSucess)
	{
		// The Observer passed to execute arrives as params[0] and is kept in the task's field so
		// onPostExecute can call it.
		new AsyncTask<Object, Integer, Integer>()
		{
			private Observer obsForSucess = null;

			@Override
			protected Integer doInBackground(Object... params)
			{
				// Stays -1 when no user is logged in or sending throws; only a return of 0 is
				// logged as success.
				int returnValue = -1;

				try
				{
					if (params != null)
						this.obsForSucess = (Observer) params[0];

					// 首先向服务器发出"退出协议"
					if (YYIMManager.getIMClientManager().getLocalUserInfo() != null)
						returnValue = LocalDataSender.getInstance().sendLoginout();
				}
				catch (Exception eee)
				{
					Log.e(TAG, "错误发生于doLogout:sendLoginout时：" + eee.getMessage(), eee);
				}

				return returnValue;
			}

			@Override
			protected void onPostExecute ( Integer returnValue )
			{
				// The send result is logged only when a user is still logged in, but the SDK is
				// still released and the observer still notified.
				if (YYIMManager.getIMClientManager().getLocalUserInfo() != null)
				{
					if (returnValue == 0)
						Log.d("LoginActivity", "注销登陆请求已成功发出！");
					else
						Log.w("LoginActivity", "注销登陆请求发送失败。错误码是：" + returnValue + "！");
				}

				// 释放MobileIMSDK运行资源
				try
				{
					// Release runs even if the logout packet failed, and its exceptions are caught
					// and logged, so a failing release does not stop the observer call.
					YYIMManager.getIMClientManager().releaseMobileIMSDK();
				}
				catch (Exception eee)
				{
					Log.e(TAG, "错误发生于logoutMobileIMSDK:onPostExecute:releaseMobileIMSDK()时：" + eee.getMessage(), eee);
				}

				// 通知调用方
				if (this.obsForSucess != null)
					this.obsForSucess.update(null, null);
			}
		}
		.execute(obsForSucess);
	}

}
