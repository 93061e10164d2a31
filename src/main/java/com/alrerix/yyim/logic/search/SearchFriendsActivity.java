/*
 * Search screen limited to friends: it registers FriendsContent as its only module, and the base
 * activity drives the input and the results.
 */
package com.alrerix.yyim.logic.search;

import com.alrerix.yyim.logic.search.content.FriendsContent;
import com.alrerix.yyim.logic.search.content.SearchableContent;

import java.util.Arrays;
import java.util.List;

public class SearchFriendsActivity extends AbstractSearchActivity {

    ///////////////////////////////////////////////////
    ///
    /// 初始化 Begin
    ///
    ///////////////////////////////////////////////////

    @Override
    protected void setupSearchableContentsImpl(List<SearchableContent> searchables) {
        // This is the single module, so the hint reads "支持搜索好友".
        searchables.addAll(Arrays.asList(
                new FriendsContent()
        ));
    }

    ///////////////////////////////////////////////////
    ///
    /// 初始化 End
    ///
    ///////////////////////////////////////////////////

}
