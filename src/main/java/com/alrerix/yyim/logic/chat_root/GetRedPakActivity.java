/*
 * Shows a red packet and claims it for the logged-in user. The packet's metadata comes from the
 * "redPakData" extra, and the sender's name and description are filled into both the closed and
 * the opened panels. A tap on the open button needs local user info; it then spins the button and
 * posts a claim whose JSON retCode picks the outcome. Code 0 stores claim markers in preferences,
 * shows the amount and swaps to the opened panel. Any other code shows errorMsg, opens the detail
 * web page and closes, with 1001 and 1003 first storing their own markers.
 */
package com.alrerix.yyim.logic.chat_root;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.Rotate3dAnimation;
import com.alrerix.yyim.logic.chat_root.model.RedPakMeta;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：获取红包
 */
public class GetRedPakActivity extends AppCompatActivity {
    private ImageView ivAvatar, ivOpenRedPak;
    private TextView tvWhoRedPak,tvRedPakDesc, tvWhoRedPak2,tvRedPakDesc2, tvRedPakMoney;
    /**
     * Packet metadata read once in onCreate; its walletId is used in every request, preference key
     * and detail link.
     */
    private RedPakMeta curRedPakMeta;
    private LinearLayout llOpenRedPak1, llOpenRedPak2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_red_pak);
        llOpenRedPak1 = findViewById(R.id.ll_red_pak_bg);
        llOpenRedPak2 = findViewById(R.id.ll_opened_red_pak_bg);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvWhoRedPak = findViewById(R.id.tv_who_red_pak);
        tvWhoRedPak2 = findViewById(R.id.tv_who_red_pak2);
        tvRedPakDesc = findViewById(R.id.tv_red_pak_desc);
        tvRedPakDesc2 = findViewById(R.id.tv_red_pak_desc2);
        ivOpenRedPak = findViewById(R.id.iv_open_red_pak);
        tvRedPakMoney = findViewById(R.id.tv_red_pak_money);
        curRedPakMeta = (RedPakMeta) getIntent().getSerializableExtra("redPakData");
        // An exception while filling the labels is swallowed, so the views keep their layout text.
        try {
            tvWhoRedPak.setText(curRedPakMeta.getNickname()+"的红包");
            tvWhoRedPak2.setText(curRedPakMeta.getNickname()+"的红包");
            tvRedPakDesc.setText(curRedPakMeta.getDescription());
            tvRedPakDesc2.setText(curRedPakMeta.getDescription());
        } catch (Exception e) {
        }

        loadAvatar();
        findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        findViewById(R.id.tv_look_red_pak_detail).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookRedPakDetail();

                    }
                }
        );
        ivOpenRedPak.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When local user info cannot be read, the tap does nothing: no animation
                        // and no request.
                        RosterElementEntity2 rosterElementEntity2=lu();
                        if(rosterElementEntity2!=null){
                            // The pivot is the button's centre, read at tap time when the view has
                            // been measured.
                            final float centerX = ivOpenRedPak.getWidth() / 2.0f;
                            final float centerY = ivOpenRedPak.getHeight() / 2.0f;
                            final Rotate3dAnimation rotation = new Rotate3dAnimation( centerX, centerY);
                            // A repeat count of -1 is Animation.INFINITE, so the button keeps
                            // spinning while the claim request runs.
                            rotation.setRepeatCount(-1);
                            ivOpenRedPak.startAnimation(rotation);
                            // Each tap starts a new claim task carrying the local user's uid.
                            new GetRedPakAsyncTask(rosterElementEntity2.getUser_uid()).execute();
                        }
                    }
                }
        );

    }

    /**
     * A bitmap cached by YYIMManager is shown at once and then reloaded through Glide with a
     * centre crop and 24dp rounded corners. Otherwise the shared loader fetches it by user id and
     * head URL, using the round default avatar as a placeholder.
     */
    private void loadAvatar() {
        Bitmap bitmap = YYIMManager.getBitmap(curRedPakMeta.getUserId());
        if (bitmap != null) {
            ivAvatar.setImageBitmap(bitmap);
            RequestOptions options = new RequestOptions()
                    .optionalTransform(new MultiTransformation(new CenterCrop(),
                            new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, 24))));
            Glide.with(YYIMManager.contextSDK).asBitmap().load(bitmap)
                    .apply(options)
                    .into(ivAvatar);
        } else {
            ImageCacheLoader.loadAvatarImgWithGlideNew(GetRedPakActivity.this, curRedPakMeta.getUserId(),
                    curRedPakMeta.getHeadUrl(), ivAvatar,
                    24, R.drawable.default_avatar_yuan, true, false, curRedPakMeta.getNickname());
        }
    }

    protected class GetRedPakAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        private String user_uid;

        public GetRedPakAsyncTask(String user_uid) {
            super(GetRedPakActivity.this, "红包领取中...");
            this.user_uid = user_uid;
        }

        @Override
        protected DataFromServer doInBackground(Object... arg0) {
            // The claim names the packet by wallet id, name, group id and fingerprint, plus the
            // claiming user's uid.
            return HttpRestHelper.getRedPakInfoToServer(curRedPakMeta.getWalletId(), user_uid,
                    curRedPakMeta.getName(), curRedPakMeta.getGid(), curRedPakMeta.getFingerprint());
        }

        @Override
        protected void onPostExecuteImpl(Object dataFromServer) {
            // A null response changes nothing and the screen stays on the closed panel.
            if (dataFromServer != null) {
               //retCode == 0 领取成功 1001 领取完了或者领完了 1003已领取过了
                try {
                    // Malformed JSON falls into the empty catch, leaving the screen as it was.
                    JSONObject jsonObject = new JSONObject((String) dataFromServer);
                    int retCode = jsonObject.optInt("retCode");
                    String errorMsg = jsonObject.optString("errorMsg");
                    if (retCode == 0) {
                        // Marks the packet as claimed, e.g. walletId "w1" is stored under
                        // "red_pak_get_w1", and sets the shared temp tag to "1".
                        PreferencesToolkits.set(YYIMManager.contextSDK, "red_pak_get_" + curRedPakMeta.getWalletId(),
                                curRedPakMeta.getWalletId());
                        PreferencesToolkits.set(YYIMManager.contextSDK, "red_pak_get_temp_tag","1");
                        // "data" holds a nested JSON string whose "amount" is shown as received,
                        // with no formatting.
                        String result = jsonObject.optString("data");
                        JSONObject jsonObject1 = new JSONObject(result);
                         String amount=jsonObject1.optString("amount");
                        tvRedPakMoney.setText(amount);
                        llOpenRedPak1.setVisibility(View.GONE);
                        llOpenRedPak2.setVisibility(View.VISIBLE);
                    } else {
                        // Stores a completion marker under "red_pak_complete_<walletId>" and posts
                        // that same string on the default EventBus, so subscribers can match by
                        // wallet id.
                        if (retCode == 1001) {
                            String walletId=curRedPakMeta.getWalletId();
                            PreferencesToolkits.set(YYIMManager.contextSDK, "red_pak_complete_" + walletId,
                                    walletId);
                            EventBus.getDefault().post("red_pak_complete_"+walletId);
                        } else if (retCode == 1003) {
                            // Already claimed: the same markers as a success are written, but no
                            // amount is shown.
                            PreferencesToolkits.set(YYIMManager.contextSDK, "red_pak_get_" + curRedPakMeta.getWalletId(),
                                    curRedPakMeta.getWalletId());
                            PreferencesToolkits.set(YYIMManager.contextSDK, "red_pak_get_temp_tag","1");
                        }
                        // Reached for every nonzero code, including ones not handled above: toast
                        // the server message, open the details, then close this screen.
                        Toast.makeText(GetRedPakActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                        lookRedPakDetail();
                        finish();
                    }
                } catch (JSONException e) {
                }
            }
        }
    }


    /**
     * Returns the local user, or null if reading it throws; null turns off both claiming and the
     * detail page.
     */
    protected RosterElementEntity2 lu() {
        try {
            return YYIMManager.getIMClientManager().getLocalUserInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the detail page only when the local user is known; otherwise the call does nothing.
     */
    private void lookRedPakDetail() {
        RosterElementEntity2 rosterElementEntity2=lu();
        if(rosterElementEntity2!=null){
            // The web page is chosen by walletId and the local uid, with a fixed pfont=40px
            // parameter and the title "红包详情".
            startActivity(IntentFactory.createCommonWebActivity2Intent(GetRedPakActivity.this,
                 "https://wallet.example/coupon//claimDetails.html?walletId=" + curRedPakMeta.getWalletId()+"&userId="+rosterElementEntity2.getUser_uid()+"&pfont=40px", "红包详情", true));
        }

    }
}
