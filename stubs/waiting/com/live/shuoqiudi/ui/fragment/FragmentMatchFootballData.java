package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.MatchEntry;

/**
 * Waiting entry point (stubs/waiting: built only while no FragmentMatchFootballData is in the build; the match detail's tabs join one by
 * one): the tab shows nothing yet.
 */
public class FragmentMatchFootballData extends FragmentBase {

    public static FragmentMatchFootballData newInstance(MatchEntry matchEntry) {
        return new FragmentMatchFootballData();
    }
}
