/*
 * Group search module. doSearchImpl scans the provider's current group list and keeps groups whose
 * name contains the keyword, ignoring case, each wrapped in a GroupSearchResult. Rows use
 * GroupViewHolder. A click opens the group chat with that group's info, and "more" starts
 * SearchGroupsActivity with all results and the keyboard hidden. The showAllResult argument is not
 * read, so every match is returned.
 */
package com.alrerix.yyim.logic.search.content;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.logic.alarm.AlarmsFragment;
import com.alrerix.yyim.logic.search.AbstractSearchActivity;
import com.alrerix.yyim.logic.search.SearchGroupsActivity;
import com.alrerix.yyim.logic.search.model.GroupSearchResult;
import com.alrerix.yyim.logic.search.viewholder.GroupViewHolder;
import com.alrerix.yyim.manager.YYIMManager;

import java.util.ArrayList;
import java.util.List;

public class GroupsContent extends SearchableContent<GroupSearchResult, GroupViewHolder> {

    public static final String CATLOG = "群组";

    @Override
    public GroupViewHolder onCreateViewHolder(Fragment fragment, ViewGroup parent, int viewType) {
        // The row layout comes from getViewType, and attachToRoot is false so the RecyclerView can
        // attach the row.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(getViewType(), parent, false);
        return new GroupViewHolder(fragment, view);
    }

    @Override
    public void onBind(Fragment fragment, GroupViewHolder viewHolder, GroupSearchResult dataObj, boolean isLastFakeData) {
        // currentKeyword was stored by the most recent doSearch call on this module.
        viewHolder.onBind(currentKeyword, dataObj, isLastFakeData);
    }

    @Override
    public void doClickImpl(Fragment fragment, GroupViewHolder viewHolder, View view, GroupSearchResult dataObj) {
        // The group info of the clicked result supplies both the group id and the entity handed to
        // the chat screen.
        GroupEntity gi = dataObj.getGroupInfo();
        AlarmsFragment.gotoGroupChattingActivity(fragment.getActivity(),
                gi.getG_id(), gi, null);
    }

    @Override
    public void doClickMoreImpl(Fragment fragment, View view) {
        Intent intent = new Intent(fragment.getActivity(), SearchGroupsActivity.class);
        // The new screen gets the current keyword, show-all on and autofocus off, so it searches
        // at once with the keyboard hidden.
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_KEYWORD, currentKeyword);
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_SHOWALLRESULT, true);
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_AUTOFOCUSSEARCHINPUTVIEW, false);
        fragment.startActivity(intent);
    }

    @Override
    public List<GroupSearchResult> doSearchImpl(String currentKeyword, boolean showAllResult) {
        List<GroupSearchResult> data = new ArrayList<>();
        // A null keyword returns an empty list without reading the group list.
        if(currentKeyword != null) {
            ArrayListObservable<GroupEntity2> groupsdata = YYIMManager.getIMClientManager().getGroupsProvider().getGroupsListData(null, false);
            // A missing list object or missing data list gives an empty result.
            if(groupsdata != null && groupsdata.getDataList() != null)
                for(GroupEntity2 item : groupsdata.getDataList()) {
                    // Null groups and groups without a name are skipped. Keyword "Team" matches
                    // name "dev team" because both sides are lowercased before contains.
                    if((item!=null) && (item.getG_name() != null) && (item.getG_name().toLowerCase().contains(currentKeyword.toLowerCase()))) {
                        data.add(new GroupSearchResult(item, 0));
                    }
                }
        }
        return data;
    }

    @Override
    public int getViewType() {
        return com.alrerix.yyim.R.layout.search_result_item_group;
    }

    @Override
    public String getCategory() {
        return CATLOG;
    }
    
}
