/*
 * Shows and edits the signed-in user's profile: nickname, gender, signature, custom caption,
 * password and avatar, plus badges counting profile photos and voice clips. The local user record
 * from YYIMManager is read once in initViews and drawn by refreshDatas. Each edit dialog sends its
 * change through DataAsyncTask, whose result handler writes accepted values back into that record
 * and redraws. The photo and voice screens are started for a result so that the counts they return
 * replace the badges. Shared-preference flags drive the "new" markers. The click listeners rely on
 * the views and userInfo that initViews assigns.
 */
package com.alrerix.yyim.logic.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.more.avatar.AvatarHelper;
import com.alrerix.yyim.logic.more.avatar.ProfileAvatarChangeWrapper;
import com.alrerix.yyim.logic.profile.ProfileHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.ToolKits;

import java.lang.reflect.Field;

public class UserActivity extends DataLoadableActivity {

    private final static String TAG = "UserActivity";
    /**
     * 标识“用户基本信息”修改操作
     */
    private final static int IS_CHANGE_BASE_INFO = 0;
    /**
     * 标识“账号密码”修改操作
     */
    private final static int IS_CHANGE_PASSWORD = 1;
    /**
     * 标识“个性签名”修改操作
     */
    private final static int IS_CHANGE_WHATSUP = 2;
    /**
     * 标识“自定义”修改操作
     */
    private final static int IS_CHANGE_OTHERCAPTION = 3;


    private TextView uidTextView;
    private TextView emailTextView;
    private TextView sexTextView;
    private TextView whatsupTextView;
    private TextView othercaptionTextView;
    private Button changePswBtn;
    private Button btnProfilePhoto;
    private Button btnProfileVoice;
    private TextView viewPhotosCount;
    private TextView viewPVoiceCount;

    private Button btnNickName;
    private Button btnQrcode;
    private Button btnSex;
    private Button btnWhatsup;
    private Button btnOthercaption;
    private TextView nameTextView;

    private ImageView viewAvatar = null;

    /**
     * Local user record taken from YYIMManager. It is the source for every displayed value, the
     * edit dialogs pre-fill from it, and successful saves in DataAsyncTask write into it.
     */
    private RosterElementEntity2 userInfo;

    /**
     * Preference keys for the "new" dots on the photo and voice rows. An absent key reads as true,
     * so a dot shows until the matching row is first tapped.
     */
    public static final String SHARED_PREFERENCES_KEY_MY$PROFILE_PHOTO_NEW = "__my_profile_photo_new__";
    public static final String SHARED_PREFERENCES_KEY_MY$PROFILE_VOICE_NEW = "__my_profile_voice_new__";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a photo result from a voice result.
     */
    public static final int RESULT_CODE_FOR_UPLOAD_PHOTOS = 1;
    public static final int RESULT_CODE_FOR_UPLOAD_PVOICES = 2;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.user_info_title_bar;
        setContentView(R.layout.user_info);
        nameTextView = (TextView) findViewById(R.id.user_info_name_text);
        uidTextView = (TextView) findViewById(R.id.user_info_uid_text);
        emailTextView = (TextView) findViewById(R.id.user_info_email_text);
        sexTextView = (TextView) findViewById(R.id.user_info_sex_text);
        changePswBtn = (Button) findViewById(R.id.user_info_update_psw_btn);
        whatsupTextView = (TextView) findViewById(R.id.user_info_update_whatsup_text);
        othercaptionTextView = (TextView) findViewById(R.id.user_info_update_othercaption_text);
        viewPhotosCount = (TextView) findViewById(R.id.user_info_photos_count);
        viewPVoiceCount = (TextView) findViewById(R.id.user_info_voices_count);


        viewAvatar=(ImageView)findViewById(R.id.main_more_settings_avatarView);
        btnNickName = (Button) findViewById(R.id.user_info_nick_nameBtn);
        btnQrcode = (Button) findViewById(R.id.user_info_other_qrcodeBtn);
        btnSex = (Button) findViewById(R.id.user_info_sexBtn);
        btnWhatsup = (Button) findViewById(R.id.user_info_what_s_up_btn);
        btnOthercaption = (Button) findViewById(R.id.user_info_other_captionBtn);
        btnProfilePhoto = (Button) findViewById(R.id.user_info_photosBtn);
        btnProfileVoice = (Button) findViewById(R.id.user_info_profilevoicesBtn);

        setTitle(R.string.user_info_title);
        // The base class's automatic load is turned off. This screen fills itself from the local
        // user record instead of through queryData.
        setLoadDataOnCreate(false);

        userInfo = YYIMManager.getIMClientManager().getLocalUserInfo();

        // The "new" dots and all text fields are drawn before any listener exists. refreshDatas
        // also starts the async count query.
        refreshNewFlags();
        refreshDatas();

        // Resets the shared static settings of ProfileAvatarChangeWrapper: an empty group id, with
        // uploading and avatar updating both enabled. This happens before the avatar is loaded, so
        // state left by another screen does not carry over.
        ProfileAvatarChangeWrapper.groupId = "";
        ProfileAvatarChangeWrapper.isCanUpload = true;
        ProfileAvatarChangeWrapper.isCanUpdateAvatar = true;
        loadAvatar();

    }

    @Override
    protected void initListeners() {
        viewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the full image only when lu() yields a user. Otherwise
                // the tap does nothing.
                RosterElementEntity2 showUser=lu();
                if (showUser!=null)
                {
                    AvatarHelper.showAvatarImage(self(),showUser.getUser_uid(),showUser.getUserAvatarFileName(),null);
                }

            }
        });
        btnQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR screen is started only if the factory returns an intent, so a null intent
                // is silently ignored.
                Intent intent = IntentFactory.createQRCodeGenerateMyIntent(self());
                if (intent != null)
                    startActivity(intent);
            }
        });
        btnNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.user_info_update_user_nickname, (ViewGroup) findViewById(R.id.user_info_update_user_nickname_LL));
                final EditText nickNameEdiText = (EditText) view.findViewById(R.id.user_info_update_user_nicknameView);
                // Pre-fills the current nickname. With no local user the box starts empty.
                nickNameEdiText.setText(userInfo == null ? "" : userInfo.getNickname());
                new AlertDialog.Builder(UserActivity.this)
                        .setTitle($$(R.string.user_info_update_nick_name_title))
                        .setIcon(R.drawable.user_info_edit_icon_nick)
                        .setView(view)
                        .setPositiveButton($$(R.string.general_save),
                                (dialog, which) -> {
                                    // Emptiness is checked on the trimmed text and the
                                    // comparison on the trimmed text. The untrimmed text is what
                                    // gets sent.
                                    if (!CommonUtils.isStringEmpty(nickNameEdiText.getText().toString(), true)) {
                                        if(!userInfo.getNickname().equals(nickNameEdiText.getText().toString().trim())){//两次昵称不同时执行修改操作
                                            // The base-info call always carries the nickname, sex
                                            // and uid together. Here the current sex is resent
                                            // unchanged so that only the nickname differs.
                                            new DataAsyncTask().execute(IS_CHANGE_BASE_INFO, nickNameEdiText.getText().toString(), userInfo.getUser_sex(),
                                                    userInfo.getUser_uid());
                                        }
                                    } else {
                                        Toast.makeText(UserActivity.this, R.string.user_info_update_nick_name_validate, Toast.LENGTH_LONG).show();
                                    }
                                }
                        )
                        .setNegativeButton($$(R.string.general_cancel), null)
                        .show();
            }
        });

        btnWhatsup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.user_info_update_whatsup, (ViewGroup) findViewById(R.id.user_info_update_what_s_up_LL));
                final EditText whatsUpEditText = (EditText) view.findViewById(R.id.user_info_update_whatsupView);
                // Pre-fills the current signature. Saving happens only when the trimmed text
                // differs from it, so reopening and pressing save with no change sends nothing.
                whatsUpEditText.setText(userInfo == null ? "" : userInfo.getWhatsUp());
                new AlertDialog.Builder(UserActivity.this)
                        .setTitle($$(R.string.user_info_what_s_up))
                        .setView(view)
                        .setIcon(R.drawable.user_info_edit_icon_whatsup)
                        .setPositiveButton($$(R.string.general_save),
                                (dialog, which) -> {
                                    // A null current signature is compared as an empty one.
                                    if (userInfo != null) {
                                        if(!(userInfo.getWhatsUp() == null ? "" : userInfo.getWhatsUp()).equals(whatsUpEditText.getText().toString().trim())) {
                                            // As with the nickname, the untrimmed text is what is
                                            // sent and, after success, stored.
                                            new DataAsyncTask().execute(IS_CHANGE_WHATSUP, whatsUpEditText.getText().toString(), userInfo.getUser_uid());
                                        }

                                    }
                                }
                        )
                        .setNegativeButton($$(R.string.general_cancel), null)

                        .show();
            }
        });

        btnOthercaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.user_info_update_othercaption, (ViewGroup) findViewById(R.id.user_info_update_othercaption_LL));
                final EditText otherCaptionsEditText = (EditText) view.findViewById(R.id.user_info_update_othercaptionView);
                // Same flow as the signature dialog, applied to the custom caption (userDesc).
                otherCaptionsEditText.setText(userInfo == null ? "" : userInfo.getUserDesc());
                new AlertDialog.Builder(UserActivity.this)
                        .setTitle($$(R.string.user_info_other_caption))
                        .setIcon(R.drawable.user_info_edit_icon_othercaption)
                        .setView(view)
                        .setPositiveButton($$(R.string.general_save),//修改操作
                                (dialog, which) -> {
                                    // A null current caption is compared as an empty one.
                                    if (userInfo != null) {
                                        if(!(userInfo.getUserDesc() == null ? "" : userInfo.getUserDesc()).equals(otherCaptionsEditText.getText().toString().trim())) {
                                            new DataAsyncTask().execute(IS_CHANGE_OTHERCAPTION, otherCaptionsEditText.getText().toString(), userInfo.getUser_uid());
                                        }
                                    }
                                }
                        )
                        .setNegativeButton($$(R.string.general_cancel), null)
                        .show();
            }
        });

        btnSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.user_info_update_gender, (RadioGroup) findViewById(R.id.user_info_update_gender_radio_group));
                final RadioButton genderMaleRadioButton = (RadioButton) view.findViewById(R.id.user_info_update_gender_male);
                final RadioButton genderFemaleRadioButton = (RadioButton) view.findViewById(R.id.user_info_update_gender_female);
                // The male button is checked only for a local user who is male. A missing user or
                // a female user gets the female button.
                if (userInfo != null && userInfo.isMan()) {
                    genderMaleRadioButton.setChecked(true);
                } else {
                    genderFemaleRadioButton.setChecked(true);
                }
                new AlertDialog.Builder(UserActivity.this)
                        .setTitle($$(R.string.user_info_update_gender_title))
                        .setIcon(R.drawable.user_info_edit_icon_sex)
                        .setView(view)
                        .setPositiveButton($$(R.string.general_save),
                                (dialog, which) -> {
                                    if(!(userInfo.isMan() && genderMaleRadioButton.isChecked())) {
                                        new DataAsyncTask().execute(IS_CHANGE_BASE_INFO, userInfo.getNickname(), genderMaleRadioButton.isChecked() ? "1" : "0", userInfo.getUser_uid());
                                    }
                                }
                        )
                        .setNegativeButton($$(R.string.general_cancel), null)
                        .show();
            }
        });

        findViewById(R.id.fl_update_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getLayoutInflater().inflate(R.layout.user_info_update_user_psw, (ViewGroup) findViewById(R.id.user_info_update_user_psw_LL));
                final EditText oldPswEditText = (EditText) view.findViewById(R.id.user_info_update_user_psw_old_psw);
                final EditText newPswEditText = (EditText) view.findViewById(R.id.user_info_update_user_psw_new_psw);
                final EditText reneatPswEditText = (EditText) view.findViewById(R.id.user_info_update_user_psw_repeat_new_psw);
                // All three password boxes start empty every time the dialog opens. The dialog's
                // view is inflated fresh on each click.
                oldPswEditText.setText("");
                newPswEditText.setText("");
                reneatPswEditText.setText("");
                new AlertDialog.Builder(UserActivity.this)
                        .setTitle($$(R.string.user_info_update_psw_title))
                        .setIcon(R.drawable.user_info_edit_icon_changepsw)
                        .setView(view)
                        .setPositiveButton($$(R.string.general_save),
                                (dialog, which) -> {
                                    // On a failed check the dialog is kept open so the field
                                    // errors set by checkPasswordValide stay visible. On success
                                    // the request is sent and the dialog is allowed to close.
                                    if (checkPasswordValide(oldPswEditText, newPswEditText, reneatPswEditText)) {
                                        String newPswText = String.valueOf(newPswEditText.getText());
                                        String oldPswText = String.valueOf(oldPswEditText.getText());
                                        new DataAsyncTask().execute(IS_CHANGE_PASSWORD, oldPswText, newPswText, userInfo.getUser_uid());
                                        allowCloseDialog(dialog, true);
                                    } else {
                                        allowCloseDialog(dialog, false);
                                    }
                                }
                        )
                        .setNegativeButton($$(R.string.general_cancel),
                                (dialog, which) -> allowCloseDialog(dialog, true)
                        )
                        .show();
            }

        });

        btnProfilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    startActivityForResult(IntentFactory.createPhotosViewActivityIntent(UserActivity.this, userInfo.getUser_uid(), true), RESULT_CODE_FOR_UPLOAD_PHOTOS);
                }
                // The "new" flag is cleared even when there is no local user. The refresh then
                // hides the dot immediately, without waiting for the launched screen.
                PreferencesToolkits.set(UserActivity.this, SHARED_PREFERENCES_KEY_MY$PROFILE_PHOTO_NEW, false);
                refreshNewFlags();
            }
        });
        btnProfileVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo != null) {
                    startActivityForResult(IntentFactory.createPVoiceViewActivityIntent(UserActivity.this, userInfo.getUser_uid(), true), RESULT_CODE_FOR_UPLOAD_PVOICES);
                }
                PreferencesToolkits.set(UserActivity.this, SHARED_PREFERENCES_KEY_MY$PROFILE_VOICE_NEW, false);
                refreshNewFlags();
            }
        });

        super.initListeners();
    }

    /**
     * Shows each dot while its preference is true, with true as the default. After a row has been
     * tapped once, its key holds false and the dot stays gone.
     */
    private void refreshNewFlags() {
        View viewpPhotosNewFlag = findViewById(R.id.user_info_photos_viewNewFlag);
        View viewPVoiceNewFlag = findViewById(R.id.user_info_voices_viewNewFlag);

        if (PreferencesToolkits.is(UserActivity.this, SHARED_PREFERENCES_KEY_MY$PROFILE_PHOTO_NEW, true))
            viewpPhotosNewFlag.setVisibility(View.VISIBLE);
        else
            viewpPhotosNewFlag.setVisibility(View.GONE);

        if (PreferencesToolkits.is(UserActivity.this, SHARED_PREFERENCES_KEY_MY$PROFILE_VOICE_NEW, true))
            viewPVoiceNewFlag.setVisibility(View.VISIBLE);
        else
            viewPVoiceNewFlag.setVisibility(View.GONE);
    }

    /**
     * 页面数据显示处理
     */
    private void refreshDatas() {
        Log.e(TAG, "----> u="+userInfo);
        if (userInfo != null) {
            Log.e(TAG, "----> u is not null");
            nameTextView.setText(userInfo.getNickname());
            // The uid is shown with lastBit appended when lastBit is non-empty. For example, uid
            // "1001" with lastBit "a" shows "1001a", and with an empty lastBit shows "1001".
            uidTextView.setText(userInfo.getUser_uid() + (TextUtils.isEmpty(userInfo.getLastBit()) ? "" : userInfo.getLastBit()));
            emailTextView.setText(userInfo.getUser_mail());


            sexTextView.setText($$(userInfo.isMan() ? R.string.user_info_sex_male : R.string.user_info_sex_female));

            // A signature that is null or only whitespace is replaced by the hint text. The
            // caption below is handled the same way.
            if(!CommonUtils.isStringEmpty(userInfo.getWhatsUp(), true)) {
                whatsupTextView.setText(userInfo.getWhatsUp());
            } else {
                whatsupTextView.setText($$(R.string.user_info_what_s_up_enter_hint));
            }

            if(!CommonUtils.isStringEmpty(userInfo.getUserDesc(), true)) {

                othercaptionTextView.setText(userInfo.getUserDesc());
            } else {
                othercaptionTextView.setText($$( R.string.user_info_other_caption_hint));
            }

            Log.e(TAG, "----> u.getUserAvatarFileName=" + userInfo.getUserAvatarFileName() + ", isNull?" + (userInfo.getUserAvatarFileName() != null ? false : true));
            // When the avatar file name is empty, this branch only logs the user's sex and draws
            // nothing. The avatar itself is drawn by loadAvatar.
            if (CommonUtils.isStringEmpty(userInfo.getUserAvatarFileName())) {
                Log.e(TAG, "----> u.isMan?"+ userInfo.isMan());

            }

            // The count query needs a uid, which is why it is started only inside the non-null
            // check.
            loadPhotosAndVoicesCount();
        }
    }

    /**
     * A positive count is shown as text, for example 3 shows "3". Zero or a negative value hides
     * the badge entirely.
     */
    private void refreshPhotoCountShow(int factCount) {
        if (factCount > 0) {
            viewPhotosCount.setVisibility(View.VISIBLE);
            viewPhotosCount.setText(String.valueOf(factCount));
        } else
            viewPhotosCount.setVisibility(View.GONE);
    }

    private void refreshPVoiceCount(int factCount2) {
        if (factCount2 > 0) {
            viewPVoiceCount.setVisibility(View.VISIBLE);
            viewPVoiceCount.setText(String.valueOf(factCount2));
        } else
            viewPVoiceCount.setVisibility(View.GONE);
    }

    /**
     * Forces a fresh avatar. The stored file name gets "?=" plus the current milliseconds, so it
     * differs on every call. The uid is then appended to the "avatar_update"+uid preference, so
     * for uid "42" the stored value goes from "" to "42" to "4242" on later calls. Finally Glide
     * is cleared on the avatar view and the image is reloaded.
     */
    public void loadAvatar2(){
        if(userInfo != null) {
            RosterElementEntity2 entity = YYIMManager.getIMClientManager().getLocalUserInfo();
            entity.setUserAvatarFileName(userInfo.getUserAvatarFileName()+ "?=" + System.currentTimeMillis());
            YYIMManager.getIMClientManager().setLocalUserInfo(entity);
            String userId = PreferencesToolkits.get(this, "avatar_update" + userInfo.getUser_uid(), "");
            PreferencesToolkits.set(this, "avatar_update" + userInfo.getUser_uid(),  userId + userInfo.getUser_uid());
        }
        Glide.with(this).clear((View) findViewById(R.id.main_more_settings_avatarView));
        loadAvatar();
    }

    public void loadAvatar() {
        // Skipped when there is no local user, or once the activity is finishing, so no image load
        // is started for a closing screen.
        if(userInfo != null && !isFinishing()) {
            ImageCacheLoader.loadAvatarImgWithGlideNew( this, userInfo.getUser_uid(), userInfo.getHeadUrl(),
                    (ImageView) findViewById(R.id.main_more_settings_avatarView), 30, R.drawable.default_avatar_yuan, true, true, userInfo.getNickname());

        }
    }

    /**
     * 加载“照片”和“语音信息”的个数
     */
    private void loadPhotosAndVoicesCount() {
        // The anonymous subclass routes each count the task reports into its badge refresh. Photos
        // and voices are updated separately as each callback fires.
        ProfileHelper.QueryPhotosAndPVoiceCountAsyncTask thread = new ProfileHelper.QueryPhotosAndPVoiceCountAsyncTask(this, userInfo.getUser_uid()) {
            @Override
            protected void onPostExecute_findPhotoCount(int factCount) {
                refreshPhotoCountShow(factCount);
            }

            @Override
            protected void onPostExecute_findPVoiceCount(int factCount2) {
                refreshPVoiceCount(factCount2);
            }
        };
        thread.execute();
    }

    /**
     * Returns no data. With loading on create disabled, this screen's content comes from the local
     * user record and from DataAsyncTask rather than from this path.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object obj) {
    }

    /**
     * Runs one profile change off the UI thread, showing a "submitting" message, then applies the
     * result. params[0] is the action constant and the rest depends on it. Password takes the old
     * password, new password and uid. Base info takes the nickname, sex ("1" male, "0" female) and
     * uid. Signature and caption each take the text and uid.
     */
    protected class DataAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        private int sysActionConst = IS_CHANGE_BASE_INFO;
        private Object[] params = null;

        public DataAsyncTask() {
            super(UserActivity.this, UserActivity.this.$$(R.string.general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // The arguments are kept in a field so that onPostExecuteImpl can copy the submitted
            // values into userInfo after a success.
            this.params = params;
            sysActionConst = (Integer) params[0];

            if (sysActionConst == IS_CHANGE_PASSWORD) {
                return HttpRestHelper.submitUserPasswordModifiyToServer((String) params[1], (String) params[2], (String) params[3]);
            } else if (sysActionConst == IS_CHANGE_BASE_INFO) {
                return HttpRestHelper.submitUserBaseInfoModifiyToServer((String) params[1], (String) params[2], (String) params[3]);
            } else if (sysActionConst == IS_CHANGE_WHATSUP) {
                return HttpRestHelper.submitUserWhatsUpModifiyToServer((String) params[1], (String) params[2]);
            } else if (sysActionConst == IS_CHANGE_OTHERCAPTION) {
                return HttpRestHelper.submitUserOtherCaptionModifiyToServer((String) params[1], (String) params[2]);
            } else if (sysActionConst == IS_CHANGE_BASE_INFO) {
                DataFromServer dfs = new DataFromServer();
                dfs.setSuccess(false);
                return dfs;
            }
            // An action constant outside the four known ones gets a null result.
            return null;
        }

        @Override
        protected void onPostExecuteImpl(Object dfs) {
            // The result is read as a string flag, and only "1" counts as success. For a password
            // change, "2" selects the "old password wrong" message. Any other non-"1" value gives
            // the general error.
            final String returnFlag = (String) dfs;
            boolean isSucc = "1".equals(returnFlag);

            // The default message covers every action. The branches below only override it for the
            // password and base-info cases.
            int msgId = isSucc ? R.string.user_info_update_success : R.string.general_error;
            //---------------- run on UI thread.
            if (sysActionConst == IS_CHANGE_PASSWORD) {//如果是请求修改密码的
                if ("2".equals(returnFlag)) msgId = R.string.user_info_update_user_psw_old_psw_false;
            }
            else if (sysActionConst == IS_CHANGE_BASE_INFO) {// 如果是请求修改用户基本信息的。
                if (isSucc) {
                    // Both values are copied back even if only one changed, because the base-info
                    // call always sends the pair. refreshDatas then redraws the texts and restarts
                    // the count query.
                    userInfo.setNickname((String) params[1]);
                    userInfo.setUser_sex((String) params[2]);
                    refreshDatas();
                    msgId = R.string.user_info_update_success;//成功
                } else {
                    // A failed base-info change gets its own failure text. Failed signature and
                    // caption changes keep the general error chosen above.
                    msgId = R.string.user_info_update_failure;
                }
            } else if (sysActionConst == IS_CHANGE_WHATSUP) {// 如果是请求修改个性签名的。
                if (isSucc) {
                    userInfo.setWhatsUp((String) params[1]);
                    refreshDatas();
                }
            } else if (sysActionConst == IS_CHANGE_OTHERCAPTION) {// 如果是请求修改自定义说明的。
                if (isSucc) {
                    userInfo.setUserDesc((String) params[1]);
                    refreshDatas();
                }
            }

            ToolKits.showCommonTosat(UserActivity.this, isSucc, msgId, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure sets an error on its field and returns
     * false. The order is: old empty, new empty, repeat empty, new differs from repeat, new
     * shorter than 6 characters, new equals old. For example, new "abc12" with repeat "abc12"
     * passes the match test but fails on length 5. New "abc" with repeat "abd" reports the
     * mismatch on both fields before length is checked.
     */
    private boolean checkPasswordValide(TextView oldView, TextView newView, TextView repeatView) {
        String oldPwd = String.valueOf(oldView.getText());
        String newPwd = String.valueOf(newView.getText());
        String repeatPwd = String.valueOf(repeatView.getText());

        if (CommonUtils.isStringEmpty(oldPwd)) {
            oldView.setError($$(R.string.user_info_update_user_psw_invalid_hint1));
            return false;
        }

        if (CommonUtils.isStringEmpty(newPwd)) {
            newView.setError($$(R.string.user_info_update_user_psw_invalid_hint2));
            return false;
        }

        if (CommonUtils.isStringEmpty(repeatPwd)) {
            repeatView.setError($$(R.string.user_info_update_user_psw_invalid_hint3));
            return false;
        }

        if (!newPwd.equals(repeatPwd)) {
            newView.setError($$(R.string.user_info_update_user_psw_new_psw_not_equal));
            repeatView.setError($$(R.string.user_info_update_user_psw_new_psw_not_equal));
            return false;
        }

        if (newPwd.length() < 6) {
            newView.setError($$(R.string.user_info_update_user_psw_length));
            return false;
        }

        // 新旧密码不能相同！
        if (oldPwd.equals(newPwd)) {
            newView.setError($$(R.string.user_info_update_user_psw_old_equal_new));
            return false;
        }

        return true;
    }

    /**
     * Writes the private mShowing field declared in the dialog class's superclass. The existing
     * notes say this controls whether the dialog closes after a button click. Any reflection
     * failure is only logged, and the dialog keeps its normal behaviour.
     */
    private void allowCloseDialog(DialogInterface dialog, boolean allowClose) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

            // mShowing为私有字段，需先设为可访问
            field.setAccessible(true);
            // 通过修改mShowing变量控制点击按钮后对话框是否关闭
            field.set(dialog, allowClose);
        } catch (Exception e) {Log.w(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the photo or voice screens, and only with RESULT_OK, update the
        // badges. Cancelled returns leave the counts as they were.
        if ((requestCode == RESULT_CODE_FOR_UPLOAD_PHOTOS
                || requestCode == RESULT_CODE_FOR_UPLOAD_PVOICES)
        && resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                // A missing "__current_count_" extra reads as 0, which the refresh methods turn
                // into a hidden badge.
                int count = b.getInt("__current_count_");
                if(requestCode == RESULT_CODE_FOR_UPLOAD_PHOTOS) {
                    viewPhotosCount.setText(String.valueOf(count));
                    refreshPhotoCountShow(count);
                } else if(requestCode == RESULT_CODE_FOR_UPLOAD_PVOICES) {
                    viewPVoiceCount.setText(String.valueOf(count));
                    refreshPVoiceCount(count);
                }
            }
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit, including back, so a caller that started this screen for
        // a result always sees success.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
