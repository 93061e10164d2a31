/*
 * Search screen limited to groups: it registers GroupsContent as its only module, and the base
 * activity handles input and results.
 */
package com.alrerix.yyim.logic.search;

import com.alrerix.yyim.logic.search.content.GroupsContent;
import com.alrerix.yyim.logic.search.content.SearchableContent;

import java.util.Arrays;
import java.util.List;

public class SearchGroupsActivity extends AbstractSearchActivity {

    ///////////////////////////////////////////////////
    ///
    /// 初始化 Begin
    ///
    ///////////////////////////////////////////////////

    @Override
    protected void setupSearchableContentsImpl(List<SearchableContent> searchables) {
        // This is the single module, so the hint reads "支持搜索群组".
        searchables.addAll(Arrays.asList(
                new GroupsContent()
        ));
    }
    

    ///////////////////////////////////////////////////
    ///
    /// 初始化 End
    ///
    ///////////////////////////////////////////////////
    
}
