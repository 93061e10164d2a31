/*
 * Bottom-anchored dialog that lists the match event labels, such as goal, penalty, own goal,
 * assist, cards and substitution, without dimming the screen behind it. show creates and displays
 * it, onActivityCreated fills the texts and wires the close button, and onStart reshapes the
 * window once the dialog exists.
 */
package com.live.shuoqiudi.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.utils.FanYiUtils;

public class FragmentMatchFootballRules extends DialogFragment {

    /**
     * Creates a new instance on every call and shows it under the tag
     * "FragmentMatchFootballRules".
     */
    public static void show(FragmentManager fragmentManager){
        FragmentMatchFootballRules rankings = new FragmentMatchFootballRules();
        rankings.show(fragmentManager, "FragmentMatchFootballRules");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_football_live_explain, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inflated layout is reachable through getView. The close
        // button dismisses the dialog, and each label is set from FanYiUtils.getValue with a key
        // and a Chinese default.
        if (getView() != null){
            View view = getView();
            view.findViewById(R.id.ib_hide).setOnClickListener(v -> dismiss());
//            通用词术
            ((TextView) view.findViewById(R.id.tv_in_ball)).setText(FanYiUtils.getValue("match_getGoal","进球"));
            ((TextView) view.findViewById(R.id.tv_pk_ball)).setText(FanYiUtils.getValue("match_penaltyKick","点球"));
            ((TextView) view.findViewById(R.id.tv_pk_ball_no)).setText(FanYiUtils.getValue("match_penaltyMissd","点球未进"));
            ((TextView) view.findViewById(R.id.tv_wlq)).setText(FanYiUtils.getValue("match_ownGoal","乌龙球"));
            ((TextView) view.findViewById(R.id.tv_zg)).setText(FanYiUtils.getValue("match_assists","助攻"));
            ((TextView) view.findViewById(R.id.tv_jq)).setText(FanYiUtils.getValue("match_corner","角球"));
            ((TextView) view.findViewById(R.id.tv_hp)).setText(FanYiUtils.getValue("match_yellowCard","黄牌"));
            ((TextView) view.findViewById(R.id.tv_rp)).setText(FanYiUtils.getValue("match_redCard","红牌"));
            ((TextView) view.findViewById(R.id.tv_hr)).setText(FanYiUtils.getValue("match_replacement","换人"));
            ((TextView) view.findViewById(R.id.tv_hh_r)).setText(FanYiUtils.getValue("match_tyaor","两黄一红"));
        }
    }

    /**
     * getDialog is null when the fragment is not shown as a dialog, and the window exists only
     * once the dialog does, hence the two early returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // A transparent background and zero decor padding let the layout reach the screen edges,
        // and dimAmount 0 leaves the content behind undimmed. A MATCH_PARENT width with a
        // WRAP_CONTENT height then gives a full-width sheet pinned to the bottom.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        params.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
