/*
 * Keeps per-user avatar images in a local cache directory and uploads new avatars. Cached files
 * are named uid_md5.jpg: getUserCachedAvatarFileName builds that name, and getUserCachedAvatar and
 * deleteUserAvatar read the uid back as the text before the first underscore. Every
 * directory-based method first resolves the cache directory through getUserAvatarSavedDir, and
 * returns null or does nothing when it is unavailable. getUserCachedAvatarBitmap decodes the
 * newest matching file. AvatarUploadAsync posts a file on a background thread and hands the
 * preview bitmap to its subclass's callbacks.
 */
package com.alrerix.yyim.logic.more.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.BitmapHelper;
import com.alrerix.yyim.eva.IntentFactory;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpFileUploadHelper;
import com.alrerix.yyim.utils.ToolKits;

import java.io.File;
import java.util.HashMap;
import java.util.Observer;

/**
 * 关于用户（ROSTER）头像管理帮助类.
 * 
 */
public class AvatarHelper {
	private final static String TAG = AvatarHelper.class.getSimpleName();

	public static void showAvatarImage(Activity context, String friendUid, String headKey, Observer reloadObserver) {
		// The friend's stored head URL is preferred; an unknown friend or an empty URL falls back
		// to the URL built from headKey.
		RosterElementEntity2 ri = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid2(friendUid);
		String avatarOnLineURL = ri == null ? null :  ri.getHeadUrl();
		if(TextUtils.isEmpty(avatarOnLineURL)) {
			// 加入时间戳，确保每次都重新下载
			avatarOnLineURL = getUserAvatarDownloadURL2022(headKey) + "?t=" + System.currentTimeMillis();
		}
		// The viewer receives the avatar directory as its save location, which may be null when no
		// cache directory exists.
		Intent intent = IntentFactory.createImageViewActivityIntent_fromUrl(context, avatarOnLineURL, AvatarHelper.getUserAvatarSavedDir(context), headKey, null, null, null);
		context.startActivity(intent);
	}

	/**
	 * 获取本地缓存头像文件名。
	 * 
	 * @param uid
	 * @param md5ForCachedAvatar
	 * @return
	 */
	public static String getUserCachedAvatarFileName(String uid , String md5ForCachedAvatar) {
		// Either null argument gives null rather than a malformed name.
		if(uid == null || md5ForCachedAvatar == null) {
			Log.w(TAG, "无效的参数：uid == null || md5ForCachedAvatar == null!");
			return null;
		}
		else {
			// For uid "100" and md5 "ab" this gives "100_ab.jpg".
			return uid + "_" + md5ForCachedAvatar + ".jpg";
		}
	}
	
	/**
	 * 获取用户头像的下载URL.
	 *
	 * @param headKey
	 * @return
	 */
	public static String getUserAvatarDownloadURL2022(String headKey) {
		// headKey is appended as-is, without URL encoding.
		return "https://oss.avatar-host.example/head/"+headKey;
	}
	
	/**
	 * 获取用户头像的保存目录（Android客户端用到），以“/”结尾的版本.
	 *
	 * @param context
	 * @return
	 */
	public static String getUserAvatarSavedDirHasSlash(Context context) {
		String dir = getUserAvatarSavedDir(context);
		// A null directory stays null instead of becoming "null/".
		return dir == null ? null : dir + "/";
	}

	/**
	 * 获取用户头像的保存目录（Android客户端用到）.
	 *
	 * @param context
	 * @return 缓存目录不可用时返回null
	 */
	public static String getUserAvatarSavedDir(Context context) {
		File dir = ToolKits.getDefaultCacheDir();
		// Only the parent cache directory is checked here, so the img subdirectory may still not
		// exist; callers test exists() themselves.
		if (dir != null && dir.exists()) {	// 优先取自定义存储路径
			return dir.getAbsolutePath() + "/rainbowchatx_pro/img";
		}
		return null;
	}

	/**
	 *
	 * 删除指定用户指定的头像缓存文件.
	 *
	 * @param context
	 * @param uid
	 * @param withoutFileNameForAvatarKeep
	 *            nil means delete all avatars of uid, otherwise the avatar file
	 *            of this specified name will without be deleted.
	 */
	public static void deleteUserAvatar(Context context, String uid, String withoutFileNameForAvatarKeep) {
		String avatarDir = getUserAvatarSavedDir(context);
		File avatarFile = avatarDir == null ? null : new File(avatarDir);
		if(avatarFile != null && avatarFile.exists()){
			File[] files = avatarFile.listFiles();
			// listFiles returns null on I/O errors, so both null and empty mean nothing to delete.
			if(files != null && files.length > 0)
			{
				for(File _f: files)
				{
					String fileName = _f.getName();
					
					// 文件名格式为“uid_xxx”
					int _indexOfSplit = fileName.indexOf("_");
					if(fileName != null && _indexOfSplit != -1) {
						// For "100_ab.jpg" this yields "100"; names without an underscore are
						// skipped.
						String _uid = fileName.substring(0, _indexOfSplit);
						// 确定这是指定用户的头像才删除.
						if(_uid != null && _uid.equals(uid)){
							// A null keep-name deletes every file of the uid; otherwise only the
							// file whose full name matches is kept.
							if(withoutFileNameForAvatarKeep == null
									|| !withoutFileNameForAvatarKeep.equals(fileName))
								_f.delete();
						}
					}
				}
			}
		}
		else{
			Log.d(TAG, "【ChangeAvatar】用户的头像缓存目录不存，上传自已头像操作时无需尝试删除自已的头像缓存.");
		}
	}

	/**
	 *
	 * 获取指定用户指定的头像缓存文件.
	 *
	 * @param context
	 * @param uid
	 *            要查询的用户id.
	 * @return
	 */
	public static File getUserCachedAvatar(Context context, String uid)	{
		File f = null;

		String avatarDir = AvatarHelper.getUserAvatarSavedDir(context);
		File avatarFile = avatarDir == null ? null : new File(avatarDir);
		// A null uid returns null without listing the directory.
		if(uid != null && avatarFile != null && avatarFile.exists()){
			File[] files = avatarFile.listFiles();
			if(files != null && files.length > 0)
			{
				for(File _f: files)
				{
					String fileName = _f.getName();
					
					// 文件名格式为“uid_xxx”
					int _indexOfSplit = fileName.indexOf("_");
					if(fileName != null && _indexOfSplit != -1) {
						String _uid = fileName.substring(0, _indexOfSplit);
						// 确定这是指定用户的头像.
						if(_uid != null && _uid.equals(uid)){
							// 用户的头像个数可能多于1个，只取最新修改的文件
							if(f == null || _f.lastModified() > f.lastModified())
								f = _f;
						}
					}
				}
			}
		}

		return f;	
	}

	/**
	 *
	 * 获取指定用户指定的头像缓存文件的Bitmap图象.
	 *
	 * @param context
	 * @param uid
	 *            要查询的用户id.
	 * @param reqWidth
	 * @param reqHeight
	 * @return 查询到的此用户的正确Bitmap象,查询不到时返回null.
	 */
	public static Bitmap getUserCachedAvatarBitmap(Context context, String uid, int reqWidth, int reqHeight)
	{
		Bitmap bm = null;
		File f = getUserCachedAvatar(context, uid);
		if(f != null && f.exists())
		{
			// The decode options come from the file and the requested size. BitmapFactory returns
			// null when the file cannot be decoded, so callers must handle null even when a file
			// exists.
			bm = BitmapFactory.decodeFile(f.getAbsolutePath(), BitmapHelper.computeSampleSize2(f.getAbsolutePath(), reqWidth, reqHeight));
		}
		return bm;
	}
	
	/**
	 * <b>功能描述：</b>用户头像上传后回调之DataLoadingAsyncTask.
	 * <br>
	 */
	public static abstract class AvatarUploadAsync extends DataLoadingAsyncTask<Object, Integer, Boolean>{
		/**
		 * Set in doInBackground and read in onPostExecuteImpl, so one task instance carries the
		 * preview bitmap across both threads.
		 */
		private Bitmap bmOfTempAvatar = null;
		
		protected abstract void afterSucess(Bitmap bmOfTempAvatar);
		protected abstract void afterFaild();

		public AvatarUploadAsync(Activity context) {
			super(context, context.getString(R.string.user_info_avatar_uploading));
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			
			// Expected order: path, fileName, token, uid, bitmap, gid. Any other count yields
			// false, and wrong element types throw on the casts.
			if(params != null && params.length == 6) {
				String path = (String)params[0];
				String fileName = (String)params[1];
				String ktoken = (String)params[2];
				String uid = (String)params[3];
				bmOfTempAvatar = (Bitmap)params[4];
				String gid = (String)params[5];
				//用户群头像上传
				Log.d("GrouIfo","gid=" + gid);
				HashMap<String, String> parameters = new HashMap<String, String>();
				// An empty gid means a user avatar and sends only user_uid; otherwise only g_id is
				// sent and uid is dropped.
				if(TextUtils.isEmpty(gid)) {
					// 没有gid时上传的是用户头像
					parameters.put("user_uid", uid);
				} else {
					// 表示 g_id 字段存的是群组的gid
					parameters.put("g_id", gid);
				}
				parameters.put("file_name", fileName);
				result = HttpFileUploadHelper.uploadFile(path, fileName, ktoken, parameters);
			}
			else {
				Log.e(AvatarUploadAsync.class.getSimpleName(), "无效的参数个数："+(params==null?0:params.length));
			}

			return result;
		}

		@Override
		protected void onPostExecuteImpl(Object result) {
			// A null result calls neither callback.
			if(result != null) {
				if((Boolean)result) {
					afterSucess(bmOfTempAvatar);
				}
				else {
					// 上传失败则直接回收内存
					if(bmOfTempAvatar != null && !bmOfTempAvatar.isRecycled()) {
						// On failure the bitmap is recycled before afterFaild runs, so afterFaild
						// must not use it; on success it is passed on to afterSucess without being
						// recycled.
						bmOfTempAvatar.recycle();
					}

					afterFaild();
				}
			}
		}
	}
}
