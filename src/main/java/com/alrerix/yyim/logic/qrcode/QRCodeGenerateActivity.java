/*
 * Shows a card for adding a user or joining a group, chosen by the scheme read from the launching
 * intent, and draws a QR code built from that scheme and id. initDataFromIntent must fill
 * schemeFromIntent and idFromIntent before initViews, which fills the card's text and QR image via
 * refreshDatas and then loads avatars via loadAvatar. The title bar's more button opens a popup
 * that either saves the whole card to the gallery or opens the scanner. A scan returning OK with
 * request code 1016 is parsed and handed to QRCodeScanActivity.
 */
package com.alrerix.yyim.logic.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.zxing.CameraScan;
import com.king.zxing.util.CodeUtils;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.ChoiceItemPopWindow;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.qrcode.utils.QRCodeScheme;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;

public class QRCodeGenerateActivity extends ActivityRoot {

    private static final String TAG = QRCodeGenerateActivity.class.getSimpleName();

    private ViewGroup layoutContent = null;
    private ImageView viewAvatar = null;
    private ImageView viewAvatarLogo = null;
    private ImageView viewQrcode = null;
    private TextView viewQrBottomDesc = null;
    private View layoutQrLogo = null;
    private TextView nameTextView;
    private ImageView sexView;
    private TextView descView;

    private Button btnMore = null;
    private MorePopWindow menuWindow = null;

    private String schemeFromIntent = null;
    private String idFromIntent = null;

    @Override
    protected void initDataFromIntent() {
        // Index 0 holds the scheme and index 1 the id; a list with fewer than two entries throws
        // here.
        ArrayList<String> l = IntentFactory.parseQRCodeGenerateIntent(this.getIntent());
        this.schemeFromIntent = l.get(0);
        this.idFromIntent = l.get(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.qrcode_generate_activity_titleBar;
        this.setContentView(R.layout.qrcode_generate_activity);
        this.btnMore = this.getCustomeTitleBar().getRightGeneralButton(R.drawable.common_title_btn_more);

        this.layoutContent = (ViewGroup) this.findViewById(R.id.qrcode_generate_activity_contentLayout);
        this.nameTextView = (TextView) this.findViewById(R.id.qrcode_generate_activity_nickNameView);
        this.sexView = (ImageView) this.findViewById(R.id.qrcode_generate_activity_sexView);
        this.descView = (TextView) this.findViewById(R.id.qrcode_generate_activity_descView);
        this.viewAvatar = (ImageView) this.findViewById(R.id.qrcode_generate_activity_adavarIv);
        this.viewAvatarLogo = (ImageView) this.findViewById(R.id.qrcode_generate_activity_avartarLogoIv);
        this.viewQrcode = (ImageView) this.findViewById(R.id.qrcode_generate_activity_qrIv);
        this.viewQrBottomDesc = (TextView) this.findViewById(R.id.qrcode_generate_activity_qrBottomDescTv);
        this.layoutQrLogo = this.findViewById(R.id.qrcode_generate_activity_qrLogoLayout);

        // refreshDatas must run before loadAvatar, since the group branch of loadAvatar reads the
        // name that refreshDatas put into nameTextView.
        this.refreshDatas();

        //Glide 图片加载
        this.loadAvatar();
    }

    @Override
    protected void initListeners() {
        this.btnMore.setOnClickListener((view) -> {
            this.showMenuWindow();
        });
    }

    /**
     * Clears name, description and sex icon first so a missing user or group leaves the card blank
     * rather than stale; only the add-user and join-group schemes reach the QR step, and any other
     * scheme shows an error dialog that finishes the activity and returns early.
     */
    private void refreshDatas() {
        this.nameTextView.setText("");
        this.descView.setText("");
        this.sexView.setVisibility(View.GONE);
        this.layoutQrLogo.setVisibility(View.VISIBLE);
        if (QRCodeScheme.isAddUserQRCode(this.schemeFromIntent)) {
            // For the add-user scheme the card shows the user returned by lu(), not one looked up
            // by idFromIntent.
            RosterElementEntity2 user2 = this.lu();
            if (user2 != null) {
                this.nameTextView.setText(user2.getNickname());
                this.descView.setText(ToolKits.i18n(self(),
                        R.string.qrcode_generate_activity_user_id,
                        user2.getUser_uid()));

                int defaultSexResId2 = user2.isMan() ?
                        R.drawable.sns_friend_list_form_item_male_img : R.drawable.sns_friend_list_form_item_female_img;
                this.sexView.setVisibility(View.VISIBLE);
                this.sexView.setImageResource(defaultSexResId2);
            }

            this.setTitle(this.$$(R.string.qrcode_generate_activity_title1));
            this.viewQrBottomDesc.setText(this.$$(R.string.qrcode_generate_activity_generate_hint1));
        } else if (QRCodeScheme.isJoinGroupQRCode(this.schemeFromIntent)) {
            // The group comes from the groups provider; if it is not found, name and date stay
            // empty but the QR code is still generated.
            GroupEntity groupEntity = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(this.idFromIntent);
            if (groupEntity != null) {
                this.nameTextView.setText(groupEntity.getG_name());
                this.descView.setText(ToolKits.i18n(self(),
                        R.string.qrcode_generate_activity_group_create_since,
                        groupEntity.getCreate_time()));
            }
            // Group cards hide the QR logo layout, which holds viewAvatarLogo; user cards keep it
            // visible.
            this.layoutQrLogo.setVisibility(View.GONE);
            this.setTitle(this.$$(R.string.qrcode_generate_activity_title2));
            this.viewQrBottomDesc.setText(this.$$(R.string.qrcode_generate_activity_generate_hint2));
        } else {
            new AlertDialog.Builder(this).setTitle(
                    getResources().getString(R.string.general_error))
                    .setMessage("无效的" + "schemeFromIntent=" + this.schemeFromIntent)
                    .setPositiveButton(
                            getResources().getString(R.string.general_ok),
                            (dialog, whichButton) -> {
                                self().finish();
                            }).show();
            return;
        }

        // Join-group codes are built from the group id plus the uid of lu(), or an empty string
        // when lu() is null; every other scheme combines scheme and id directly.
        try {
            // generate initialization qrcode data.
            String qrStr = QRCodeScheme.isJoinGroupQRCode(this.schemeFromIntent) ?
                    QRCodeScheme.constructJoinGroupCodeStr(this.idFromIntent,
                            this.lu() != null ? this.lu().getUser_uid() : "") :
                    QRCodeScheme.constructCodeStr(this.schemeFromIntent, this.idFromIntent);

            // The bitmap is sized from 230dp converted to pixels; a null bitmap or any exception
            // leaves viewQrcode unchanged, and exceptions are only logged.
            Bitmap qrBitmap = CodeUtils.createQRCode(qrStr, WidgetUtils.dip2px(this, 230), null);
            if (qrBitmap != null)
                this.viewQrcode.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

    /**
     * For users the avatar goes into both the large image and the logo; groups load only the large
     * image, using the file name id + "_pic.jpg" and the name already shown; other schemes load
     * nothing.
     */
    public void loadAvatar() {
        if (QRCodeScheme.isAddUserQRCode(this.schemeFromIntent)) {
            RosterElementEntity2 user2 = this.lu();
            if (user2 != null) {
                ImageCacheLoader.loadAvatarImgWithGlideNew(this, user2.getUser_uid(), user2.getHeadUrl(), viewAvatar, 35, R.drawable.default_avatar_yuan, false, false, user2.getNickname());
                ImageCacheLoader.loadAvatarImgWithGlideNew(this, user2.getUser_uid(), user2.getHeadUrl(), viewAvatarLogo, 7, R.drawable.default_avatar_for_contact_40dp_21pxround, false, false, user2.getNickname());
            }
        } else if (QRCodeScheme.isJoinGroupQRCode(this.schemeFromIntent)) {
            ImageCacheLoader.loadAvatarImgWithGlide2(this, this.idFromIntent, this.idFromIntent + "_pic.jpg", this.viewAvatar, 30, R.drawable.default_avatar_yuan, true, true, this.nameTextView.getText().toString());
        }
    }

    /**
     * Builds a fresh popup on each call and keeps it in menuWindow so the shared click handler can
     * dismiss it before acting; the handler tells save from scan by view id.
     */
    public void showMenuWindow() {
        View.OnClickListener itemsOnClick = (View view) -> {
            this.menuWindow.dismiss();
            int id = view.getId();
            if (id == R.id.qrcode_generator_activity_popmenu_dialog_btn_save) {
                this.doSaveQrcode();
            } else if (id == R.id.qrcode_generator_activity_popmenu_dialog_btn_scan) {
                QRCodeScanActivity.gotoQrCodeScan(self());
            }
        };

        this.menuWindow = new MorePopWindow(this, itemsOnClick);
        this.menuWindow.showAtLocation((View) this.findViewById(R.id.qrcode_generate_activity_MainLL), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void doSaveQrcode() {
        // Renders layoutContent, the whole card and not only the QR image, into a bitmap; a null
        // bitmap and a failed gallery save each end in a warning toast.
        Bitmap bmp = WidgetUtils.generateBitmap(this.layoutContent);
        if (bmp != null) {
            boolean saveResult = ToolKits.saveBmp2Gallery(self(), bmp);
            if (saveResult)
                WidgetUtils.showToastLong(self(), $$(R.string.qrcode_generate_activity_qr_save_sucess), WidgetUtils.ToastType.OK);
            else
                WidgetUtils.showToastLong(self(), $$(R.string.qrcode_generate_activity_qr_save_fail), WidgetUtils.ToastType.WARN);
        } else {
            Log.w(TAG, "将2维码保存到相册时失败了，从view生成Bitmap对象失败，生成后的bmp=null!");
            WidgetUtils.showToastLong(self(), $$(R.string.qrcode_generate_activity_qr_generate_fail), WidgetUtils.ToastType.WARN);
        }
    }

    /**
     * Save and scan both use the inherited mItemsOnClick, so the two buttons are told apart by id
     * in showMenuWindow, while cancel gets its own listener from createCancelClickListener.
     */
    private class MorePopWindow extends ChoiceItemPopWindow {
        private Button btnSave;
        private Button btnScan;
        private Button btnCancel;

        public MorePopWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context, itemsOnClick, R.layout.qrcode_generate_activity_popmenu_dialog, R.id.qrcode_generator_activity_popmenu_dialog_pop_layout);
        }

        @Override
        protected void initContentViewComponents(View contentView) {
            this.btnSave = (Button) contentView.findViewById(R.id.qrcode_generator_activity_popmenu_dialog_btn_save);
            this.btnScan = (Button) contentView.findViewById(R.id.qrcode_generator_activity_popmenu_dialog_btn_scan);
            this.btnCancel = (Button) contentView.findViewById(R.id.qrcode_generator_activity_popmenu_dialog_btn_cancel);

            // 设置按钮监听  
            this.btnCancel.setOnClickListener(createCancelClickListener());
            this.btnSave.setOnClickListener(mItemsOnClick);
            this.btnScan.setOnClickListener(mItemsOnClick);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results that carry data are handled, and request codes other than 1016 are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    // 扫码界面返回的结果
                    case 1016:
                        // The parsed text is logged and then passed to processQRCodeScanResult
                        // together with this activity.
                        String result = CameraScan.parseScanResult(data);
                        Log.v(TAG, "2维码扫码结果：" + result);

                        QRCodeScanActivity.processQRCodeScanResult(this, result);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
