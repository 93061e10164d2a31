/*
 * Searches the messages of one conversation. The MsgSummarySearchResult given at construction
 * supplies the chat type and data id for ChatHistoryTable.searchMessagesDetail, and the database
 * is opened and closed around each search. Rows use MsgDetailViewHolder. A click opens that
 * conversation through MsgSummaryContent.toChattingPage with the message's fp as callback text.
 * There is no "more" step.
 */
package com.alrerix.yyim.logic.search.content;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.logic.search.model.MsgDetailSearchResult;
import com.alrerix.yyim.logic.search.model.MsgSummarySearchResult;
import com.alrerix.yyim.logic.search.viewholder.MsgDetailViewHolder;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.sqlite.ChatHistoryTable;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailContent extends SearchableContent<MsgDetailSearchResult, MsgDetailViewHolder> {
    
    private static final String TAG = MsgDetailContent.class.getSimpleName();
    
    public static final String CATLOG = "聊天记录";
    /**
     * Every search and click dereferences this value. A null value makes doSearchImpl throw inside
     * its try block, so it logs and returns an empty list.
     */
    private MsgSummarySearchResult msgSummarySearchResult = null;

    public MsgDetailContent(MsgSummarySearchResult msgSummarySearchResult) {
        this.msgSummarySearchResult = msgSummarySearchResult;
    }
    
    @Override
    public MsgDetailViewHolder onCreateViewHolder(Fragment fragment, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(getViewType(), parent, false);
        return new MsgDetailViewHolder(fragment, view);
    }

    @Override
    public void onBind(Fragment fragment, MsgDetailViewHolder viewHolder, MsgDetailSearchResult dataObj, boolean isLastFakeData) {
        // currentKeyword is the keyword of the last doSearch call.
        viewHolder.onBind(currentKeyword, dataObj, isLastFakeData);
    }

    @Override
    public void doClickImpl(Fragment fragment, MsgDetailViewHolder viewHolder, View view, MsgDetailSearchResult dataObj) {
        // The summary gives the conversation, and the clicked row's fp is passed as the callback
        // text.
        MsgSummaryContent.toChattingPage(fragment.getActivity(), this.msgSummarySearchResult, dataObj.getFp());
    }

    @Override
    public void doClickMoreImpl(Fragment fragment, View view) {
        // doClickMoreImpl这个语义由于就本界面本身就是查询详情了，没有进一步的view来查看了，所以为空；
    }

    @Override
    public List<MsgDetailSearchResult> doSearchImpl(String currentKeyword, boolean showAllResult) {
        // This starts as an empty list, so an exception before the query assigns it still returns
        // empty rather than null.
        List<MsgDetailSearchResult> data = new ArrayList<>();
        
        // The variable is declared outside the try so the finally block can close whatever was
        // opened.
        ChatHistoryTable chatHistoryDB = null;
        try
        {
            chatHistoryDB = ChatHistoryTable.getInstance(YYIMManager.contextSDK);
            chatHistoryDB.open();
            data = chatHistoryDB.searchMessagesDetail(this.msgSummarySearchResult.getChatType(), this.msgSummarySearchResult.getDataId(), currentKeyword);
        }
        catch (Exception w)
        {
            // Any failure in getting, opening or querying the table is logged, and the empty list
            // is returned.
            Log.w(TAG, w);
        }
        finally
        {
            // close is attempted only if getInstance returned a table, and a failure while closing
            // is swallowed so it cannot replace the result.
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
        return com.alrerix.yyim.R.layout.search_result_item_message_detail;
    }

    @Override
    public String getCategory() {
        return CATLOG;
    }
}
