/*
 * Chat-history summary module. doSearchImpl asks ChatHistoryTable for summaries matching the
 * keyword, limited to 4 unless show-all is set, opening and closing the database each time. A
 * click on a summary with one match jumps straight into the chat. Otherwise it opens
 * SearchMsgsDetailActivity, which searches that one conversation. toChattingPage is shared with
 * MsgDetailContent, and "more" starts SearchMsgSummaryActivity with all results.
 */
package com.alrerix.yyim.logic.search.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.logic.alarm.AlarmsFragment;
import com.alrerix.yyim.logic.search.AbstractSearchActivity;
import com.alrerix.yyim.logic.search.SearchMsgSummaryActivity;
import com.alrerix.yyim.logic.search.SearchMsgsDetailActivity;
import com.alrerix.yyim.logic.search.model.MsgSummarySearchResult;
import com.alrerix.yyim.logic.search.viewholder.MsgSummaryViewHolder;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.sqlite.ChatHistoryTable;

import java.util.ArrayList;
import java.util.List;

public class MsgSummaryContent extends SearchableContent<MsgSummarySearchResult, MsgSummaryViewHolder> {

    private static final String TAG = MsgSummaryContent.class.getSimpleName();

    public static final String CATLOG = "聊天记录";

    @Override
    public MsgSummaryViewHolder onCreateViewHolder(Fragment fragment, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(getViewType(), parent, false);
        // The row layout comes from getViewType and is not attached to parent, so the RecyclerView
        // can attach it.
        return new MsgSummaryViewHolder(fragment, view);
    }

    @Override
    public void onBind(Fragment fragment, MsgSummaryViewHolder viewHolder, MsgSummarySearchResult dataObj, boolean isLastFakeData) {
        viewHolder.onBind(currentKeyword, dataObj, isLastFakeData);
    }

    @Override
    public void doClickImpl(Fragment fragment, MsgSummaryViewHolder viewHolder, View view, MsgSummarySearchResult dataObj) {
        // A null summary makes the click do nothing.
        if(dataObj == null) return;

        // For example, a result count of 1 opens the chat at that message's fp, while a count of 5
        // opens the detail screen listing those 5 matches in the conversation.
        if(dataObj.getResultCount() == 1) {
            toChattingPage(fragment.getActivity(), dataObj, dataObj.getFp());
        }
        else {
            fragment.startActivity(createSearhMsgDetailIntent(fragment.getActivity(), currentKeyword, dataObj));
        }
    }

    @Override
    public void doClickMoreImpl(Fragment fragment, View view) {
        Intent intent = new Intent(fragment.getActivity(), SearchMsgSummaryActivity.class);
        // The new screen gets the current keyword, show-all on and autofocus off, so it searches
        // at once with no row limit and the keyboard hidden.
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_KEYWORD, currentKeyword);
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_SHOWALLRESULT, true);
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_AUTOFOCUSSEARCHINPUTVIEW, false);
        fragment.startActivity(intent);
    }

    @Override
    public List<MsgSummarySearchResult> doSearchImpl(String currentKeyword, boolean showAllResult) {
        // This starts empty, so any failure below returns an empty list rather than null.
        List<MsgSummarySearchResult> data = new ArrayList<>();

        ChatHistoryTable chatHistoryDB = null;
        try
        {
            // The table is obtained and opened for each search and closed in finally, so no open
            // handle is kept between searches.
            chatHistoryDB = ChatHistoryTable.getInstance(YYIMManager.contextSDK);
            chatHistoryDB.open();
            // 不显示全部结果时最多取4条，0表示不限
            data = chatHistoryDB.searchMessagesSummery(currentKeyword, showAllResult?0:4);
        }
        catch (Exception w)
        {
            // Errors from opening or querying are logged, and the empty list is returned.
            Log.w(TAG, w);
        }
        finally
        {
            // A table is closed only if getInstance returned one, and a failure while closing is
            // ignored so the result is still returned.
            if (chatHistoryDB != null)
            {
                try
                {
                    chatHistoryDB.close();
                }
                catch (Exception e)
                {
                }
            }
        }

        return data;
    }

    @Override
    public int getViewType() {
        return com.alrerix.yyim.R.layout.search_result_item_message_summary;
    }

    /**
     * Builds the intent for the per-conversation detail screen. The summary travels under
     * "msgSummarySS", which SearchMsgsDetailActivity reads back with getSerializableExtra.
     */
    public static Intent createSearhMsgDetailIntent(Context context, String keyword, MsgSummarySearchResult msr) {
        Intent intent = new Intent(context, SearchMsgsDetailActivity.class);
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_KEYWORD, keyword);
        // The detail screen always shows all results and starts with the keyboard hidden.
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_SHOWALLRESULT, true);
        intent.putExtra(AbstractSearchActivity.INTENT_KEY_AUTOFOCUSSEARCHINPUTVIEW, false);
        intent.putExtra("msgSummarySS", msr);
        return intent;
    }

    /**
     * 跳转到聊天界面。
     * 单聊时根据对方uid是否为好友，非好友时取访客昵称；群聊时跳转到群聊界面
     */
    public static void toChattingPage(Context context, MsgSummarySearchResult msr, String callbackText) {
        // Chat type 0 is handled as a one-to-one chat, and every other value goes to the group
        // chat branch, with dataId read as the peer uid or the group id.
        if(msr.getChatType() == 0) {
            String otherUid = msr.getDataId();

            // 是否为好友，非好友时取访客昵称
            boolean isFriend = YYIMManager.getIMClientManager().getFriendsListProvider()
                    .isUserInRoster2(otherUid);
            // A friend passes a null nickname, while a non-friend gets the guest nickname from
            // MsgSummaryViewHolder.tryGetGustNickname.
            String gustNickname = !isFriend ? MsgSummaryViewHolder.tryGetGustNickname(otherUid) : null;
            AlarmsFragment.gotoChattingActivity(context, otherUid, gustNickname, callbackText);
        }
        else {
            String groupId = msr.getDataId();
            // Only the group id and callback text are passed, and the group entity argument is
            // null.
            AlarmsFragment.gotoGroupChattingActivity(context, groupId, null, callbackText);
        }
    }

    @Override
    public String getCategory() {
        return CATLOG;
    }

}
