/*
 * Search screen limited to chat-history summaries, opened from MsgSummaryContent's "more" action
 * with show-all set, so the row limit is lifted.
 */
package com.alrerix.yyim.logic.search;

import com.alrerix.yyim.logic.search.content.MsgSummaryContent;
import com.alrerix.yyim.logic.search.content.SearchableContent;

import java.util.Arrays;
import java.util.List;

public class SearchMsgSummaryActivity extends AbstractSearchActivity {

    ///////////////////////////////////////////////////
    ///
    /// 初始化 Begin
    ///
    ///////////////////////////////////////////////////

    @Override
    protected void setupSearchableContentsImpl(List<SearchableContent> searchables) {
        // This is the single module, so the hint reads "支持搜索聊天记录".
        searchables.addAll(Arrays.asList(
                new MsgSummaryContent()
        ));
    }

    ///////////////////////////////////////////////////
    ///
    /// 初始化 End
    ///
    ///////////////////////////////////////////////////

}
