/*
 * Loads images into ImageViews with Glide. The Context, Fragment and avatar overloads all end in
 * loadImgWithGlide(RequestManager, …), which builds the request options: a signature made from the
 * app version name and an optional timestamp, disk and memory caching that depend on a live server
 * connection, and optional center-crop with rounded corners. It also adds a cache-busting query
 * value stored per user. The avatar helpers choose the URL from an avatar key, a given URL or
 * AvatarHelper's default, and the group-cover loader takes its timestamp from GroupsProvider. On a
 * failure, a listener posts to a shared Handler to draw a default avatar from uid and nickname; on
 * a success for message URLs, it posts an EventBus event.
 */
package com.alrerix.yyim.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.main.loginimpl.LoginHelper;
import com.alrerix.yyim.logic.more.avatar.AvatarHelper;
import com.alrerix.yyim.logic.sns_group.GroupsFragment;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.ToolKits;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

import org.greenrobot.eventbus.EventBus;

public class ImageCacheLoader {
	public static void loadImgWithGlide(Context context, String url, String avatarUpdateTimestamp, ImageView imageView, int radius, int placeHolderDrawable, int errorDrawable, boolean forBigData, boolean isErrorDiskCacheStrategy) {
		// Empty nickname and uid are passed, so a failed load never draws the default avatar from
		// id and name.
		loadImgWithGlide(Glide.with(context), url, avatarUpdateTimestamp, imageView, radius, placeHolderDrawable, errorDrawable, forBigData, isErrorDiskCacheStrategy,"","");
	}


	public static void loadImgWithGlide(Fragment context, String url, String avatarUpdateTimestamp, ImageView imageView, int roundRadius, int placeHolderDrawable, int errorDrawable, boolean forBigData, boolean isErrorDiskCacheStrategy) {
		loadImgWithGlide(Glide.with(context), url, avatarUpdateTimestamp, imageView, roundRadius, placeHolderDrawable, errorDrawable, forBigData, isErrorDiskCacheStrategy,"","");
	}

	public static void loadAvatarImgWithGlideUrl(RequestManager with, String uid, String url, ImageView imageView, int radius, int placeHolderDrawable, boolean forBigData, boolean isErrorDiskCacheStrategy, String nickname) {

		RequestOptions requestOptions = new RequestOptions();
		if (radius > 0) {
			// The radius is in dp and converted to pixels with the SDK context before it becomes a
			// RoundedCorners transform.
			requestOptions = requestOptions.optionalTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, radius))));
		}

		// A plain request goes out first, and loadImgWithGlide then issues a second one with
		// signature and cache options into the same view; Glide cancels a view's earlier request
		// when a new one targets it.
		with.load(url).apply(requestOptions).into(imageView);

		loadImgWithGlide(with, url, null, imageView, radius, placeHolderDrawable,-1, forBigData, isErrorDiskCacheStrategy,nickname,uid);
	}

	/**
	 * 使用Glide加载图片的封装方法。
	 *
	 * @param with
	 * @param urlPath
	 * @param avatarUpdateTimestamp
	 * @param view
	 * @param radius
	 * @param placeHolderDrawable
	 * @param forBigData
	 * @param isErrorDiskCacheStrategy
	 */
	public static void loadImgWithGlide(RequestManager with, String urlPath, String avatarUpdateTimestamp, ImageView view,
										int radius, int placeHolderDrawable,int error,boolean forBigData,
										boolean isErrorDiskCacheStrategy,String nickname,String uid) {

		// The signature joins the app version name and the update timestamp to Glide's cache key,
		// so entries cached under another version or timestamp are not reused.
		RequestOptions mRequestOptions = new RequestOptions().signature(new ObjectKey(LoginHelper.getAPKVersionName()
				+ (TextUtils.isEmpty(avatarUpdateTimestamp) ? "" : "_" + avatarUpdateTimestamp)));

		// 仅在已连接服务器时才禁用缓存
		boolean connectedToServer = ClientCoreSDK.getInstance().isConnectedToServer();

		// The disk cache is turned off only when large data is flagged and the client is
		// connected; offline, DiskCacheStrategy.ALL lets an earlier cached copy serve.
		if (forBigData && connectedToServer) {
			mRequestOptions = mRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
		} else {
			mRequestOptions = mRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
		}

		// The memory cache is also skipped only while connected, and only when the caller asks for
		// it.
		if (isErrorDiskCacheStrategy && connectedToServer) {
			mRequestOptions = mRequestOptions.skipMemoryCache(true);
		}

		if (radius > 0) {
			mRequestOptions = mRequestOptions.optionalTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, radius))));
		}

		// A value stored under "avatar_update" plus uid marks a changed avatar. The bitmap held
		// for that uid is dropped and the value is appended as a query parameter. For example,
		// "…/a.png" becomes "…/a.png?t=20", and "…/a.png?s=1" becomes "…/a.png?s=1&t=20".
		String updata = PreferencesToolkits.get(YYIMManager.contextSDK,"avatar_update" + uid,"");
		if (!TextUtils.isEmpty(updata)){
			YYIMManager.delBitmap(uid);
			urlPath = urlPath + ((urlPath != null && urlPath.contains("?")) ? "&t=" : "?t=") + updata;
		}

		// With an empty URL or a null view, nothing is requested and the view keeps its current
		// content.
		if (!TextUtils.isEmpty(urlPath) && view != null) {
			if (urlPath.endsWith((".gif"+"").toUpperCase())) {
				String finalUrlPath = urlPath;
				with.asGif()
						.load(urlPath)
						.transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
						.apply(mRequestOptions)
						.listener(new RequestListener<GifDrawable>() {
							@Override
							public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean isFirstResource) {
								// In the GIF branch the fallback is drawn only when
								// isFirstResource is set; returning true tells Glide the failure
								// was handled, so Glide sets no error drawable of its own.
								if (isFirstResource){
									// The fallback needs both nickname and uid, and is otherwise
									// skipped.
									handler.post(()->{
										if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(uid)) {
											ToolKits.setDefaultAvatarByIdAndName(uid, nickname, view, radius, placeHolderDrawable);
										}
									});
								}
									return true;
							}

							@Override
							public boolean onResourceReady(GifDrawable resource, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
								// Returning false lets Glide put the resource on the view. Message
								// images (URLs containing MSG_URL_ROOT) also post
								// "refresh_scroll_to_bottom" on the default EventBus.
								if (finalUrlPath.contains(NetUrlConfig.MSG_URL_ROOT)){
									EventBus.getDefault().post("refresh_scroll_to_bottom");
								}
								return false;
							}
						}).into(view);
			} else {
				String finalUrlPath1 = urlPath;
				with
						.load(urlPath)
						.transition(DrawableTransitionOptions.with(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
						.apply(mRequestOptions)
						.listener(
								new RequestListener<Drawable>() {
									@Override
									public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
										// Unlike the GIF branch, every failure here schedules the
										// default-avatar fallback.
										handler.post(()->{
											if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(uid)) {
												ToolKits.setDefaultAvatarByIdAndName(uid, nickname, view, radius, placeHolderDrawable);
											}
										});
										return true;
									}

									@Override
									public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
										if (finalUrlPath1.contains(NetUrlConfig.MSG_URL_ROOT)){
											EventBus.getDefault().post("refresh_scroll_to_bottom");
										}
										return false;
									}
								}
						)
						.into(view);
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first initializes this class;
	 * all failure fallbacks run there.
	 */
	private static final Handler handler = new Handler();

	/**
	 * 加载用户头像：avatarKey为空时使用AvatarHelper.getUserAvatarDownloadURL2022生成的地址.
	 */
	public static void loadAvatarImgWithGlide(RequestManager with, String friendUid, String avatarKey, ImageView view, int radius, int placeHolderDrawable, boolean forBigData, boolean isErrorDiskCacheStrategy, String nickname) {

		// The AvatarHelper URL is the default. A non-empty avatarKey replaces it with a URL built
		// from the key plus resize parameters, and that URL is also loaded once with only the
		// corner transform.
		String urlPath = AvatarHelper.getUserAvatarDownloadURL2022(friendUid);
		if(!TextUtils.isEmpty(avatarKey)){
			urlPath = "https://oss.app.example/head/" + avatarKey + "?imageView2/1/w/256/h/256";

			RequestOptions requestOptions = new RequestOptions();
			if (radius > 0) {
				requestOptions = requestOptions.optionalTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, radius))));
			}

			with.load(urlPath).apply(requestOptions).into(view);
		}

		// avatarKey is also passed as the timestamp part of the signature, so a new key gives a
		// new Glide cache key.
		loadImgWithGlide(with, urlPath, avatarKey, view, radius, placeHolderDrawable, -1, forBigData, isErrorDiskCacheStrategy, nickname,friendUid);
	}

	public static void loadAvatarImgWithGlideNew(Context context, String uid, String url, ImageView view, int radius, int placeHolderDrawable, boolean forBigData, boolean isErrorDiskCacheStrategy, String nickname) {
		String urlPath = url;
		RequestManager with = Glide.with(context);

		Log.d("load-avatar", "加载的用户头像是：" + url);

		// A non-empty URL is loaded once with only the corner transform; an empty one is replaced
		// by AvatarHelper's default for the uid.
		if(!TextUtils.isEmpty(url)){
			RequestOptions requestOptions = new RequestOptions();
			if (radius > 0) {
				requestOptions = requestOptions.optionalTransform(new MultiTransformation(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, radius))));
			}
			with.load(url).apply(requestOptions).into(view);
		}
		else {
			urlPath = AvatarHelper.getUserAvatarDownloadURL2022(uid);
		}
		loadImgWithGlide(with, urlPath, null, view, radius, placeHolderDrawable, -1, forBigData, isErrorDiskCacheStrategy, nickname, uid);
	}

	protected static RosterElementEntity2 getLocalUserInfoOrNull() {
		try {
			// Any exception while reaching the client manager is swallowed and null is returned.
			return YYIMManager.getIMClientManager().getLocalUserInfo();
		}
		catch (Exception e) {
			// ignore
		}
		return null;
	}

	public static void loadAvatarImgWithGlide(Context context, String uid, String avatarFileName, ImageView view, int radius, int placeHolderDrawable, boolean forBigData, boolean isErrorDiskCacheStrategy) {
		loadAvatarImgWithGlide(Glide.with(context), uid, avatarFileName, view, radius, placeHolderDrawable, forBigData, isErrorDiskCacheStrategy,"");
	}

	public static void loadAvatarImgWithGlide2(Context context, String uid, String avatarPath, ImageView view, int radius, int placeHolderDrawable, boolean forBigData, boolean isErrorDiskCacheStrategy,String nickname) {
		// An empty avatarPath loads nothing and leaves the view as it was, whereas the Fragment
		// variant below draws the default avatar instead.
		if (!TextUtils.isEmpty(avatarPath)) {
			loadAvatarImgWithGlide(Glide.with(context), uid, avatarPath, view, radius, placeHolderDrawable, forBigData, isErrorDiskCacheStrategy,nickname);
		}
	}

	public static void loadAvatarImgWithGlide(Fragment fragment, String uid, String avatarFileName, ImageView view, int radius, int placeHolderDrawable, boolean forBigData, boolean isErrorDiskCacheStrategy) {
		loadAvatarImgWithGlide(Glide.with(fragment), uid, avatarFileName, view, radius, placeHolderDrawable, forBigData, isErrorDiskCacheStrategy,"");
	}

	public static void loadAvatarImgWithGlide2(Fragment fragment, String uid, String avatarFileName, ImageView view, int radius, int resId, boolean forBigData, boolean isErrorDiskCacheStrategy,String nickname) {
		if (TextUtils.isEmpty(avatarFileName)){
			// With no avatar file name, the default avatar built from uid and nickname is drawn
			// directly and no Glide request is made.
			ToolKits.setDefaultAvatarByIdAndName(uid,nickname,view,radius,resId);
		}else {
			loadAvatarImgWithGlide(Glide.with(fragment), uid, avatarFileName, view, radius, resId, forBigData, isErrorDiskCacheStrategy,nickname);
		}
	}


	/**
	 * 群聊天封面公共加载方法.
	 *
	 * @param with
	 * @param groupPath
	 * @param imageView
	 * @param radius
	 */
	public static void loadGroupImgWithGlide(RequestManager with, String groupPath, ImageView imageView, int radius, boolean isErrorDiskCacheStrategy,int error) {
		// Being connected doubles as forBigData, so group covers skip the disk cache whenever the
		// client is online.
		boolean forBigData = ClientCoreSDK.getInstance().isConnectedToServer();
		boolean isOnlineDisableCache = isErrorDiskCacheStrategy && forBigData;

		// 默认群封面的默认图片
		int placeHolderDrawable = R.drawable.groupchat_groups_icon_default;
		// -1 means "use the default group icon"; any other value replaces it as the placeholder.
		if(error != -1) {
			placeHolderDrawable = error;
		}

		GroupsProvider gp = YYIMManager.getIMClientManager().getGroupsProvider();
		// groupPath is used as the group id both for the cover timestamp lookup and for building
		// the download URL; with no provider or no stored timestamp the signature is the version
		// name alone.
		String t = gp!=null?gp.getGroupImageUpdateTimestampS(groupPath):null;

		String url = GroupsFragment.getGroupAvatarDownloadURL(groupPath);

		// Empty nickname and uid mean a failed cover load draws no generated avatar, and the
		// per-user update lookup uses the bare "avatar_update" key.
		ImageCacheLoader.loadImgWithGlide(with, url,  t, imageView, radius, placeHolderDrawable, -1, forBigData, isOnlineDisableCache,"","");
	}
}
