package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.MatchEntry;

/**
 * Waiting entry point (stubs/waiting: built only while no FragmentMatchChatList is in the build; the chat room joins
 * after the detail screen): the tab shows nothing yet.
 */
public class FragmentMatchChatList extends FragmentBase {

    public static FragmentMatchChatList newInstance(MatchEntry matchEntry, String roomid) {
        return new FragmentMatchChatList();
    }
}
