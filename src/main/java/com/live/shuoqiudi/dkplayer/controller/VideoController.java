/*
 * Builds the match player's controls on DKPlayer's standard controller, plus an ad strip and a
 * centred tip that are laid over it as plain child views. addDefaultControlComponent clears the
 * old components, installs the prepare, title, complete, error, gesture and live bottom bar
 * components, then makes sure the ad views exist. setAdvText fills and places the strip, noShowAdv
 * keeps it hidden, and showFullSCancelAdvTip shows the contact line. The ad views are built once,
 * guarded by mAdvView, so these methods may be called in any order. A tap on "去广告" is passed to
 * the screen as an RxBus event string.
 */
package com.live.shuoqiudi.dkplayer.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.live.shuoqiudi.entity.NoAdvInfoResp;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.XQ;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;

/**
 * The match player's controller: DKPlayer's standard one with the live bottom bar (quality, danmaku switch) and the
 * stream's ad line, whose "去广告" asks the screen for the no-ad contact ("cancel_video_adv_tip_click", or the
 * full-screen form). A VIP's player shows no ad (noShowAdv).
 */
public class VideoController extends StandardVideoController {
    /**
     * Null until the first addAdvView; a non-null value is how later calls know the views already
     * exist.
     */
    private LinearLayout mAdvView;
    private TextView mAdvText;
    private TextView mFullSCancelAdvTip;
    /**
     * Set by noShowAdv and never cleared in this class; once it is true, setAdvText keeps the
     * strip hidden whatever data arrives.
     */
    private boolean mNoAdv;
    /**
     * Opened with ACTION_VIEW when the ad text is tapped; a null or empty value makes the tap do
     * nothing.
     */
    private String mDownloadUrl;

    public VideoController(Context context) {
        super(context);
    }

    public void addDefaultControlComponent(String title, boolean isLive, String definitionName,
                                           VideoLiveBottomControlView.changeDefinitionLisen definitionLisen,
                                           VideoLiveBottomControlView.switchDanmakuLisen danmakuLisen) {
        // Removes the previous set first, so calling this again, for example with a new title or
        // quality name, does not stack a second set of components.
        removeAllControlComponent();
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        TitleView titleView = new TitleView(getContext());
        titleView.setTitle(title);
        // The danmaku switch starts from the saved "IS_OPEN_DANMAKU" preference, and is on if
        // nothing was ever saved.
        boolean danmakuOn = SharedPreferencesUtil.getBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", true);
        addControlComponent(new CompleteView(getContext()), new ErrorView(getContext()), prepareView, titleView,
                new VideoLiveBottomControlView(getContext(), definitionName, danmakuOn, definitionLisen, danmakuLisen),
                new GestureView(getContext()));
        // Position changes are allowed only for non-live streams, because a live stream has no
        // fixed position to move to.
        setCanChangePosition(!isLive);
        // Builds the ad views on the first call; on later calls it returns at once.
        addAdvView();
    }

    private void addAdvView() {
        // This guard makes the method idempotent, since setAdvText, showFullSCancelAdvTip and
        // addDefaultControlComponent all call it.
        if (mAdvView != null) return;
        mAdvView = new LinearLayout(getContext());
        // Black at alpha 0x99, so the picture still shows through behind the text.
        mAdvView.setBackgroundColor(0x99000000);
        // Stays hidden until setAdvText decides whether it is shown.
        mAdvView.setVisibility(GONE);
        mAdvText = new TextView(getContext());
        mAdvText.setTextColor(Color.WHITE);
        mAdvText.setPadding(16, 8, 16, 8);
        mAdvText.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mDownloadUrl)) {
                // NEW_TASK lets the start work even when the view's context is not an Activity.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        mAdvView.addView(mAdvText);
        TextView cancel = new TextView(getContext());
        cancel.setText("去广告");
        cancel.setTextColor(Color.YELLOW);
        cancel.setPadding(16, 8, 16, 8);
        // The event string depends on whether the player is in full screen; with no wrapper
        // attached it falls back to "cancel_video_adv_tip_click".
        cancel.setOnClickListener(v -> RxBus.get().post(mControlWrapper != null && mControlWrapper.isFullScreen() ? "full_s_cancel_video_adv_tip_click" : "cancel_video_adv_tip_click"));
        mAdvView.addView(cancel);
        // -2 is WRAP_CONTENT. The strip starts in the top-end corner, and setAdvText may move it.
        addView(mAdvView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        mFullSCancelAdvTip = new TextView(getContext());
        mFullSCancelAdvTip.setTextColor(Color.WHITE);
        mFullSCancelAdvTip.setBackgroundColor(0xCC000000);
        mFullSCancelAdvTip.setPadding(24, 16, 24, 16);
        mFullSCancelAdvTip.setVisibility(GONE);
        // Tapping the tip dismisses it; it reappears only on the next showFullSCancelAdvTip.
        mFullSCancelAdvTip.setOnClickListener(v -> v.setVisibility(GONE));
        addView(mFullSCancelAdvTip, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    /** The stream's ad: its lines, the QR code's url, where it stands (pos) and the app it offers. */
    public void setAdvText(String head, String foot, String erweimaUrl, int pos, String downloadUrl) {
        // Builds the views if needed, so this works even before addDefaultControlComponent has
        // run.
        addAdvView();
        mDownloadUrl = downloadUrl;
        // head "A" with foot "B" gives "A B"; with an empty foot only "A" is shown.
        mAdvText.setText(TextUtils.isEmpty(foot) ? head : head + " " + foot);
        ((FrameLayout.LayoutParams) mAdvView.getLayoutParams()).gravity = pos == 1 ? Gravity.BOTTOM | Gravity.START : Gravity.TOP | Gravity.END;
        // noShowAdv takes precedence: new ad data never shows the strip once the flag is set.
        mAdvView.setVisibility(mNoAdv ? GONE : VISIBLE);
    }

    public void noShowAdv() {
        mNoAdv = true;
        // If the views are not built yet, only the flag is set; setAdvText honours it later.
        if (mAdvView != null) mAdvView.setVisibility(GONE);
    }

    public void showFullSCancelAdvTip(NoAdvInfoResp info) {
        addAdvView();
        // The line combines info.adminName and info.adminId with fixed text.
        mFullSCancelAdvTip.setText("联系群管充值买球去广告，群管：" + info.adminName + "（id " + info.adminId + "）");
        mFullSCancelAdvTip.setVisibility(VISIBLE);
    }
}
