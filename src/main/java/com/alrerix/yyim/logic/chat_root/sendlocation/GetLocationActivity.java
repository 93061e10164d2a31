/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a LocationMeta result.
 * Once location permission is granted, the location wrapper gets a fix. doWhenMyselfLocationSucess
 * then centres the camera, places a marker and runs a paged POI search around the fix. When the
 * user drags or taps the map, the end of the camera move triggers a reverse-geocode search that
 * refills the same list. The isSearchData flag suppresses that search for camera moves the code
 * makes itself. Pressing send takes a map screenshot, saves and uploads it as a preview, then
 * returns the selection and finishes.
 */
package com.alrerix.yyim.logic.chat_root.sendlocation;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.sendlocation.impl.GetLocationPOIListUIWrapper;
import com.alrerix.yyim.logic.chat_root.sendlocation.impl.GetMyselfLocationWrapper;
import com.alrerix.yyim.logic.chat_root.sendlocation.utils.LocationOnItemClickLisenter;
import com.alrerix.yyim.logic.chat_root.sendlocation.utils.LocationUtils;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.permission2.PermissionManager;
import com.alrerix.yyim.utils.BroadcastToolKits;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 选择位置界面的activity。
 */
public class GetLocationActivity extends DataLoadableActivity {
	// 调试信息标签
	private static final String TAG = "GetLocationActivity";
	
	/** 显示地图的{@link MapView} */
	private MapView mMapView;
	/**
	 * Map controller taken from mMapView in initViews; every camera, marker and screenshot call
	 * goes through it.
	 */
	private AMap mAMap;

	/** 位置搜索按钮 */
	private Button mIvSearch;
	/** 右侧的确定按钮（确定在列表中选择的位置） */
	private Button mBtnOK;
	/** 地图上的中心定位图标 */
	private ImageView mIvCenterPin;
	/** 定位按钮 */
	private ImageView mIvBackMySelfLocation;
	/** 上方展示的POI详细列表{@code ListView}组件的封装 */
	private GetLocationPOIListUIWrapper getLocationPOIListUIWrapper;
	/** 中心图标的动画 */
	private ObjectAnimator mCentPinAnimator;
	
	/**
	 * One listener shared by all paged POI searches; doGetAddressListBySearchQuery sets its
	 * refresh flag before each request.
	 */
	private MyOnPoiSearchLintener mMyOnPoiSearchListener;
	/**
	 * Handles reverse-geocode results by rebuilding the list with the address itself first and the
	 * nearby POIs after it.
	 */
	private GeocodeSearch.OnGeocodeSearchListener mMyOnGeocodeSearchListener;
	/** 当前选择的poi，默认是根据定位的第一个自动选中 */
	private PoiItem currentSelectedPoiItem;

	/** 系统按钮或方法等的点击监听 */
	private View.OnClickListener mOnClickListener;

	
	/**
	 * 地址列表搜索用的{@link PoiSearch}实例
	 */
	private PoiSearch mPoiSearch;

	/**
	 * Latest POI query; onPoiSearched drops any result whose query does not equal this one, so
	 * late answers to older searches are ignored.
	 */
	private PoiSearch.Query mQuery;
	
	/** 对搜索地址列表的搜索,已经搜索到第几页 */
	private int searchNowPageNum;

	/** 地址列表搜索的全部页数 */
	private int searchAllPageNum;
	
	/** 用户是否拖动搜索页面 */
	private boolean isSearchData = false;
	
	/**
	 * Source of the device fix; the code treats a non-null getCurrentLocation() as "a fix exists".
	 */
	private GetMyselfLocationWrapper getMyselfLocationWrapper;
	
	/** 地图上显示当前定位位置的标记 */
	private Marker mMyselfLocationMarker;
	/** 地址变化后的地图显示的比例 */
	private float zoom = 14f;

	
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		// Location starts only from the grant callback in initPermission; on denial the list shows
		// a hint instead.
		this.initPermission();
	}


	@Override
	public void onResume() {
		super.onResume();
		// mMapView must already be set by initViews, since MapView needs these lifecycle calls
		// forwarded to it.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped before the map view and the wrapper are torn down.
		this.getMyselfLocationWrapper.stopLocation();
		mMapView.onDestroy();
		mPoiSearch = null;

		this.getMyselfLocationWrapper.onDestroy();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
        super.customeTitleBarResId = R.id.chatting_get_location_activity_titleBar;

		// 初始化内容界面的布局
		setContentView(R.layout.chatting_get_location_activity2);

		//## 标题栏
		setTitle("选择位置");

		// The title bar's left and right general buttons act as search and send; their ids are the
		// ones the click listener branches on.
		this.mIvSearch = getCustomeTitleBar().getLeftGeneralButton();
		this.mBtnOK = getCustomeTitleBar().getRightGeneralButton();

		// right OK btn
		this.mBtnOK.setVisibility(View.VISIBLE);
		WidgetUtils.setMargins(this.mBtnOK, 0, 0, WidgetUtils.dip2px(this, 15), 0);
		WidgetUtils.setHeight(this.mBtnOK, WidgetUtils.dip2px(this, 32));
		this.mBtnOK.setText("发送");
		// Send starts disabled and is enabled only through afterAdapterSetSelectPosition once a
		// row is selected.
		_setOkButtonEnable(false);

		// left search btn
		this.mIvSearch.setVisibility(View.VISIBLE);
		this.mIvSearch.setBackgroundResource(R.drawable.common_title_btn_search);


		//## 控件初始化
		mMapView = (MapView) findViewById(R.id.chatting_get_location_activity_map);
		mIvBackMySelfLocation = (ImageView) findViewById(R.id.chatting_get_location_activity_iv_back_myself_location);
		mIvCenterPin = (ImageView) findViewById(R.id.chatting_get_location_activity_iv_center_pin);
		// Runs after each setSelectPosition; send is enabled only when the selected index is 0 or
		// more, so every setSelectPosition(0) after a load turns it on.
		this.getLocationPOIListUIWrapper = new GetLocationPOIListUIWrapper(GetLocationActivity.this){
			@Override
			protected void afterAdapterSetSelectPosition() {
				int selectPosition = mAddressListAdapter.getSelectPositon();
				_setOkButtonEnable(selectPosition >= 0);
			}
		};
		
		// A successful fix goes to doWhenMyselfLocationSucess; location errors appear as a hint in
		// the list area.
		this.getMyselfLocationWrapper = new GetMyselfLocationWrapper(GetLocationActivity.this, false) {
			@Override
			protected void whenLocationSucess() {
				doWhenMyselfLocationSucess();
			}
			
			@Override
			protected void showHint(String errorMsg) {
				getLocationPOIListUIWrapper.showHintContent(errorMsg);
			}
		};
		
		
		// 初始化地图
		mMapView.onCreate(savedInstanceState);

		// The map is available only after mMapView.onCreate above has run.
		mAMap = mMapView.getMap();
		// 设置缩放按钮不可见
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		mAMap.getUiSettings().setMyLocationButtonEnabled(false);
		mAMap.getUiSettings().setScaleControlsEnabled(true);//控制在地图上实时显示比例尺。
		// The built-in location layer is off; the current position is drawn instead by the marker
		// in refleshDefaultLocationMark.
		mAMap.setMyLocationEnabled(false); // 不显示地图默认的定位图层
		
		mAMap.getUiSettings().setTiltGesturesEnabled(true);//控制是否允许倾斜手势。
		
		// 中心定位图标的动画
		mCentPinAnimator = ObjectAnimator.ofFloat(this.mIvCenterPin, "translationY", 0, -80f, 0f);
		// The pin moves from 0 up to -80 px and back to 0 over 800 ms, a single hop each time it
		// starts.
		mCentPinAnimator.setDuration(800);
	}

	@Override
	protected void initListeners() {
		mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// 定位成功，地图移动完成，就启动地址列表的搜索
				if(GetLocationActivity.this.getMyselfLocationWrapper.getCurrentLocation() != null &&
						cameraPosition != null && isSearchData) {
					// A new search runs only if a fix exists and isSearchData is true, which means
					// the move came from the user. The zoom is saved so that later moveMapCamera
					// calls keep the user's zoom level.
					mIvBackMySelfLocation.setImageResource(R.drawable.chatting_location_gps_black);
					zoom = cameraPosition.zoom;
					LatLng cenpt = cameraPosition.target;
					GetLocationActivity.this.doGetAddressListByLatLong(cenpt.latitude, cenpt.longitude);
					startCenterPinAnimator();//开启中心图标动画
				}
				// Every finished move re-arms the flag, so a move the code makes itself skips
				// exactly one search. For example, a list tap sets it false, the animation ends
				// with no geocode call, and the flag returns to true for the next drag.
				if(!isSearchData){
					isSearchData = true;
				}
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
		});

		// 地图的点击监听，在位置变化后界面下层的地图点击时，界面上的地址显示要重置为即时状态的
		mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// A tap on the map arms the flag so the next finished camera move searches.
				isSearchData = true;
			}
		});
		
        mMyOnPoiSearchListener = new MyOnPoiSearchLintener();
        mMyOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
				Log.w(TAG, ">>>>>>>>>>> onRegeocodeSearched 返回了，i=" + i);
				// Only code 1000 takes the data path; any other code becomes a hint via
				// getSearchResponseErrorCodeDesc.
				if(i == 1000) {
					if(regeocodeResult != null) {
                        getLocationPOIListUIWrapper.showContent(GetLocationPOIListUIWrapper.ContentType.data);
						// Row 0 becomes a PoiItem built from the geocoded address itself, followed
						// by the POIs around it.
						currentSelectedPoiItem = LocationUtils.changeToPoiItem(regeocodeResult);
                        List<PoiItem> listDatas = getLocationPOIListUIWrapper.getListDatas();
                        if(listDatas != null) {
                            listDatas.clear();
                        }
                        listDatas.addAll(regeocodeResult.getRegeocodeAddress().getPois());
						if(currentSelectedPoiItem != null) {
							listDatas.add(0, currentSelectedPoiItem);
						}
                        getLocationPOIListUIWrapper.notifyDataSetChanged();

                        // Selecting row 0 fires afterAdapterSetSelectPosition, which enables send.
                        getLocationPOIListUIWrapper.getAddressListAdapter().setSelectPosition(0);
                    }else {
                    	getLocationPOIListUIWrapper.showHintContent("返回的结果为空");
                    }
                }else {
                	getLocationPOIListUIWrapper.showHintContent(LocationUtils.getSearchResponseErrorCodeDesc(i));
                }
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

			}
		};

        this.getLocationPOIListUIWrapper.getAddressListAdapter().setOnItemClickLisenter(new LocationOnItemClickLisenter() {
            @Override
            public void onItemClick(int position) {
				try {
                	isSearchData = false;//当搜索选择的时候，无需自动联系提交界面内容和地图位置（即把地址和经纬度分别显示到提交界面及地图中央，并进行地址列表的查询）
					mIvBackMySelfLocation.setImageResource(R.drawable.chatting_location_gps_black);
					// The camera moves to the tapped row at the saved zoom; because isSearchData
					// was cleared, the list is not reloaded.
					PoiItem poiInfo = getLocationPOIListUIWrapper.getListDatas().get(position);
					moveMapCamera(poiInfo.getLatLonPoint().getLatitude(), poiInfo.getLatLonPoint().getLongitude());
				}catch (Exception e) {
					Log.w(TAG, e);
					Toast.makeText(GetLocationActivity.this, "未知错误！", Toast.LENGTH_LONG).show();
				}
            }
        });
		// One listener serves the search, locate and send buttons, told apart by view id.
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//--- 一些准备
                List<PoiItem> listDatas = getLocationPOIListUIWrapper.getListDatas();

				//--- 分支处理按钮、控件操作
				int id = v.getId();
				// 搜索按钮
				if (id == R.id.widget_title_left_generalBtn) {
					// 开启搜索窗口，选择结果在onActivityResult()中处理
					Intent i = new Intent(GetLocationActivity.this, SearchLocationActivity.class);
					// Request code 1012 is the one onActivityResult checks for the search result.
					startActivityForResult(i, 1012);

				}
				// 定位按钮
				else if (id == R.id.chatting_get_location_activity_iv_back_myself_location) {
					mIvBackMySelfLocation.setImageResource(R.drawable.chatting_location_gps_red);
					// With no fix yet, a new fix is requested and its success callback recentres
					// later; with a fix, the map recentres at once without asking again.
					if(GetLocationActivity.this.getMyselfLocationWrapper.getCurrentLocation() == null){
						GetLocationActivity.this.getMyselfLocationWrapper.startLocation();
					}else{
						doWhenMyselfLocationSucess();
					}
				}
				// 右侧发送按钮
				else if(id == R.id.widget_title_right_generalBtn) {
                	// The selected list row, converted by the adapter, becomes the message
                	// payload; the preview file name is attached to it next.
                	final LocationMeta lm = GetLocationActivity.this.getLocationPOIListUIWrapper.getAddressListAdapter().getSelectedItem();

                	//** 对位置截图进行处理，并在截图回调中返回selectedItem给界面
					Log.w(TAG, "【位置截图】AAAAAA");
					final String fileName = LocationUtils.generateLocationPreviewFileName();// 提前生成文件名，截图回调中使用同一个文件名
					lm.setPrewviewImgFileName(fileName);

					// With no file name, the screenshot, result and finish are all skipped, so the
					// page stays open.
					if(fileName != null) {
						// 截图前隐藏定位标记
						mMyselfLocationMarker.setVisible(false);

						// The screenshot arrives asynchronously, so CCCCC is logged before this
						// callback runs; the result is set and the activity finished only inside
						// it.
						mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
							@Override
							public void onMapScreenShot(Bitmap bitmap, int status) {
								Log.w(TAG, "【位置截图】BBBBB");
								// Per the casts below, element 0 is the Boolean save flag and
								// element 1 is the saved File.
								Object[] result = LocationUtils.saveMapScreenShot(bitmap, status, lm.getLocationTitle(), fileName);
								if(result != null) {
									boolean saveOK = (Boolean)result[0];
									File tempSendingFile = (File)result[1];
									if(saveOK) {// 保存到本地成功了，发广播并上传预览图
										if(tempSendingFile != null) {
											// The broadcast carries the file name, then the upload
											// runs asynchronously using YYIMManager.contextSDK as
											// its context rather than this activity.
											BroadcastToolKits.locationMsgPreviewImgUploaded_SEND(GetLocationActivity.this, tempSendingFile.getName());
											// 上传位置预览图
											new LocationUtils.LocationPreviewUploaderAsync(YYIMManager.contextSDK).execute(tempSendingFile.getAbsolutePath(), tempSendingFile.getName());
										}else {
											Log.w(TAG, "【位置截图-onMapScreenShot】saveMapScreenShot()方法返回的File对象是空，预览图上传无法继续。");
										}
									}else {
										Log.w(TAG, "【位置截图-onMapScreenShot】截图保存文件失败，预览图上传无法继续。");
									}
								}else {
									Log.w(TAG, "【位置截图-onMapScreenShot】saveMapScreenShot()方法的返回结果为空，预览图上传无法继续。");
								}

								// The result is returned even when saving or uploading the preview
								// failed; lm already carries the preview file name.
								Intent i = new Intent();
								i.putExtra("selected_location", lm);

								setResult(RESULT_OK, i);
								Log.w(TAG, "【位置截图】DDDDDD-x");
								finish();
								Log.w(TAG, "【位置截图】EEEEEE-x");
							}

							// Only the status-bearing variant above does any work; this one is
							// left empty.
							@Override
							public void onMapScreenShot(Bitmap bitmap) {

							}
						});
					}else {
						Log.w(TAG, "【位置截图-onMapScreenShot】生成的fileName为空，位置预览图无法成功保存哦！");
					}

					Log.w(TAG, "【位置截图】CCCCC");
				}

			}
		};
		
		mIvSearch.setOnClickListener(mOnClickListener);
		mIvBackMySelfLocation.setOnClickListener(mOnClickListener);
		mBtnOK.setOnClickListener(mOnClickListener);
	}


	@Override
	protected DataFromServer queryData(String... params) {
		// The page loads nothing through the base class's data path, so queryData returns null and
		// refreshToView does nothing.
		return null;
	}

	@Override
	protected void refreshToView(Object object) {

	}

	private void initPermission() {
        PermissionManager.requestPermission_LOCATION(GetLocationActivity.this, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				// The grant callback is the only place the first fix is started.
				GetLocationActivity.this.getMyselfLocationWrapper.startLocation();
			}
        }, new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				// On denial, arg is the list of denied permission names, which is formatted with
				// the app name into the settings hint.
				List<String> permissionDeniedNames = (List<String>)arg;

				String hint_msg = MessageFormat.format($$(R.string.rb_permission_setting_content), ToolKits.getAppName(GetLocationActivity.this), permissionDeniedNames);
                GetLocationActivity.this.getLocationPOIListUIWrapper.showHintContent(hint_msg);
			}
		});
	}



    /**
     * 通过POI关键字搜索地址列表（分页）。
     */
    protected void doGetAddressListBySearchQuery(boolean isClear, String addressInput, String city, LatLonPoint searchCenterLocation){
		// Callers pass an empty keyword with a city and a centre, so the results are POIs near
		// that point; each page holds up to 30 items.
		this.mQuery = new PoiSearch.Query(addressInput, "", city);
		this.mQuery.setPageSize(30);

		// 对列表分页的请求页数处理
		if (isClear) {
			// A refresh restarts at page 0, and any other call advances one page. searchAllPageNum
			// comes from the last result's page count. With a count of 3, calls reach pages 1, 2
			// and 3, and the call that would request page 4 returns before searching.
			searchNowPageNum = 0;
		} else {
			searchNowPageNum++;
		}
		if (searchNowPageNum > searchAllPageNum) {
			return;
		}
		this.mQuery.setPageNum(searchNowPageNum);

		mPoiSearch = new PoiSearch(GetLocationActivity.this, mQuery);
		// The refresh flag must be set before the async search so the callback knows whether to
		// replace the list or append to it.
		mMyOnPoiSearchListener.IsReflsh(isClear);// 对搜索成功的回调处理
		mPoiSearch.setOnPoiSearchListener(mMyOnPoiSearchListener);
		if(searchCenterLocation != null) {
			// The search is limited to a 10000 m radius around the centre and sorted by distance;
			// with no centre, only the city limits it.
			mPoiSearch.setBound(new PoiSearch.SearchBound(searchCenterLocation, 10000, true));
		}
		mPoiSearch.searchPOIAsyn();

        // A progress view shows until onPoiSearched swaps in data or a hint.
        getLocationPOIListUIWrapper.showContent(GetLocationPOIListUIWrapper.ContentType.progress);
    }

    /**
     * 根据地理坐标来查询地址列表（这个应该是指可以根据具体的经纬度来查询，会一次性返回一个列表！）。
     * <p>
     * 调用方法后{@link GetLocationPOIListUIWrapper}内的{@code ListView}已开始搜索,显示一个progress
     */
    private void doGetAddressListByLatLong(double lantitude, double longitude) {
		LatLonPoint ll = new LatLonPoint(lantitude, longitude);
        GeocodeSearch mSearch = new GeocodeSearch(this);
		// Reverse-geocodes within 3000 m of the point in "autonavi" coordinates; the result
		// reaches mMyOnGeocodeSearchListener.
		mSearch.getFromLocationAsyn(new RegeocodeQuery(ll, 3000, "autonavi"));
        mSearch.setOnGeocodeSearchListener(mMyOnGeocodeSearchListener);

        getLocationPOIListUIWrapper.showContent(GetLocationPOIListUIWrapper.ContentType.progress);
    }

	/**
	 * 定位成功后界面的响应操作
	 */
	private void doWhenMyselfLocationSucess() {
		final AMapLocation currentLocation = this.getMyselfLocationWrapper.getCurrentLocation();

		// Cleared so the camera move below does not also start a reverse geocode; the list comes
		// from the POI search instead.
		this.isSearchData = false;

		// This item is placed at row 0 when the refreshed POI list arrives.
		currentSelectedPoiItem = LocationUtils.changeToPoiItem(currentLocation);

			this.doGetAddressListBySearchQuery(true, "", currentLocation.getCity(),
					new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()));

        // 移动地图并重新加定位图标
        moveMapCamera(currentLocation.getLatitude(), currentLocation.getLongitude());
        // The marker is created on the first fix and only moved after that.
        refleshDefaultLocationMark(currentLocation.getLatitude(), currentLocation.getLongitude());
	}

	/**
	 * 开启中心图标动画效果
	 */
	private void startCenterPinAnimator() {
		// A running animation is not restarted, so quick successive moves give one hop.
		if(mCentPinAnimator != null && !mCentPinAnimator.isRunning()) {
			mCentPinAnimator.start();
		}
	}

	/**
	 * 地图的视图更新
	 */
	private void moveMapCamera(double lantitude, double longitude) {
		// The stored zoom is reused, so recentring keeps the zoom of the last user move (14 at
		// first).
		if(mAMap != null) {
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lantitude, longitude), zoom));
		}
	}

	/**
	 * 移动地图视图到地址处以后，在地址处显示当前标记
	 */
	private void refleshDefaultLocationMark(double lantitude, double longitude) {
		// The marker is created lazily with its anchor slightly below centre and then repositioned
		// on every call.
		if(mMyselfLocationMarker == null) {
			mMyselfLocationMarker = mAMap.addMarker(new MarkerOptions()
					.position(new LatLng(lantitude, longitude))
					.anchor(0.5f, 0.6f)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.chatting_location_current_flag_icon)))
					.draggable(true));
		}
		mMyselfLocationMarker.setPosition(new LatLng(lantitude, longitude));
	}
	
	/**
	 * Gives the button its dimmed look and disables it.
	 */
	private void _resetOkButton() {
		mBtnOK.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
		mBtnOK.setTextColor(getResources().getColor(R.color.white_50transparent));
		mBtnOK.setEnabled(false);
	}
	
	/**
	 * True gives the solid, clickable style; false falls back to _resetOkButton.
	 */
	private void _setOkButtonEnable(boolean enable) {
		if(enable) {
			mBtnOK.setBackgroundResource(R.drawable.common_btn_red_2018);
			mBtnOK.setTextColor(getResources().getColor(R.color.white));
			mBtnOK.setEnabled(true);
		}else {
			_resetOkButton();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// With no intent, the map and list stay unchanged.
		if(intent == null) {
			return;
		}

		try {
			if (1012 == requestCode) {
				// The place picked in the search page becomes the current item and will head the
				// refreshed list.
				currentSelectedPoiItem = intent.getParcelableExtra("searchInfo");
				// 地址搜索页面返回
				if (currentSelectedPoiItem != null) {
					// Cleared so moving the camera to the picked place does not replace the POI
					// list with a reverse-geocode result.
					isSearchData = false;
					// Uses the location fix for the city; with no fix the search is bounded by the picked place alone. Any exception here is only logged.
					AMapLocation myLocation = getMyselfLocationWrapper.getCurrentLocation();
					doGetAddressListBySearchQuery(true, "", myLocation != null ? myLocation.getCity() : "", currentSelectedPoiItem.getLatLonPoint());
					//- 把地图中心经纬度改一下
					moveMapCamera(currentSelectedPoiItem.getLatLonPoint().getLatitude(), currentSelectedPoiItem.getLatLonPoint().getLongitude());
				}
			}
		}catch (Exception e) {
			Log.w(TAG, e);
		}
	}



    /**
     * Handles paged POI search responses for doGetAddressListBySearchQuery.
     */
    class MyOnPoiSearchLintener implements PoiSearch.OnPoiSearchListener {

        /**
         * True for a first-page search, which replaces the list; false for later pages, which are
         * appended.
         */
        private boolean isReflsh;

        public void IsReflsh(boolean isReflsh) {
            this.isReflsh = isReflsh;
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int code) {

        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            if (i == 1000) {
                if (poiResult != null && poiResult.getQuery() != null) {

                    // The page count is updated before the stale-query check, so even a discarded
                    // response changes the paging limit.
                    searchAllPageNum = poiResult.getPageCount();
                    if (poiResult.getQuery().equals(mQuery)) {
                        // 已是成功获取到，显示到界面的，可以了
                        getLocationPOIListUIWrapper.showContent(GetLocationPOIListUIWrapper.ContentType.data);

                        List<PoiItem> listDatas = getLocationPOIListUIWrapper.getListDatas();
						// A refresh clears the list and puts currentSelectedPoiItem first; later
						// pages are only appended.
						if(isReflsh && listDatas != null){
							listDatas.clear();
							if(currentSelectedPoiItem != null){
								listDatas.add(0, currentSelectedPoiItem);
							}
						}
                        listDatas.addAll(poiResult.getPois());
                        if(getLocationPOIListUIWrapper.getAddressListAdapter() != null) {
                            getLocationPOIListUIWrapper.notifyDataSetChanged();
							// The selection is reset to row 0 after every page, including appended
							// ones.
							getLocationPOIListUIWrapper.getAddressListAdapter().setSelectPosition(0);
                        }
                    }
                }else {
					getLocationPOIListUIWrapper.showHintContent("没有返回正确的结果");
                }

            }else {
				// 根据错误结果返回错误提示
                getLocationPOIListUIWrapper.showHintContent(LocationUtils.getSearchResponseErrorCodeDesc(i));
            }
        }

    }
	
}
