/*
 * Shows chat images as swipeable pages, each with a caption and like and comment counts.
 * initDataFromIntent fills the source, group, friend and fingerprint fields that initViews then
 * reads. initViews builds the imgs list from the cached one-to-one or group messages, or from the
 * single passed source, and picks the start page. On each resume and page change, checkItem
 * derives a key from the current image URL, sets the like icon from a preferences entry
 * "img_good_"+key and fetches counts. Tapping the like count sends a like or unlike for that key,
 * and a long press offers adding the image as a favourite.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.MyViewPager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.ImgViewPagerAdapter;
import com.alrerix.yyim.adapter.LookLargeImgAdapter;
import com.alrerix.yyim.bean.LookImgBean;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.cache.MessagesProvider;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.IntentFactory;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_root.LookImgCommentActivity;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MultiTypeMeta;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageHelper;
import com.alrerix.yyim.logic.qrcode.utils.StatusBarUtils;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.widgt.CommentListPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewActivity2 extends DataLoadableActivity {
	private static final String TAG = "ImageViewActivity2";

	//--------------------------------------------------------------------- 内部类开始
	/**
	 * 传给程序的图片数据类型。
	 *
	 */
	public interface ImageDataType{
		/**图片数据类型：文件路径。*/
		public static final int FILE_PATH = 0;
		/**图片数据类型：URI地址。*/
		public static final int URI = 1;
		/**图片数据类型：URL地址。*/
		public static final int URL = 2;
	}

	/**
	 * 未获取到图片信息时，给予用户友好的提示和等待信息。
	 *
	 */
	private class NoImageWrapper{
		/**未获取到图片信息时，用户看到的视图容器层。 */
		private ViewGroup layoutOfNoImage = null;
		/** 未获取到图片信息时，用户看到的友好提示图标。 */
		private ImageView viewIcon = null;
		/** 未获取到图片信息时，用户看到的用户友好进度条(同时提示正在进行数据加载的状态)。 */
		private ProgressBar progressForDownload = null;
		/** 未获取到图片信息时，用户看到的用户友好提示信息文本。 */
		private TextView viewHint = null;

		/**
		 * Looks up its views with the activity's findViewById, so it can only be built after
		 * setContentView has loaded a layout that contains them.
		 */
		public NoImageWrapper(){
			initViews();
		}

		private void initViews(){
			layoutOfNoImage = (ViewGroup)findViewById(R.id.common_image_view_layout_noImageLL);
			viewIcon = (ImageView)findViewById(R.id.common_image_view_layout_noImage_viewHintIco);
			progressForDownload = (ProgressBar)findViewById(R.id.common_image_view_layout_noImage_progressBar);
			viewHint = (TextView)findViewById(R.id.common_image_view_layout_noImage_viewHintText);
		}

		/**
		 * Showing the placeholder also hides mLayoutImageView, but hiding it does not show
		 * mLayoutImageView again; returns this so calls can be chained.
		 */
		public NoImageWrapper setVisible(boolean visible){
			if(visible){
				mLayoutImageView.setVisibility(View.GONE);
				layoutOfNoImage.setVisibility(View.VISIBLE);
			}else{
				layoutOfNoImage.setVisibility(View.GONE);
			}
			return this;
		}

		/**
		 * Sets the layout visibility first, then shows or hides the progress bar on its own.
		 */
		public NoImageWrapper setVisible(boolean visible, boolean showProgress){
			setVisible(visible);
			if(showProgress){
				progressForDownload.setVisibility(View.VISIBLE);
			}else{
				progressForDownload.setVisibility(View.GONE);
			}
			return this;
		}

		public NoImageWrapper setProgress(int val){
			progressForDownload.setProgress(val);
			return this;
		}

		public NoImageWrapper setText(String text){
			viewHint.setText(text);
			return this;
		}

		public NoImageWrapper setIcon(int res){
			viewIcon.setImageResource(res);
			return this;
		}
	}
	//--------------------------------------------------------------------- 内部类结束

	/** 传给本页面的数据类型（为{@link ImageDataType}中的常量值之一）。 */
	protected int mImageDataType = ImageDataType.FILE_PATH;
	/**<b>NOTICE: </b>当数据类型为{@link ImageDataType#FILE_PATH}或{@link ImageDataType#URI}时，
	 * 该变量为图片的文件路径或URI。当为{@link ImageDataType#URL}时，该变量为图片URL地址。 */
	protected String mImageDataSrc = null;
	/** 显示图片的装载器。 */
	protected ViewGroup mLayoutImageView = null;
	/** 显示图片的{@link ImageView}组件。 */
	protected ImageView mViewImage = null;
	/** 操作按钮"逆时针旋转按钮"。 */
	protected Button mBtnRotateNi = null;
	/** 操作按钮"顺时针旋转按钮"。 */
	protected Button mBtnRotateShun = null;
	/** 操作按钮"保存到相册"。 */
	protected Button mBtnSavePicToGalery = null;
	/** 操作按钮："功能1"按钮。 */
	protected Button mBtnFunction1 = null;

	protected ViewGroup mLayoutFunctionBar = null;

	/**
	 * 当前图片的原始bitmap数据。
	 */
	protected Bitmap mBmOriginalForView = null;

	/** 图片加载请求参数中的宽度（像素）*/
	private int mRequestWidth = 648;
	/** 图片加载请求参数中的高度（像素）*/
	private int mRequestHeight = 864;

	/**
	 * Filled from intent list positions 4 to 9; mExData1 is also copied into userAvatarFileName.
	 */
	protected String mExData1 = null;
	protected String mExData2 = null;
	protected String mExData3 = null;
	protected String mExData4 = null;
	protected String mExData5 = null;
	protected String mExData6 = null;

	/**
	 * <b>警告：</b>该属性为上下文相关的数据，请注意及时销毁，以避免内存泄漏。
	 */
	private CollPopWindow menuWindow;

	private String userAvatarFileName = null;
	private String friendUID = null;
	private String gid = null;

	/**
	 * Compared with each type 1 message's fingerprint in initViews to choose which image opens
	 * first.
	 */
	private String fingerPrintOfProtocal = null;

	private RecyclerView rvData;
	private MyViewPager vp;
	private TextView tvContentText;
	private TextView tvGoodCount;
	private TextView tvCommentCount;

	private CommentListPopup commentListPopup;

	private LookLargeImgAdapter lookLargeImgAdapter;
	/**
	 * Index into imgs of the page shown; onPageSelected updates it and getCurKey reads it.
	 */
	private int curItemPos = 0;

	/**
	 * One entry per pager page, in message cache order; the adapter gets this same list.
	 */
	private List<LookImgBean> imgs = new ArrayList<>();

	/**
	 * Key of the most recent count query started by checkItem.
	 */
	private String curReqKey;

	//--------------------------------------------------------------------- 实现父类方法
	@Override
	protected void initDataFromIntent(){
		// Positions follow the list returned by IntentFactory.parseImageViewActivityIntent;
		// position 10 is not read here, and the casts throw if a slot holds another type.
		ArrayList<Object> ieParsed = IntentFactory.parseImageViewActivityIntent(getIntent());
		mImageDataType = (Integer)ieParsed.get(0);
		mImageDataSrc = (String)ieParsed.get(1);
		int requestWidth = (Integer)ieParsed.get(2);
		int requestHeight = (Integer)ieParsed.get(3);

		mExData1 = (String)ieParsed.get(4);
		mExData2 = (String)ieParsed.get(5);
		mExData3 = (String)ieParsed.get(6);
		mExData4 = (String)ieParsed.get(7);
		mExData5 = (String)ieParsed.get(8);
		mExData6 = (String)ieParsed.get(9);

		friendUID = (String)ieParsed.get(11);
		gid = (String)ieParsed.get(12);
		fingerPrintOfProtocal = (String)ieParsed.get(13);

		userAvatarFileName = mExData1;

		// 如果显式指定了高宽，用这些值请求图片，否则用预设的648*864
		if(requestWidth > 0 && requestHeight > 0){
			mRequestWidth = requestWidth;
			mRequestHeight = requestHeight;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so counts changed on the comment page are fetched again, and the
		// first page's icon and counts are loaded here.
		checkItem();
	}

	@Override
	protected void initViews(Bundle savedInstanceState){
		// The layout must be set before any findViewById below, or they return null.
		setContentView(R.layout.common_image_view_layout2);
		StatusBarUtils.immersiveStatusBar(this,findViewById(R.id.toolbar),0.0f);
		findViewById(R.id.toolbar).setBackgroundResource(R.color.common_transparent_10percent_black);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText($$(R.string.chat_sendpic_image_view_title));
		tvContentText = (TextView) findViewById(R.id.tv_content_text);
		tvGoodCount = (TextView) findViewById(R.id.tv_good_count);
		tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
		rvData = (RecyclerView) findViewById(R.id.rv_data);
		vp = (MyViewPager) findViewById(R.id.vp);
		// Cleared so a repeated initViews does not append the same pages twice.
		imgs.clear();
		List<Message> msgs = new ArrayList<>();
		// A friend UID takes priority over a group ID; with neither, the pager shows only the
		// passed source.
		if(!TextUtils.isEmpty(friendUID)) {
			FriendsListProvider frnFP = imc().getFriendsListProvider();
			if (frnFP != null) {
				RosterElementEntity2 friendInfo = frnFP.getFriendInfoByUid2(friendUID);

				// If the friend is not found, imgs stays empty and the dialog's button closes the
				// page.
				if (friendInfo == null) {
					// 查询不到该好友了，不能再继续
					if (!isFinishing()) {
						new AlertDialog.Builder(self())
								.setTitle($$(R.string.general_prompt))
								.setMessage(ToolKits.i18n(this, R.string.chat_has_been_not_lover_hint, friendUID))
								.setPositiveButton($$(R.string.general_got_it),
										(dialog, which) -> {
                                            // 关闭此图查看页面
                                            ImageViewActivity2.this.finish();
                                        }).show();
					}

				}
				// 单聊消息
				else {
					MessagesProvider msgProvider = imc().getMessagesProvider();
					if (msgProvider != null) {
						ArrayListObservable<Message2> ало = msgProvider.getMessages(this, friendUID);
						if (ало != null) {

							ArrayList<Message2> messages = ало.getDataList();
							if (messages != null) {
								// Keeps only message types 1 and 13, in cache order; the same
								// filter is used for group messages below.
								for (int i = 0; i < messages.size(); i++) {
									Message2 msg = messages.get(i);
									if (msg.getMsgType() == 1 ||
											msg.getMsgType() == 13
									) {
										msgs.add(msg);
									}
								}
							}
						}
					}
				}
			}
		}
		else if(!TextUtils.isEmpty(gid)) {
			MessagesProvider msgProvider = imc().getGroupsMessagesProvider();
			if (msgProvider != null) {
				ArrayListObservable<Message2> ало = msgProvider.getMessages(this, gid);
				if (ало != null) {

					ArrayList<Message2> messages = ало.getDataList();
					if (messages != null) {
						for (int i = 0; i < messages.size(); i++) {
							Message2 msg = messages.get(i);
							if (msg.getMsgType() == 1 ||
									msg.getMsgType() == 13
							) {
								msgs.add(msg);
							}
						}
					}
				}
			}
		}
		else{
			// Single page without a caption, built from the passed source.
			imgs.add(new LookImgBean(null, mImageDataSrc));

		}
		for(int i = 0; i < msgs.size(); i++) {
			Message msg = msgs.get(i);
			int type = msg.getMsgType();
			// For type 1, the text is either a full URL or a name that needs MSG_URL_ROOT in
			// front, e.g. "a.jpg" becomes MSG_URL_ROOT+"a.jpg"; an empty text also gets the
			// prefix.
			if(type == 1) {
				String text = msg.getText();
				if(TextUtils.isEmpty(text) || !text.startsWith("http")) {
					text = NetUrlConfig.MSG_URL_ROOT + text;
				}

				// On the message the viewer was opened for, mImageDataSrc is replaced by the built
				// URL so the start-page search below can match it.
				if(!TextUtils.isEmpty(fingerPrintOfProtocal) && !TextUtils.isEmpty(msg.getFingerPrintOfProtocal()) && msg.getFingerPrintOfProtocal().equals(fingerPrintOfProtocal)){
					mImageDataSrc = text;
				}

				imgs.add(new LookImgBean(null, text));
			}else if(type == 13){
				String text = msg.getText();
				if (!TextUtils.isEmpty(text)) {
					// For type 13, the text is parsed as MultiTypeMeta; unless its type is "1",
					// each file becomes a page at MSG_URL_ROOT plus the file MD5, and all of them
					// share the meta text as caption.
					MultiTypeMeta multiTypeMeta = MultiTypeMeta.fromJSON(text);
					if (multiTypeMeta != null) {
						String type2 = multiTypeMeta.getType();
						if (!"1".equals(type2)) {
							List<MultiTypeMeta.MIVTFileItem> files = multiTypeMeta.getFiles();
							if (files != null) {
								for(MultiTypeMeta.MIVTFileItem mivtFileItem : files){
									String url = NetUrlConfig.MSG_URL_ROOT+mivtFileItem.getFileMd5();
									imgs.add(new LookImgBean(multiTypeMeta.getText(), url));
								}
							}
						}
					}
				}
			}
		}
		// The start page is the first entry whose URL equals mImageDataSrc; with no match,
		// curItemPos stays 0.
		if(!TextUtils.isEmpty(mImageDataSrc)){
			for(int i = 0; i < imgs.size(); i++){
				LookImgBean lookImgBean = imgs.get(i);
				String imgUrl = lookImgBean.imgUrl;
				if(mImageDataSrc.equals(imgUrl)){
					curItemPos = i;
					break;
				}
			}
		}
		//创建适配器ImgViewPagerAdapter
		ImgViewPagerAdapter adapter = new ImgViewPagerAdapter(imgs);
		adapter.setOnClickCloseListener(new ImgViewPagerAdapter.OnClickCloseListener() {
			@Override
			public void onClickClose() {
				ImageViewActivity2.this.finish();
			}
		});
		//图片长按回调：弹出收藏菜单
		adapter.setOnLongPressListener(new ImgViewPagerAdapter.OnLongPressListener() {
			@Override
			public void onLongPress(String imageSrc) {
				// Dismisses the popup first; the favourite button uses imageSrc as is when it
				// starts with "http", and otherwise uses the download URL from SendImageHelper.
				View.OnClickListener listener = (v) -> {
                    menuWindow.dismiss();
                    if (v.getId() == R.id.main_more_change_avatar_dialog_btn_take_photo) {
						String url = SendImageHelper.getImageDownloadURL(YYIMManager.contextSDK, imageSrc, false);
						if(imageSrc.startsWith("http")){
							url = imageSrc;
						}
						addFace(url);
                    }
                    else if (v.getId() == R.id.main_more_change_avatar_dialog_btn_pick_photo) {

                    }
                };
                // A new popup is made on each long press and kept in menuWindow so the listener
                // above can dismiss it.
                menuWindow = new CollPopWindow(ImageViewActivity2.this, listener);
				//显示窗口
				menuWindow.showAtLocation(vp, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		//给ViewPager设置适配器adapter
		vp.setAdapter(adapter);
		//给ViewPager添加OnPageChangeListener事件监听器
		vp.setCurrentItem(curItemPos, true);
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Must be set before checkItem, because getCurKey reads curItemPos.
				curItemPos = position;
				checkItem();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Does nothing for user type "1", with no images, or when the key is empty; the request is
		// 1 (like) unless the preferences entry "img_good_"+key exists, in which case it is 2
		// (unlike).
		tvGoodCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RosterElementEntity2 loginEntity = lu();
				if(loginEntity != null) {
					String userType = loginEntity.getUserType();
					//用户类型为"1"时不可点赞
					if(!"1".equals(userType)) {
						if (imgs != null && imgs.size() > 0) {
							if (curItemPos < imgs.size()) {
								String key = getCurKey();
								if (!TextUtils.isEmpty(key)) {
									// 有值表示点过赞了
									int type = 1;//1点赞，2取消
									if (!TextUtils.isEmpty(PreferencesToolkits.get(ImageViewActivity2.this, "img_good_" + key, ""))) {
										type = 2;
									}
									// Remembered so the response is applied to the image that was
									// tapped, even if the user swipes before it returns.
									curClickGoodImgKey = key;
									new DoImgGoodDataAsyncTask().execute(key, String.valueOf(type));
								}
							}
						}
					}
				}
			}
		});
		tvCommentCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentListUI(tvTitle, true);
			}
		});
		findViewById(R.id.tv_to_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCommentListUI(tvTitle, false);
			}
		});
	}

	/**
	 * Opens LookImgCommentActivity with the current image key in the extra "key"; does nothing
	 * when there is no key.
	 */
	private void showCommentListUI(TextView tvTitle, boolean isMustLoadCommentList){
		String key = getCurKey();
		if(!TextUtils.isEmpty(key)) {
			Intent intent = new Intent(this, LookImgCommentActivity.class);
			intent.putExtra("key", key);
			startActivity(intent);
		}
	}

	/**
	 * The cached entry only picks the icon at once; the server counts arrive later through
	 * QueryGoodAndCommentDataAsyncTask.
	 */
	private void checkItem(){
		String key = getCurKey();
		if(!TextUtils.isEmpty(key)) {
			curReqKey = key;
			//取缓存
			if (TextUtils.isEmpty(PreferencesToolkits.get(this, "img_good_" + curReqKey, ""))) {
				Drawable good = YYIMManager.contextSDK.getDrawable(R.drawable.ico_img_comment_good);
				tvGoodCount.setCompoundDrawablesWithIntrinsicBounds(good, null, null, null);
			} else {
				Drawable good = YYIMManager.contextSDK.getDrawable(R.drawable.ico_has_good);
				tvGoodCount.setCompoundDrawablesWithIntrinsicBounds(good, null, null, null);
			}
			new QueryGoodAndCommentDataAsyncTask().execute(key);
		}

	}

	private String curClickGoodImgKey;

	/**
	 * The key is the last path segment with its last extension removed, e.g. ".../files/3f2c.jpg"
	 * gives "3f2c" and "a.b.png" gives "a.b"; both branches cut at the last "/". It also sets the
	 * caption view as a side effect, and returns null for an empty list, an out-of-range position
	 * or an empty URL.
	 */
	private String getCurKey(){
		if(imgs != null && imgs.size() > 0){
			if(curItemPos < imgs.size()){
				LookImgBean imgBean = imgs.get(curItemPos);
				if(!TextUtils.isEmpty(imgBean.imgUrl)){
					String key = imgBean.imgUrl;
					if(imgBean.imgUrl.startsWith("http")){
						int indexOf = imgBean.imgUrl.lastIndexOf("/");
						if(indexOf != -1){
							key = imgBean.imgUrl.substring(indexOf + 1);
						}
					}else{
						int indexOf = key.lastIndexOf("/");
						if(indexOf != -1){
							key = key.substring(indexOf + 1);
						}
					}
					int indexOf = key.lastIndexOf(".");
					if(indexOf != -1){
						key = key.substring(0, indexOf);
					}

					String text = imgBean.text;
					if(!TextUtils.isEmpty(text)){
						tvContentText.setText(text);
					}else{
						tvContentText.setText("");
					}

					return key;
				}
			}
		}
		return null;
	}

	//收藏图片
	public void addFace(String faceURL){
		if(!TextUtils.isEmpty(faceURL)){
			new DataLoadingAsyncTask2<String, Object, DataFromServer>(this, "") {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected DataFromServer doInBackground(String... params) {
					return HttpRestHelper.addFaceImgToServer(lu().getUser_uid(), faceURL);
				}

				@Override
				protected void onPostExecuteImpl(Object refreshMe) {
				}
			}.execute();
		}
	}


	public ViewGroup getFunctionBarLayout(){
		return mLayoutFunctionBar;
	}

	public Button getFunctionButton1(){
		return mBtnFunction1;
	}

    //--------------------------------------------------------------------- 实现父类方法
	@Override
	protected DataFromServer queryData(String... paramsOfNoMeaning) {
		return null;
	}

	@Override
	protected void refreshToView(Object queryResult) {
	}
	protected void shitHintForException(String msg) {
	}
	protected void fireOpr() {}
	//--------------------------------------------------------------------- 事件监听方法
	@Override
	protected void initListeners()
	{
		super.initListeners();
	}
	/** 返回键单击事件按钮，直接关闭本页面。  */
	public void onBackClick(View v)
	{
		finish();
	}


	/**
	 * 按参照对象（{@link #mBmOriginalForView}）旋转该图片（用于逆
	 * 时针旋转图片和顺时针旋转图片按钮）。
	 *
	 * @param degree 要旋转的角度
	 * @return 返回值：true表示该操作成功完成，否则（无图片或内存不足），false。
	 */
	private boolean rotateBitmapOriginalForView(int degree)
	{
		// Builds a rotated, filtered copy, e.g. 90 degrees turns a 648x864 bitmap into 864x648; it
		// returns true once createBitmap does not throw, and false when there is no bitmap or
		// memory runs out.
		if(mBmOriginalForView != null)
		{
			try
			{
				Matrix mx = new Matrix();
				mx.reset();
				mx.postRotate(degree);
				Bitmap newBmp = Bitmap.createBitmap(mBmOriginalForView, 0, 0, mBmOriginalForView.getWidth(), mBmOriginalForView.getHeight(), mx, true);
				if(newBmp != null)
				{
					// recycle() frees the bitmap held in the field and sets it to null, so it has
					// to run before the field takes newBmp.
					recycle();//先recycle以前的加载好的bitmap以释放其内存
					mBmOriginalForView = newBmp;
					mViewImage.setImageBitmap(mBmOriginalForView);
				}
				return true;
			}
			// 内存不足時的提示
			catch(OutOfMemoryError oom)
			{
				WidgetUtils.showToast(this
						, $$(R.string.chat_sendpic_image_view_oom_for_rotate)
						, WidgetUtils.ToastType.WARN);
				Log.e(TAG, "旋转图片时时内存溢出了：", oom);
			}
		}

		return false;
	}

	/**
	 * Does nothing if the bitmap is null or already recycled.
	 */
	private void recycle()
	{
		if (mBmOriginalForView != null && !mBmOriginalForView.isRecycled())
		{
			mBmOriginalForView.recycle();
			mBmOriginalForView = null;
		}
	}

	/**
	 * Reuses the avatar dialog layout: the first button is relabelled as the favourite action, the
	 * second is hidden, and both use the listener passed in.
	 */
	private class CollPopWindow extends ChoiceItemPopWindow {
		private Button btn_take_photo;
		private Button btn_pick_photo;
		private Button btn_cancel;

		public CollPopWindow(Activity menuActivityContext
				, View.OnClickListener itemsOnClick) {
			super(menuActivityContext
					, itemsOnClick
					, R.layout.main_more_change_avatar_dialog
					, R.id.main_more_change_avatar_dialog_pop_layout);
		}

		@Override
		protected void initContentViewComponents(View menuView) {
			btn_take_photo = (Button) menuView.findViewById(R.id.main_more_change_avatar_dialog_btn_take_photo);
			btn_pick_photo = (Button) menuView.findViewById(R.id.main_more_change_avatar_dialog_btn_pick_photo);
			btn_cancel = (Button) menuView.findViewById(R.id.main_more_change_avatar_dialog_btn_cancel);

			btn_take_photo.setText("收藏");
			btn_pick_photo.setVisibility(View.GONE);

			// 取消按钮
			btn_cancel.setOnClickListener(createCancelClickListener());
			// 设置按钮监听
			btn_pick_photo.setOnClickListener(mItemsOnClick);
			btn_take_photo.setOnClickListener(mItemsOnClick);
		}
	}

	/**
	 * Expects the result as a JSON string; missing fields become "" through optString, and a parse
	 * error leaves the views unchanged.
	 */
	protected class QueryGoodAndCommentDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer>
	{
		public QueryGoodAndCommentDataAsyncTask()
		{
			super(ImageViewActivity2.this, "数据载入中...");
		}

		@Override
		protected DataFromServer doInBackground(String... key)
		{
			// key[0] is the key from checkItem.
			return HttpRestHelper.getImgGoodAndCommentCount(key[0]);
		}

		@Override
		protected void onPostExecuteImpl(Object refreshMe)
		{
			if(refreshMe != null) {
				try{
					String data = (String)refreshMe;
					Log.d("FFF", "当前图片页面数据：" + data);
					JSONObject jsonObject = new JSONObject(data);
					String commonNum = jsonObject.optString("commonNum");
					String goodNum = jsonObject.optString("goodNum");
					tvCommentCount.setText(commonNum);
					// The like count is also stored as the view's tag.
					tvGoodCount.setTag(goodNum);
					tvGoodCount.setText(goodNum);
				}catch (JSONException e){

				}
			}
		}
	}
	/**
	 * Parameters are the image key and the request type, "1" to like or "2" to unlike.
	 */
	protected class DoImgGoodDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer>
	{
		public DoImgGoodDataAsyncTask()
		{
			super(ImageViewActivity2.this, "数据载入中...");
		}

		@Override
		protected DataFromServer doInBackground(String... key)
		{
			return HttpRestHelper.doImgGood(key[0], key[1]);
		}

		@Override
		protected void onPostExecuteImpl(Object refreshMe)
		{
			if(refreshMe != null) {
				String data = (String)refreshMe;
				if(!TextUtils.isEmpty(data)) {
					Log.d("FFF", "点赞图片接口接口：" + data);
					// Success is detected by "true" anywhere in the response. The new count starts
					// from the shown text: with a stored entry it is lowered and the entry
					// removed, otherwise it is raised and the entry set to the new count, e.g. "5"
					// becomes 6 and "6" is stored.
					if (data.contains("true")) {
						String text = tvGoodCount.getText().toString();
						// The preferences change applies to the tapped key either way, but the
						// icon and text change only if that image is still shown.
						boolean isCurPage = TextUtils.equals(curClickGoodImgKey, getCurKey());
						if (!TextUtils.isEmpty(text)) {
							long count = Long.parseLong(text);
							if (!TextUtils.isEmpty(PreferencesToolkits.get(ImageViewActivity2.this, "img_good_" + curClickGoodImgKey, ""))) {
								count--;
								PreferencesToolkits.remove(ImageViewActivity2.this, "img_good_" + curClickGoodImgKey);
								if (isCurPage) {
									Drawable good = YYIMManager.contextSDK.getDrawable(R.drawable.ico_un_good);
									tvGoodCount.setCompoundDrawablesWithIntrinsicBounds(good, null, null, null);
								}
							} else {
								count++;
								PreferencesToolkits.set(ImageViewActivity2.this, "img_good_" + curClickGoodImgKey, String.valueOf(count));
								if (isCurPage) {
									Drawable good = YYIMManager.contextSDK.getDrawable(R.drawable.ico_has_good);
									tvGoodCount.setCompoundDrawablesWithIntrinsicBounds(good, null, null, null);
								}
							}
							if (isCurPage) {
								tvGoodCount.setText(String.valueOf(count));
							}
						}
					}
				}
			}
		}
	}
}
