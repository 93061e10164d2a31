/*
 * Shows a dialog card for one lineup player. show() puts the match id, player id, side and photo
 * url into the fragment's arguments, and onCreateView builds the card in code. The photo is drawn
 * at once, and text rows are added when the player request answers. The response's data is read as
 * a loose map holding a name, shirt number, position, rating and an optional stats list, and a
 * last row opens the player's web page. The subscription is kept so it can be dropped when the
 * view goes away.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.utils.XQ;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * A lineup player's card: photo, name, number, position, rating and his figures in this match (match/detail/player),
 * and a link to his page.
 */
public class FragmentMatchLineupPlayer extends DialogFragment {
    private Disposable mDisposable;

    public static void show(FragmentManager fragmentManager, int matchId, int playerId, int side, String logo) {
        FragmentMatchLineupPlayer fragment = new FragmentMatchLineupPlayer();
        Bundle bundle = new Bundle();
        bundle.putInt("mid", matchId);
        bundle.putInt("playerId", playerId);
        bundle.putInt("side", side);
        bundle.putString("logo", logo);
        fragment.setArguments(bundle);
        fragment.show(fragmentManager, "FragmentMatchLineupPlayer");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        int playerId = args.getInt("playerId");
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(32, 32, 32, 32);
        ImageView avatar = new ImageView(getContext());
        XQ.loadImageCircle(getContext(), args.getString("logo"), avatar, R.mipmap.ic_match_lineup_player_default);
        card.addView(avatar, new LinearLayout.LayoutParams(120, 120));
        // The card is returned with only the photo, and rows are appended inside this callback as
        // the response arrives. A failed request adds a single notice row instead.
        mDisposable = ApiLoader.getFootBallLineupPlayer(1, args.getInt("mid"), playerId, args.getInt("side")).subscribe(resp -> {
            Map<?, ?> player = (Map<?, ?>) resp.data;
            add(card, player.get("name") + "  #" + text(player.get("shirt_number")));
            add(card, text(player.get("position")) + "  评分 " + text(player.get("rating")));
            // stats is optional: if it is missing, null or not a list, these rows are skipped.
            if (player.get("stats") instanceof List) {
                for (Object stat : (List<?>) player.get("stats")) {
                    Map<?, ?> s = (Map<?, ?>) stat;
                    add(card, s.get("name") + "：" + text(s.get("value")));
                }
            }
            TextView page = add(card, "球员资料");
            page.setOnClickListener(v -> WebViewActivity.launch(requireActivity(), "playerinfo/fooPlayer-info?id=" + playerId));
        }, e -> add(card, "暂无球员数据"));
        return card;
    }

    private static String text(Object value) {
        // A whole Double prints without its fraction, so 10.0 becomes "10" while 7.5 stays "7.5".
        // Null becomes "-".
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return String.valueOf(((Double) value).intValue());
        return value == null ? "-" : value.toString();
    }

    private TextView add(LinearLayout card, String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setPadding(0, 12, 0, 0);
        card.addView(tv);
        return tv;
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps the callback from adding rows to a card whose view is already gone.
        if (mDisposable != null) mDisposable.dispose();
        super.onDestroyView();
    }
}
