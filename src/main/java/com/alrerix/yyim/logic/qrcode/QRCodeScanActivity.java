/*
 * Shows a camera screen that decodes QR codes only, and a "more" menu that lets the user pick a
 * gallery image and decode it off the UI thread. A decoded image hands its text back to the caller
 * as the CameraScan.SCAN_RESULT extra with RESULT_OK and closes the screen. Request code 1017
 * links onFromPhoto to the matching branch of onActivityResult. The static gotoQrCodeScan asks for
 * camera permission and starts this screen with request code 1016. The caller then passes the
 * returned text to processQRCodeScanResult, which splits it with QRCodeScheme and opens either the
 * user-info screen or the join-group screen. The activity is registered with AppManager in
 * onCreate and removed in onDestroy.
 */
package com.alrerix.yyim.logic.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.eva.epc.common.util.CommonUtils;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.util.CodeUtils;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.AppManager;
import com.alrerix.yyim.eva.PictureHelper;
import com.alrerix.yyim.eva.widget.ChoiceItemPopWindow;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.qrcode.utils.QRCodeScheme;
import com.alrerix.yyim.logic.qrcode.utils.StatusBarUtils;
import com.alrerix.yyim.network.http.async.QueryFriendInfo;
import com.alrerix.yyim.permission2.PermissionManager;
import com.alrerix.yyim.utils.IntentFactory;

import java.io.IOException;

/**
 * 扫一扫二维码的界面。
 *
 */
public class QRCodeScanActivity extends CaptureActivity {
    private final static String TAG = QRCodeScanActivity.class.getSimpleName();
    private ImageView ivMore = null;
    // 显示更多菜单的popupwondow
    private MorePopWindow menuWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so AppManager only tracks this screen while it
        // is alive.
        AppManager.getAppManager().addActivity(this);
        // initViews looks up views from the layout named by getLayoutId, so it runs after
        // super.onCreate.
        initViews();
    }

    private void initViews() {
        // 沉浸式状态栏
        StatusBarUtils.immersiveStatusBar(this, findViewById(R.id.toolbar), 0.2f);

        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.qrcode_scan_activity_title);

        // The layout's right-hand toolbar icon is hidden by default; it is shown here and turned
        // into the button that opens the menu.
        ivMore = findViewById(R.id.ivRight);
        ivMore.setVisibility(View.VISIBLE);

        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示更多菜单窗口
                showMenuWindow();
            }
        });
    }

    /**
     * 显示更多菜单窗口。
     */
    public void showMenuWindow() {
        //实例化更多菜单窗口
        View.OnClickListener itemsOnClick = (view) -> {
            // The window closes first, so it is gone whichever item was tapped; only the
            // select-from-photo button uses this listener, because cancel gets the base class
            // listener.
            menuWindow.dismiss();
            //监听：点击事件
            if (view.getId() == R.id.qrcode_scan_activity_popmenu_dialog_btn_selectFromPhoto) {
                // onFromPhoto ignores its argument, so a null view is enough when it is called
                // from code rather than from a click.
                onFromPhoto(null);
            }
        };
        // A new window is built on every call, and the lambda reads the field when it is clicked,
        // so it always dismisses the window that is currently shown.
        menuWindow = new MorePopWindow(QRCodeScanActivity.this, itemsOnClick);
        //设置layout在PopupWindow中显示的位置
        final View topView = findViewById(R.id.qrcode_scan_activity_MainLL);
        menuWindow.showAtLocation(topView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.qrcode_scan_activity;
    }

    @Override
    public void initCameraScan() {
        // The settings below apply to the scan object prepared by super.initCameraScan, so that
        // call comes first.
        super.initCameraScan();
        // 初始化解码配置
        DecodeConfig decodeConfig = new DecodeConfig();
        decodeConfig
                .setHints(DecodeFormatManager.QR_CODE_HINTS)//只识别二维码
                .setFullAreaScan(true)//设置是否全区域识别
                .setAreaRectRatio(0.8f)//设置识别区域比例
                .setAreaRectVerticalOffset(0)//设置识别区域垂直方向偏移量，为0表示居中
                .setAreaRectHorizontalOffset(0);//设置识别区域水平方向偏移量，为0表示居中

        // 一些参数设置（扫描结果通过Activity返回传递）
        getCameraScan()
                .setVibrate(true)//设置识别成功是否振动
                .setPlayBeep(true)//设置识别成功是否发出提示音
                .setNeedAutoZoom(true)//二维码太小时，可开启自动缩放
                .setAnalyzer(new MultiFormatAnalyzer(decodeConfig));// 设置二维码分析器，使用MultiFormatAnalyzer
    }

    /**
     * 关闭当前界面。
     * @param view
     */
    public void onBackClick(View view) {
        // finish without setResult, so the caller receives RESULT_CANCELED and no scan text.
        finish();
    }

    /**
     * 显示本人二维码信息（本人主动二维码加好友时用到）。
     * @param view
     */
    public void onShowMyCard(View view) {
        // The factory can return null, and then nothing is started.
        Intent intent = IntentFactory.createQRCodeGenerateMyIntent(this);
        if(intent != null)
            startActivity(intent);
    }

    /**
     * 从手机相册中扫描二维码。
     * @param view
     */
    public void onFromPhoto(View view) {
        // 1017 must equal the case label in onActivityResult, or the chosen image is never
        // decoded.
        PictureHelper.choosePhoto3(this, 1017);
    }

    /**
     * 用于识别从手机相册中选择的图片二维码。
     *
     * @param bitmap 图片的bitmap对象
     */
    private void parseQRCodeFromPhoto(Bitmap bitmap) {
        // A null bitmap is only logged; no dialog is shown and the screen stays open.
        if (bitmap == null) {
            Log.w(TAG, "无效的参数：bitmap=null!");
            return;
        }
        // Decoding runs in doInBackground so the UI thread is not blocked, and onPostExecuteImpl
        // gets the decoded string or null.
        new DataLoadingAsyncTask2<Object, Integer, String>(this, getString(R.string.qrcode_scan_activity_scaning)) {

            @Override
            protected String doInBackground(Object[] objs) {
                // 解析二维码/条码
                return CodeUtils.parseQRCode(bitmap);
            }

            @Override
            protected void onPostExecuteImpl(Object result) {
                String resultStr = (String)result;
                // Null means no QR code was found in the image; an error dialog is shown and the
                // screen stays open so the user can try again.
                if(resultStr == null) {
                    Log.w(TAG, "二维码识别失败，识别从相册中选择的图片后result=null!");
                    WidgetUtils.showWithDialog(QRCodeScanActivity.this, getString(R.string.general_error)
                            , getString(R.string.qrcode_scan_activity_distinguish_fail));
                    return;
                }

                // 扫描结果通过Activity返回传递
                Intent intent = new Intent();
                // Same result key as the camera path, so the caller handles both sources with one
                // piece of code.
                intent.putExtra(CameraScan.SCAN_RESULT, resultStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or an empty result is ignored silently.
        if (resultCode == RESULT_OK && null != data) {
            try {
                switch (requestCode) {
                    case 1017:
                        // 这是来自于相册选择图片时
                        Uri originalUri = data.getData();
                        // Loads the full image from the content resolver; an IOException here is
                        // caught below and only logged, with no dialog.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
                        if(bitmap == null) {
                            Log.w(TAG, "二维码识别失败，从相册中选择的图片bitmap=null!");
                            WidgetUtils.showWithDialog(this, getString(R.string.general_error)
                                    , getString(R.string.qrcode_scan_activity_distinguish_fail));
                            return;
                        }

                        parseQRCodeFromPhoto(bitmap);

                        return;
                }
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }


    /**
     * Bottom menu with two buttons: select-from-photo forwards to the listener given by
     * showMenuWindow, and cancel uses the base class's listener.
     */
    private class MorePopWindow extends ChoiceItemPopWindow {
        private Button btnSelectFromPhoto;
        private Button btnCancel;

        public MorePopWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context, itemsOnClick, R.layout.qrcode_scan_activity_popmenu_dialog
                    , R.id.qrcode_scan_activity_popmenu_dialog_pop_layout);
        }

        @Override
        protected void initContentViewComponents(View mMenuView) {
            btnSelectFromPhoto = mMenuView.findViewById(R.id.qrcode_scan_activity_popmenu_dialog_btn_selectFromPhoto);
            btnCancel = mMenuView.findViewById(R.id.qrcode_scan_activity_popmenu_dialog_btn_cancel);
            // 取消按钮
            btnCancel.setOnClickListener(createCancelClickListener());
            //设置按钮监听
            btnSelectFromPhoto.setOnClickListener(mItemsOnClick);
        }
    }

    /**
     * 申请相机权限后打开扫描二维码界面。
     */
    public static void gotoQrCodeScan(Activity act) {
        // The callback starts the scan screen; creating the intent or starting the activity can
        // throw, for example when no camera is usable, and that case shows a dialog instead.
        PermissionManager.requestPermission_CARMERA(act, (observable, data) -> {
            try {
                Intent intent = IntentFactory.createQRCodeScanIntent(act);

                // 1016 is the request code the calling activity receives in its own
                // onActivityResult, where it should pass the scan text to processQRCodeScanResult.
                ActivityCompat.startActivityForResult(act, intent, 1016, null);
            } catch(Exception e) {
                Log.w(TAG, e);

                try {
                    WidgetUtils.showWithDialog(act, act.getString(R.string.general_error)
                            , act.getString(R.string.qrcode_scan_activity_not_surpport_camera));
                } catch(Exception e1) {
                    // A failure to show the dialog is itself only logged, so this helper never
                    // throws to its caller.
                    Log.w(TAG, e1);
                }
            }
        }, null);
    }

    /**
     * 扫描二维码界面被打开后返回的结果进一步处理的方法。
     *
     * @param rtn 扫描结果字符串
     */
    public static void processQRCodeScanResult(Activity act, String rtn) {
        // Null text, for example from a cancelled scan, shows the invalid-code toast.
        if (rtn != null) {
            try {
                // 二维码方案示例如下：
                // 加好友：52im_rainbowchat://add_user/uid
                // 加群：52im_rainbowchat://join_group/gid_groupname
                QRCodeScheme.QRCodeData qrcodeData = QRCodeScheme.parseCodeData(rtn);

                String scheme = qrcodeData.getScheme();
                String value = qrcodeData.getValue();

                // Content with no usable split fails here. For example, "abc" yields scheme "" and
                // value "abc", which shows the invalid-code toast.
                if(CommonUtils.isStringEmpty(scheme, true)
                    || CommonUtils.isStringEmpty(value, true))
                {
                    WidgetUtils.showToastLong(act, act.getString(R.string.qrcode_scan_activity_not_invalid_qrcode)
                            , WidgetUtils.ToastType.INFO);
                    return;
                }

                switch(scheme) {
                    // 用户二维码
                    case QRCodeScheme.QR_CODE_SCHEME_ADD_USER:
                        // value is the uid that follows the add-user prefix.
                        QueryFriendInfo.gotoWatchUserInfo(act, value, null);
                        break;
                    // 加群二维码
                    case QRCodeScheme.QR_CODE_PSCHEME_JOIN_GROUP:
                        // value is the whole "gid_groupName" text; it is not split here but handed
                        // to the intent factory.
                        Intent intent = IntentFactory.createJoinGroupIntent(act, value);
                        act.startActivity(intent);
                        break;
                    // 其它未知
                    default:
                        WidgetUtils.showToastLong(act, act.getString(R.string.qrcode_scan_activity_not_surpport_qrcontent)
                                , WidgetUtils.ToastType.INFO);
                        break;
                }
            } catch (Exception e) {
                // Any failure while dispatching is only logged; the user sees no toast.
                Log.w(TAG, e);
            }
        } else {
            WidgetUtils.showToastLong(act, act.getString(R.string.qrcode_scan_activity_not_invalid_qrcode)
                    , WidgetUtils.ToastType.INFO);
        }
    }
}
