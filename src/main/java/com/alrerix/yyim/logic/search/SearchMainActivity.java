/*
 * Combined search screen that looks through friends, groups and chat-history summaries at once,
 * using the base activity's input and result fragment.
 */
package com.alrerix.yyim.logic.search;

import com.alrerix.yyim.logic.search.content.FriendsContent;
import com.alrerix.yyim.logic.search.content.GroupsContent;
import com.alrerix.yyim.logic.search.content.MsgSummaryContent;
import com.alrerix.yyim.logic.search.content.SearchableContent;

import java.util.Arrays;
import java.util.List;

public class SearchMainActivity extends AbstractSearchActivity {

    ///////////////////////////////////////////////////
    ///
    /// 初始化 Begin
    ///
    ///////////////////////////////////////////////////

    @Override
    protected void setupSearchableContentsImpl(List<SearchableContent> searchables) {
        // The list order sets the joined hint order, "好友、群组、聊天记录", and the module order handed to
        // the fragment.
        searchables.addAll(Arrays.asList(
                new FriendsContent(),
                new GroupsContent(),
                new MsgSummaryContent()
        ));
    }

    ///////////////////////////////////////////////////
    ///
    /// 初始化 End
    ///
    ///////////////////////////////////////////////////

}
