package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.MatchEntry;

/**
 * Waiting entry point (stubs/waiting: built only while no FragmentMatchFootballLineup is in the build; the match detail's tabs join one by
 * one): the tab shows nothing yet.
 */
public class FragmentMatchFootballLineup extends FragmentBase {

    public static FragmentMatchFootballLineup newInstance(MatchEntry matchEntry) {
        return new FragmentMatchFootballLineup();
    }
}
