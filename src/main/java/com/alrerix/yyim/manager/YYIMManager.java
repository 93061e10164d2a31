/*
 * Central static holder for the IM client. init stores the application context, adds the logger
 * adapter, sets the Ijk-based video player config, creates the IMClientManager and the
 * AuthService, and the rest of the code reaches these through static getters. It also keeps
 * process-wide caches: offline message beans, default avatar bitmaps keyed by string, the member
 * list of the last clicked group and the last offline-message request time. A lazily created
 * singleton carries per-instance UI state. A static block registers the default pull-to-refresh
 * header and footer as soon as the class loads, before init.
 */
package com.alrerix.yyim.manager;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.bean.OfflineMsgSqlBean;
import com.alrerix.yyim.imservice.AuthService;
import com.alrerix.yyim.imservice.AuthServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * IM对Java业务层抽象包装类。
 * <p>
 * 注意：IM库的一些初始化逻辑在本类中。
 */
public class YYIMManager {

	/**
	 * Instance flag on the singleton, read and written only through the accessor pair below;
	 * nothing in this class acts on it.
	 */
	private boolean isLongDialog = false;

    public boolean isLongDialog() {
        return isLongDialog;
    }

    public void setLongDialog(boolean longDialog) {
        isLongDialog = longDialog;
    }

    /**
     * getCacheOfflineMsgs returns this list itself, so callers that add to or clear it through
     * that reference change the shared cache.
     */
    private static List<OfflineMsgSqlBean> cacheOfflineMsgs = new ArrayList<>();

    public static List<OfflineMsgSqlBean> getCacheOfflineMsgs() {
        return cacheOfflineMsgs;
    }

    public static void clearCacheOfflineSql(){
        if (YYIMManager.cacheOfflineMsgs != null) {
            YYIMManager.cacheOfflineMsgs.clear();
        }
    }

    public static void addCacheOffline(OfflineMsgSqlBean offlineMsgSqlBean){
        // The list is recreated only if it is null; clearCacheOfflineSql empties it rather than
        // nulling it.
        if (YYIMManager.cacheOfflineMsgs == null){
            YYIMManager.cacheOfflineMsgs = new ArrayList<>();
        }
        YYIMManager.cacheOfflineMsgs.add(offlineMsgSqlBean);
    }

    /**
     * Application context taken in init, not an activity, so holding it statically does not bind
     * it to a screen's lifetime.
     */
    public static Context contextSDK;

	public static AuthService authService = null;

	/**
	 * Stays null until init or setIMClientManager runs; getIMClientManager returns it as is.
	 */
	private static IMClientManager imClientManager = null;
	private static ArrayList<GroupMemberEntity2> curClickGroupDataList = null;

    public static ArrayList<GroupMemberEntity2> getCurClickGroupDataList() {
        return curClickGroupDataList;
    }

    public static void setCurClickGroupDataList(ArrayList<GroupMemberEntity2> curClickGroupDataList) {
        YYIMManager.curClickGroupDataList = curClickGroupDataList;
    }

    private static Map<String, Bitmap> defaultAvatarMap = new HashMap<>();

	/**
	 * 0 until setPreReqOfflineMsgTime is called.
	 */
	private static long preReqOfflineMsgTime = 0;

    public static long getPreReqOfflineMsgTime() {
        return preReqOfflineMsgTime;
    }

    public static void setPreReqOfflineMsgTime(long preReqOfflineMsgTime) {
        YYIMManager.preReqOfflineMsgTime = preReqOfflineMsgTime;
    }

    /**
	 * 编辑界面选中的媒体（一般是照片）
	 */
	public ArrayList<LocalMedia> multiImgSelectList;

	/**
	 * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
	 * initialization makes that creation happen once across threads.
	 */
	private static class YYIMManagerHolder {
		private final static YYIMManager INSTANCE = new YYIMManager();
	}
	public static final YYIMManager getInstance() {
		return YYIMManagerHolder.INSTANCE;
	}

	static {
    	//设置全局的Header/Footer构建器
    	SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.chat_list_view_bg_color, R.color.common_title_bar);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
    	SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
            	ClassicsFooter fr = new ClassicsFooter(context).setDrawableSize(20);
                return fr;
            }
        });
    }

    /**
	 * 初始化IM。
	 * <p>
	 * 请在应用程序创建的时候调用此方法以做好IM的基本初始化工作。
	 * 请注意：本方法中的代码可能会阻塞主线程（看完整代码后根据实际情况决定是否要自已执行这段代码）。
	 * 
	 * @param application application实例
	 */
	public static void init(Application application)
	{
		// After these steps, getIMClientManager and getAuthService return the objects created
		// here, replacing any set earlier.
		contextSDK = application.getApplicationContext();
		
		// 初始化IM日志友好输出方案
		Logger.addLogAdapter(new AndroidLogAdapter());
		
		//  init播放器（如果本类被放到一个独立的、无用到视频播放功能的SDK中，移除掉这些代码吧）
		VideoViewConfig config = VideoViewConfig.newBuilder()
				// 使用IjkPlayer解码
				.setPlayerFactory(IjkPlayerFactory.create())
				.build();
		VideoViewManager.setConfig(config);

		//初始化IM客户端管理框架
		imClientManager = new IMClientManager(application);

		//初始化IM的后台管理服务
		authService = new AuthServiceImpl();
	}

	public static String channel=null;

	public static void init(Application application,String channel1) {
		init(application);
		// channel is assigned only after init returns, so code running inside init sees the
		// earlier value, which is null on the first call.
		channel=channel1;
	}

	public static AuthService getAuthService() {
		return authService;
	}

	public static IMClientManager getIMClientManager() {
		return imClientManager;
	}

	public static void setIMClientManager(IMClientManager imClientManager) {
		YYIMManager.imClientManager = imClientManager;
	}

	public static void addBitmap(String ud,Bitmap bitmap)
	{
    	// The first bitmap stored for a key is kept; later calls with that key are ignored until
    	// delBitmap removes it. For example, addBitmap("a", b1) and then addBitmap("a", b2) leave
    	// b1.
    	if (!defaultAvatarMap.containsKey(ud))
    	{
			defaultAvatarMap.put(ud,bitmap);
		}
	}

	public static Bitmap getBitmap(String ud)
	{
		// Returns null for keys never added or already removed.
		if (defaultAvatarMap.containsKey(ud))
		{
			return defaultAvatarMap.get(ud);
		}
		else
		{
			return null;
		}
	}

	/**
	 * 删除DefaultAvatarMap中指定Key的键值对，并返回删除的元素的value，如果键(key)不存在，则返回null。
	 */
	public static Bitmap delBitmap(String ud){
		return defaultAvatarMap.remove(ud);
	}

	/**
	 * Drops every entry, after which getBitmap returns null for all keys until addBitmap refills
	 * the map.
	 */
	public static void clearAvatarCache(){
    	if(defaultAvatarMap != null)
    		defaultAvatarMap.clear();
	}
}
