/*
 * Friend search module. doSearchImpl scans the current roster from the friends list provider and
 * keeps entries whose nickname, or nickname with remark, contains the keyword, ignoring case. Rows
 * use FriendViewHolder. A click opens the one-to-one chat, and "more" starts SearchFriendsActivity
 * with all results and the keyboard hidden. The showAllResult argument is not read here, so every
 * match is returned.
 */
package com.alrerix.yyim.logic.search.content;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.logic.alarm.AlarmsFragment;
import com.alrerix.yyim.logic.search.AbstractSearchActivity;
import com.alrerix.yyim.logic.search.SearchFriendsActivity;
import com.alrerix.yyim.logic.search.viewholder.FriendViewHolder;
import com.alrerix.yyim.manager.YYIMManager;

import java.util.ArrayList;
import java.util.List;

public class FriendsContent extends SearchableContent<RosterElementEntity2, FriendViewHolder> {
    
    public static final String CATLOG = "好友";

    @Override
    public FriendViewHolder onCreateViewHolder(Fragment fragment, ViewGroup parent, int viewType) {
        // The row layout comes from getViewType, and attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(getViewType(), parent, false);
        return new FriendViewHolder(fragment, view);
    }

    @Override
    public void onBind(Fragment fragment, FriendViewHolder viewHolder, RosterElementEntity2 dataObj, boolean isLastFakeData) {
        // currentKeyword is the one stored by the last SearchableContent.doSearch call.
        viewHolder.onBind(currentKeyword, dataObj, isLastFakeData);
    }

    @Override
    public void doClickImpl(Fragment fragment, FriendViewHolder viewHolder, View view, RosterElementEntity2 dataObj) {
        // The chat opens with the friend's uid and remark-aware nickname, and the callback text is
        // null.
        AlarmsFragment.gotoChattingActivity(fragment.getActivity(),
                dataObj.getUser_uid(), dataObj.getNickNameWithRemark(), null);
    }

    @Override
    public void doClickMoreImpl(Fragment fragment, View view) {
        Intent intent = new Intent(fragment.getActivity(), SearchFriendsActivity.class);
        // The new screen gets the current keyword, show-all on and autofocus off, so it searches
        // right away, shows the full list and keeps the keyboard down.
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_KEYWORD, currentKeyword);
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_SHOWALLRESULT, true);
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_AUTOFOCUSSEARCHINPUTVIEW, false);
        fragment.startActivity(intent);
    }

    @Override
    public List<RosterElementEntity2> doSearchImpl(String currentKeyword, boolean showAllResult) {
        List<RosterElementEntity2> data = new ArrayList<>();
        // A null keyword returns an empty list without touching the roster.
        if(currentKeyword != null) {
            // The roster is fetched again on every search, so results follow the provider's
            // current data.
            ArrayListObservable<RosterElementEntity2> rosterdata = YYIMManager.getIMClientManager().getFriendsListProvider().getRosterData(null, false);
            // A missing roster or data list yields an empty result.
            if(rosterdata != null && rosterdata.getDataList() != null)
                for(RosterElementEntity2 item : rosterdata.getDataList()) {
                    // Null items and null names are skipped, and both sides are lowercased. For
                    // example, keyword "Li" matches nickname "Alice" because "alice" contains
                    // "li". An empty keyword would match every entry.
                    boolean nickNameMatched = (item!=null) && (item.getNickname() != null) && (item.getNickname().toLowerCase().contains(currentKeyword.toLowerCase()));
                    boolean nickNameWithRemarkMatched = (item!=null) && (item.getNickNameWithRemark() != null) && (item.getNickNameWithRemark().toLowerCase().contains(currentKeyword.toLowerCase()));
                    // An entry that matches on both names is still added once.
                    if(nickNameMatched || nickNameWithRemarkMatched) {
                        data.add(item);
                    }
                }
        }
        
        return data;
    }

    @Override
    public int getViewType() {
        return com.alrerix.yyim.R.layout.search_result_item_friend;
    }

    @Override
    public String getCategory() {
        return CATLOG;
    }
}
