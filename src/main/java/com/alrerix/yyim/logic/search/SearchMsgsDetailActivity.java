/*
 * Searches messages inside one conversation. It reads the MsgSummarySearchResult that
 * MsgSummaryContent put in the intent and hands it to a MsgDetailContent, which uses its chat type
 * and id to query the history.
 */
package com.alrerix.yyim.logic.search;

import com.alrerix.yyim.logic.search.content.MsgDetailContent;
import com.alrerix.yyim.logic.search.content.SearchableContent;
import com.alrerix.yyim.logic.search.model.MsgSummarySearchResult;

import java.util.Arrays;
import java.util.List;

public class SearchMsgsDetailActivity extends AbstractSearchActivity {

    private MsgSummarySearchResult msgSummarySearchResult = null;
    
    ///////////////////////////////////////////////////
    ///
    /// 初始化 Begin
    ///
    ///////////////////////////////////////////////////

    @Override
    protected void initDataFromIntent() {
        // Calling the base first keeps the keyword, show-all and autofocus fields filled as for
        // the other search screens.
        super.initDataFromIntent();
        
        // This key must match the one used in MsgSummaryContent.createSearhMsgDetailIntent. If the
        // extra is absent, the field stays null.
        this.msgSummarySearchResult = (MsgSummarySearchResult) getIntent().getSerializableExtra("msgSummarySS");
    }

    @Override
    protected void setupSearchableContentsImpl(List<SearchableContent> searchables) {
        // This relies on initDataFromIntent having already set msgSummarySearchResult, because the
        // module keeps whatever value it receives here.
        searchables.addAll(Arrays.asList(
                new MsgDetailContent(this.msgSummarySearchResult)
        ));
    }

    ///////////////////////////////////////////////////
    ///
    /// 初始化 End
    ///
    ///////////////////////////////////////////////////

}
