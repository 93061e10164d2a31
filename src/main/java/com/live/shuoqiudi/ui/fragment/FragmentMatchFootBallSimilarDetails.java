/*
 * Opens as a dialog through show, which packs the match list into the arguments. onCreateView
 * reads the list back and builds a scrolling column of text rows: a title first, then either a
 * message when there are no matches or one row per match. Tapping a row closes the dialog before
 * opening that match.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.live.shuoqiudi.entity.LikeMatch;
import com.live.shuoqiudi.ui.activity.ActivitySimilarVideo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Dialog of all the matches like the shown one: teams, score and time; a tap opens that match's detail screen. */
public class FragmentMatchFootBallSimilarDetails extends DialogFragment {

    public static void show(FragmentManager fragmentManager, List<LikeMatch> list) {
        FragmentMatchFootBallSimilarDetails fragment = new FragmentMatchFootBallSimilarDetails();
        Bundle bundle = new Bundle();
        // Copied into an ArrayList so it can be stored as Serializable; a null list becomes an
        // empty one.
        bundle.putSerializable("list", new ArrayList<>(list == null ? new ArrayList<>() : list));
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "FragmentMatchFootBallSimilarDetails");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(24, 24, 24, 24);
        scrollView.addView(list);
        TextView title = new TextView(getContext());
        title.setText("同类型比赛");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, 16);
        list.addView(title);
        @SuppressWarnings("unchecked")
        List<LikeMatch> matches = (List<LikeMatch>) (Serializable) getArguments().getSerializable("list");
        // With no matches the message is added and the loop below adds nothing.
        if (matches.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText("没有同类型比赛");
            list.addView(empty);
        }
        for (LikeMatch match : matches) {
            TextView row = new TextView(getContext());
            // Each row has two lines: the home team, score and away team, then the match time.
            row.setText(match.hteam_name + "  " + match.score + "  " + match.ateam_name + "\n" + match.matchtime);
            row.setPadding(0, 16, 0, 16);
            row.setOnClickListener(v -> {
                // The dialog is closed before the match screen is launched.
                dismiss();
                ActivitySimilarVideo.launch(match.type, match.id, null, "");
            });
            list.addView(row);
        }
        return scrollView;
    }
}
