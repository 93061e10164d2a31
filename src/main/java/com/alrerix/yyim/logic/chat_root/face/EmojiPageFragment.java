/*
 * Builds the chat face board: a paged grid of built-in emoji, plus a category strip whose tabs
 * switch one shared RecyclerView between the user's favorite faces and server sticker categories.
 * Built-in emoji come from the face data provider into a static list that is padded to full pages
 * of 34. Each page is a GridView in a ViewPager, with one dot per page. Favorites and category
 * lists are fetched in background tasks, parsed from JSON and cached in emojiChildMap, so later
 * tab switches reuse them. EventBus strings starting "col_face:" trigger addFace, and clicks on
 * grid items are posted back as FaceEmojiBean events.
 */
package com.alrerix.yyim.logic.chat_root.face;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.ColFaceEmojiAdapter;
import com.alrerix.yyim.adapter.EmojiClsAdapter;
import com.alrerix.yyim.bean.EmojiClsBean;
import com.alrerix.yyim.bean.FaceEmojiBean;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.FaceDataProvider;
import com.alrerix.yyim.eva.PictureHelper;
import com.alrerix.yyim.eva.UriToFileHelper;
import com.alrerix.yyim.eva.widget.AFragment;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.TXCosUpload;
import com.alrerix.yyim.logic.chat_root.ManagerFaceImgActivity;
import com.alrerix.yyim.logic.chat_root.model.FaceEntity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.EmojiClsUtils;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiPageFragment extends AFragment {

	/**
	 * Columns per built-in page; the screen width is also divided by it to size each emoji cell.
	 */
	public static final int EMOJI_COLUMNS = 7;

	/**
	 * Rows per built-in page, used for the pager height; it is also the span count of the
	 * favorites grid, which therefore has 5 columns.
	 */
	public static final int EMOJI_ROWS = 5;

	// 单页表情页数
	public static final int ITEM_PAGE_COUNT = 34;// 重要参数

	// 表情页的监听事件
	private FaceBoardView.FaceOnOperationListener listener;

	// 排列方式为GridView
	private GridView[] allPageViews;

	// 表情数据填充器
	private static List<FaceEntity> datas = new ArrayList<FaceEntity>();

	/**
	 * Host activity captured in inflaterView and used as the context for page grids and dots.
	 */
	private Activity aty;

	/**
	 * One dot per built-in page, indexed like allPageViews so the pager's selected page checks the
	 * dot with the same index.
	 */
	private RadioButton[] pointViews;

	private android.widget.LinearLayout pagePointLayout;

	/**
	 * Shared grid that shows either the favorites (isCol true, with an add cell at position 0) or
	 * a sticker category (isCol false).
	 */
	private RecyclerView rvCollData;

	/**
	 * Category strip: position 0 is the built-in emoji tab, the last position is the favorites
	 * tab, and server categories sit in between.
	 */
	private RecyclerView rvEmojiClsData;

	private EmojiClsAdapter emojiClsAdapter;

	private ColFaceEmojiAdapter colFaceEmojiAdapter;

	/**
	 * Copied into every FaceEmojiBean posted from the shared grid.
	 */
	private boolean isGroup;

	private LinearLayout llFaceEmoji;

	private LinearLayout llColFaceEmoji;

	private ViewPager mPagerFace;

	private List<FaceEmojiBean> faceEmojiBeanList = new ArrayList<>();
	/**
	 * Cache of shared-grid lists: favorites under "col_face_id", each category under its id;
	 * entries are only replaced by a later fetch.
	 */
	private Map<String,List<FaceEmojiBean>> emojiChildMap = new HashMap<>();

	@Override
	protected View inflaterView(LayoutInflater	inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured before initWidget, which uses aty for the grids and dots.
		aty = getActivity();
		// Registered here and unregistered in onDestroy, so events arrive only between these two
		// calls.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.chatting_face_emojipage_fragment, null);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String event){
		if(!TextUtils.isEmpty(event) && event.startsWith("col_face:")){
			// The prefix "col_face:" is 9 characters, so "col_face:abc" yields the key "abc".
			String key = event.substring(9);
			Log.d("intoFace","导入表情的key----->"+key);
			addFace(key);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		if (YYIMManager.getInstance() != null) {
			IMClientManager imClientManager = YYIMManager.getIMClientManager();
			if (imClientManager != null ) {
				final FaceDataProvider faceDataProvider = imClientManager
						.getFaceDataProvider();
				if (faceDataProvider != null) {
					// Replaces the static list with the provider's list; when no provider is
					// reachable, the previous contents stay.
					datas = faceDataProvider.getFaceDatas();
				}
			}
		}

		// Guards against a null list from the provider, since addEmptyDatas and initWidget both
		// read its size.
		if (null == datas) {
			datas = new ArrayList<FaceEntity>();
		}
		// Padding must happen before initWidget splits datas into pages, so that every page holds
		// exactly ITEM_PAGE_COUNT entries.
		addEmptyDatas();

		getFaceImgList();
	}

	/**
	 * 获取我收藏表情
	 */
	public void getFaceImgList() {

		// Puts the grid in favorites mode so that position 0 acts as the add cell; the adapter is
		// still null if this runs before initWidget.
		if(colFaceEmojiAdapter != null)colFaceEmojiAdapter.setCol(true);

		new DataLoadingAsyncTask2<String, Object, DataFromServer>(getActivity(), "") {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected DataFromServer doInBackground(String... params) {
				// Without a logged-in user id, no request is made.
				if(lu() == null || lu().getUser_uid() == null){
					return null;
				}else {
					return HttpRestHelper.getFaceImgListToServer(lu().getUser_uid());
				}
			}

			@Override
			protected void onPostExecuteImpl(final Object result) {
				// The result is read as a JSON string; an empty one leaves the grid and the cache
				// unchanged.
				String str = (String) result;
				if(!TextUtils.isEmpty(str)){
					Log.d("getFaceList","----->"+str);
					try {
						// The "optFace-manager" preference is cleared whenever a non-empty
						// favorites response arrives.
						PreferencesToolkits.remove(YYIMManager.contextSDK,"optFace-manager");
						// Expected shape: an array of [id, key] pairs, e.g. [["12","a.png"]] gives
						// the placeholder followed by (12, a.png); a parse or cast failure is
						// swallowed before the cache is written.
						JSONArray jsonArray = (JSONArray) JSONArray.parse((String)result);
						if(jsonArray != null && jsonArray.size() > 0){
							List<FaceEmojiBean> faceEmojiBeanList = new ArrayList<>();
							// The ("0","0") placeholder is the add cell; a click at position 0 in
							// favorites mode opens the photo picker.
							faceEmojiBeanList.add(new FaceEmojiBean("0","0"));
							for(int i = 0; i < jsonArray.size();i++){
								JSONArray array = (JSONArray) jsonArray.get(i);
								String id = (String) array.get(0);
								String key = (String) array.get(1);
								FaceEmojiBean faceEmojiBean = new FaceEmojiBean(id,key);
								faceEmojiBeanList.add(faceEmojiBean);
							}
							emojiChildMap.put("col_face_id",faceEmojiBeanList);
							colFaceEmojiAdapter.setList(faceEmojiBeanList);
						}
					}catch (Exception e){

					}
				}
			}
		}.execute();
	}

	/**
	 * 上传表情
	 */
	public void addFace(String key) {

		if(!TextUtils.isEmpty(key)){
			new DataLoadingAsyncTask2<String, Object, DataFromServer>(getActivity(), "") {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected DataFromServer doInBackground(String... params) {
					// Sends the new key under the current user's uid; the response string becomes
					// the new face id.
					return HttpRestHelper.addFaceImgToServer(lu().getUser_uid(),key);
				}

				@Override
				protected void onPostExecuteImpl(final Object result) {
					String str = (String) result;
					if(!TextUtils.isEmpty(str)){
						Log.d("getFaceList","----->"+str);
						// Inserted at index 1 to keep the "add" placeholder first. The returned
						// string is used as the new face id. It goes into the cached favorites, and
						// into the shared grid only while that grid shows the favorites (a category
						// tab turns isCol off, the built-in emoji tab empties the grid).
						FaceEmojiBean faceEmojiBean = new FaceEmojiBean(str,key);
						List<FaceEmojiBean> col_face_id = emojiChildMap.get("col_face_id");
						if(col_face_id != null)col_face_id.add(1,faceEmojiBean);
						if(colFaceEmojiAdapter.isCol() && !colFaceEmojiAdapter.getData().isEmpty()){
							colFaceEmojiAdapter.addData(1,faceEmojiBean);
						}
					}
				}
			}.execute();
		}

	}

	/**
	 * 删除表情
	 */
	public void delFace(String faceId) {

		if(!TextUtils.isEmpty(faceId)){
			new DataLoadingAsyncTask2<String, Object, DataFromServer>(getActivity(), "") {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected DataFromServer doInBackground(String... params) {
					// Deletes only on the server; the cached list and the grid are left as they
					// are, and a response containing "true" is only logged.
					return HttpRestHelper.delFaceImgToServer(faceId);
				}

				@Override
				protected void onPostExecuteImpl(final Object result) {
					String str = (String) result;
					if(!TextUtils.isEmpty(str) && str.contains("true")){
						Log.d("getFaceList","----->"+str);
					}
				}
			}.execute();
		}

	}

	/**
	 * 获得登录用户对象
	 */
	protected RosterElementEntity2 lu() {
		// Any exception while reaching the manager yields null, so callers must check for null.
		try {
			return YYIMManager.getIMClientManager().getLocalUserInfo();
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		//初始化UI
		mPagerFace = (ViewPager) parentView.findViewById(R.id.frag_pager_face);// 表情控件
		pagePointLayout = (LinearLayout) parentView.findViewById(R.id.frag_point);

		llFaceEmoji = (LinearLayout) parentView.findViewById(R.id.ll_face_emoji);
		llColFaceEmoji = (LinearLayout) parentView.findViewById(R.id.ll_col_face_emoji);
		rvCollData = parentView.findViewById(R.id.rv_coll_data);
		rvEmojiClsData = parentView.findViewById(R.id.rv_emoji);

		// Starts with the placeholder so the add cell shows before the first favorites fetch
		// returns.
		colFaceEmojiAdapter = new ColFaceEmojiAdapter();
		colFaceEmojiAdapter.addData(new FaceEmojiBean("0","0"));
		rvCollData.setAdapter(colFaceEmojiAdapter);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),EMOJI_ROWS);
		rvCollData.setLayoutManager(gridLayoutManager);

		emojiClsAdapter = new EmojiClsAdapter();
		// The blank bean at index 0 is the built-in emoji tab and the blank bean added at the end
		// is the favorites tab; with 3 categories, positions run 0 built-in, 1 to 3 categories, 4
		// favorites.
		emojiClsAdapter.addData(0,new EmojiClsBean());
		rvEmojiClsData.setAdapter(emojiClsAdapter);
		
		parentView.findViewById(R.id.iv_face_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ManagerFaceImgActivity.class);
				// CLEAR_TOP reuses an existing instance of the management activity in the task
				// instead of stacking another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		colFaceEmojiAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
				// Position 0 is the add cell only in favorites mode; in category mode it is an
				// ordinary sticker.
				if(position == 0 && colFaceEmojiAdapter.isCol()){
					if(getActivity() != null){
						// Request code 1101 identifies this pick in the activity result.
						PictureHelper.choosePhoto2(getActivity(), 1101);
					}
				}else {
					FaceEmojiBean faceEmojiBean = colFaceEmojiAdapter.getItem(position);
					// The emoji flag is true for category stickers and false for favorites.
					faceEmojiBean.setEmoji(!colFaceEmojiAdapter.isCol());
					faceEmojiBean.setGroup(isGroup);
					EventBus.getDefault().post(faceEmojiBean);
				}
			}
		});

		final int columns = EMOJI_COLUMNS;
		int rows = EMOJI_ROWS;
		final DisplayMetrics dm = parentView.getContext().getResources().getDisplayMetrics();
		// 计算表情页面背景的高度，按照表情的尺寸来动态设定
		int tmpView_h = dm.heightPixels; // 手机屏幕的尺寸(像素)
		int tmpView_w = dm.widthPixels;
		// Example: a width of 1080 px gives 1080/7 = 154, capped to 120 by min, so the height is
		// 5*120+15 = 615; a width of 720 px gives 102 and 525. The extra 15 matches the top
		// padding set below.
		int tmpView_item_w = tmpView_w / columns;
		int tmpView_item_h = Math.min(tmpView_item_w, 120); // 显示的表情尺寸(像素)
		int tmpView_background_h = rows * tmpView_item_h + 15;

		System.out.println("表情页面尺寸(像素), 手机屏幕=" + tmpView_h + "*" + tmpView_w + ", 表情页面高度=" + tmpView_background_h);

		// set height of background viewpager dynamically
		// 动态调整viewpager的尺寸
		LinearLayout.LayoutParams lp_pageFrag = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, tmpView_background_h);
		mPagerFace.setLayoutParams(lp_pageFrag);

		// top splitor的高度
		mPagerFace.setPadding(0, 15, 0, 0);

		// 获取页数
		int totalSize = datas.size();
		// Rounds up: 102 entries give 3 + 0 = 3 pages; 100 entries would give 2 + 1 = 3. After
		// padding, the remainder is normally 0.
		int pageCnt = (totalSize / ITEM_PAGE_COUNT)
				+ ((totalSize % ITEM_PAGE_COUNT == 0) ? 0 : 1);
		allPageViews = new GridView[pageCnt];
		pointViews = new RadioButton[pageCnt];

		// gvFlag为当前表情页
		for (int gvFlag = 0; gvFlag < pageCnt; gvFlag++) {

			// Page 2 covers indices 68 to 101, with the end clamped to the list size.
			int fromIndex = gvFlag * ITEM_PAGE_COUNT;
			int endIndex = fromIndex + ITEM_PAGE_COUNT;
			if(endIndex > totalSize){
				endIndex = totalSize;
			}
			// 每次更新表情页的图片
			final List<FaceEntity> itemDatas = datas.subList(fromIndex, endIndex);

			final GridView gvPageView = new GridView(aty);
			// The page index is stored in the tag and read back by the click listener to work out
			// the absolute index.
			gvPageView.setTag(gvFlag);
			EmojiGridAdapter gridAdapter = new EmojiGridAdapter(gvPageView.getContext(), itemDatas, fromIndex);
			gvPageView.setNumColumns(columns);
			gvPageView.setHorizontalSpacing(1);
			gvPageView.setVerticalSpacing(1);
			gvPageView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gvPageView.setCacheColorHint(0);
			gvPageView.setPadding(2, 0, 2, 0);
			gvPageView.setBackgroundResource(android.R.color.transparent);
			gvPageView.setSelector(android.R.color.transparent);
			gvPageView.setVerticalScrollBarEnabled(false);
			gvPageView.setGravity(Gravity.CENTER);
			gvPageView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			gvPageView.setAdapter(gridAdapter);

			gvPageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					int tag = (Integer) parent.getTag();
					// Absolute index: page 1, position 5 gives 34+5 = 39.
					int postion = tag * ITEM_PAGE_COUNT + position;
					// Position 34 is one past the page's 34 entries and, like any absolute index
					// at or beyond the list size, is treated as backspace.
					if (position == ITEM_PAGE_COUNT || postion >= getDisplayCount()) {
						if (listener != null)
							listener.selectedBackSpaceInIEmoji();
					} else {
						FaceEntity item = itemDatas.get(position);
						// Padding entries have an empty desc, so clicking them does nothing.
						if (!TextUtils.isEmpty(item.getDesc())) {
							if (listener != null)
								listener.selectedIEmoji(item);
						}
					}
				}
			});
			allPageViews[gvFlag] = gvPageView;

			// 下面的小圆弧点，点代表页数
			final RadioButton point = new RadioButton(aty);
			point.setBackgroundResource(R.drawable.selector_chat_face_pager_indicator);

			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					WidgetUtils.dip2px(aty, 5),
					WidgetUtils.dip2px(aty, 5));
			// Dots are 5dp square, and every dot after the first gets a 6dp left margin.
			if (gvFlag != 0) {
				params.leftMargin = WidgetUtils.dip2px(aty, 6);
			}
			pagePointLayout.addView(point, params);
			// The first dot starts checked, matching the pager's initial page.
			if (gvFlag == 0) {
				point.setChecked(true);
			}
			pointViews[gvFlag] = point;
		}

		FacePagerAdapter viewpager_adapter = new FacePagerAdapter(allPageViews);
		mPagerFace.setAdapter(viewpager_adapter);
		mPagerFace.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// The page index maps directly to the dot index because both arrays were filled in
				// the same loop.
				pointViews[arg0].setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Server categories are appended after the built-in tab and before the trailing favorites
		// tab.
		List<EmojiClsBean> emojiLists = EmojiClsUtils.getEmojiLists();
		if(emojiLists != null && emojiLists.size() > 0){
			emojiClsAdapter.addData(emojiLists);
		}
		emojiClsAdapter.addData(new EmojiClsBean());

		emojiClsAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
				emojiClsAdapter.setSelectPos(position);
				// The data is cleared before branching, so the built-in tab leaves the shared grid
				// empty.
				colFaceEmojiAdapter.getData().clear();

				if(position == emojiClsAdapter.getItemCount() - 1){//我的表情
					llFaceEmoji.setVisibility(View.GONE);
					llColFaceEmoji.setVisibility(View.VISIBLE);
					//高度调整
					llColFaceEmoji.getChildAt(0).setVisibility(View.VISIBLE);
					if(getActivity() != null){
						ViewGroup.LayoutParams layoutParams = rvCollData.getLayoutParams();
						layoutParams.height = WidgetUtils.dip2px(getActivity(),190);
						rvCollData.setLayoutParams(layoutParams);
					}
					if(colFaceEmojiAdapter != null){
						colFaceEmojiAdapter.setCol(true);
						// The placeholder alone stays visible while a fetch runs; a cached list
						// replaces it and already begins with its own placeholder.
						colFaceEmojiAdapter.addData(new FaceEmojiBean("0","0"));
					}
					List<FaceEmojiBean> col_face_id = emojiChildMap.get("col_face_id");
					if(col_face_id != null && col_face_id.size() > 0){
						colFaceEmojiAdapter.setList(col_face_id);
					}else {
						getFaceImgList();
					}
				}else if(position == 0){//普通表情
					llFaceEmoji.setVisibility(View.VISIBLE);
					llColFaceEmoji.setVisibility(View.GONE);
				}else {
					if(colFaceEmojiAdapter != null)colFaceEmojiAdapter.setCol(false);
					llFaceEmoji.setVisibility(View.GONE);
					llColFaceEmoji.setVisibility(View.VISIBLE);
					//高度调整
					llColFaceEmoji.getChildAt(0).setVisibility(View.GONE);
					if(getActivity() != null){
						ViewGroup.LayoutParams layoutParams = rvCollData.getLayoutParams();
						layoutParams.height = WidgetUtils.dip2px(getActivity(),218);
						rvCollData.setLayoutParams(layoutParams);
					}
					EmojiClsBean item = emojiClsAdapter.getItem(position);
					// Each category's list is fetched only once and then served from the cache by
					// its id.
					List<FaceEmojiBean> tem_face_id = emojiChildMap.get(item.id);
					if(tem_face_id != null && tem_face_id.size() > 0){
						colFaceEmojiAdapter.setList(tem_face_id);
					}else {
						getEmojiClsChildList(item.id);
					}
				}
			}
		});
	}

	/**
	 * 获取分类列表
	 */
	private void getEmojiClsChildList(final String id) {

		// An empty id makes no request, and the grid stays cleared.
		if(TextUtils.isEmpty(id))return;

		// Category mode makes position 0 an ordinary sticker instead of the add cell.
		if(colFaceEmojiAdapter != null)colFaceEmojiAdapter.setCol(false);

		new DataLoadingAsyncTask2<String, Object, DataFromServer>(getActivity(), "") {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected DataFromServer doInBackground(String... params) {
				return HttpRestHelper.querySmallEmojiList(id);
			}

			@Override
			protected void onPostExecuteImpl(final Object result) {
				String str = (String) result;
				if(!TextUtils.isEmpty(str)){
					Log.d("getEmojiClsChildList","--id:"+id+"--->"+str);
					try {
						// Expected shape: an array of objects with "id" and "key"; unlike the
						// favorites list, no placeholder is added.
						JSONArray jsonArray = (JSONArray) JSONArray.parse((String)result);
						if(jsonArray != null && jsonArray.size() > 0){
							List<FaceEmojiBean> faceEmojiBeanList = new ArrayList<>();
							for(int i = 0; i < jsonArray.size();i++){
								JSONObject object = (JSONObject) jsonArray.get(i);
								String id = object.getString("id");
								String key = object.getString("key");
								FaceEmojiBean faceEmojiBean = new FaceEmojiBean(id,key);
								faceEmojiBeanList.add(faceEmojiBean);
							}
							// The cache key is the category id passed into the method; the loop's
							// local id is scoped to its block and does not affect it.
							emojiChildMap.put(id,faceEmojiBeanList);
							colFaceEmojiAdapter.setList(faceEmojiBeanList);

						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	public void setGroup(boolean group) {
		isGroup = group;
	}

	/**
	 * isGroup is updated even when there is no data or activity to handle the pick.
	 */
	public void setOnImgResult(Intent data,boolean isGroup) {
		this.isGroup = isGroup;
		if(data == null || getActivity() == null)return;

		Uri uri = data.getData();
		if(uri != null) {
			File file = UriToFileHelper.uri2File(getActivity(), uri);

			// The picked file is uploaded under its own file name; success does nothing here, and
			// failure shows a toast.
			TXCosUpload.uploadCos(getActivity(), file.getName(), file, new TXCosUpload.UploadListener() {
				@Override
				public void uploadProgress(long complete, long target, int progress) {

				}

				@Override
				public void uploadSuc() {
				}

				@Override
				public void uploadFail() {
					WidgetUtils.showToast(getActivity(),"导入图片失败,请重试");
				}
			});

		}

	}

	/**
	 * Receives built-in emoji selections and backspace presses from the page grids.
	 */
	public void setOnOperationListener(FaceBoardView.FaceOnOperationListener l) {
		listener = l;
	}

	/**
	 * Counts the padding entries too, because it reads the padded list.
	 */
	public static int getDisplayCount() {
		int totalSize = datas.size();
		return totalSize;
	}

	/**
	 * Example: 100 entries leave a remainder of 100 - 2*34 = 32, so 2 blanks are added to reach
	 * 102; a size that is already a multiple, including 0, is left unchanged, so an empty list
	 * yields zero pages.
	 */
	private static void addEmptyDatas() {
		if (null != datas && datas.size() % ITEM_PAGE_COUNT != 0) {
			int remainder = datas.size() - (datas.size() / ITEM_PAGE_COUNT) * ITEM_PAGE_COUNT;
			int needSize = ITEM_PAGE_COUNT - remainder;
			for (int i = 0; i < needSize; i++) {
				datas.add(new FaceEntity("", "", null));
			}
		}
	}

	/**
	 * 表情页面适配器
	 */
	public static class FacePagerAdapter extends PagerAdapter {
		/**
		 * Pages are built up front and reused: the adapter only adds them to and removes them from
		 * the pager by index.
		 */
		private final GridView[] gridViewList;

		public FacePagerAdapter(GridView[] gridViewList) {
			this.gridViewList = gridViewList;
		}

		@Override
		public int getCount() {
			return gridViewList.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the page view itself as its key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Removes the page from the pager but keeps it in the array for reuse.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(gridViewList[arg1]);
		}

		/**
		 * Adds the prebuilt grid for this index; the pager must not already contain it.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(gridViewList[arg1]);
			return gridViewList[arg1];
		}
	}

}
