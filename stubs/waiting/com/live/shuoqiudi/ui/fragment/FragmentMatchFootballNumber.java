package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.MatchEntry;

/**
 * Waiting entry point (stubs/waiting: built only while no FragmentMatchFootballNumber is in the build; the match detail's tabs join one by
 * one): the tab shows nothing yet.
 */
public class FragmentMatchFootballNumber extends FragmentBase {

    public static FragmentMatchFootballNumber newInstance(MatchEntry matchEntry) {
        return new FragmentMatchFootballNumber();
    }
}
