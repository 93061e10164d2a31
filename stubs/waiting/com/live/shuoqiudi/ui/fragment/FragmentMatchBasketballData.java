package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.MatchEntry;

/**
 * Waiting entry point (stubs/waiting: built only while no FragmentMatchBasketballData is in the build; the match detail's tabs join one by
 * one): the tab shows nothing yet.
 */
public class FragmentMatchBasketballData extends FragmentBase {

    public static FragmentMatchBasketballData newInstance(MatchEntry matchEntry) {
        return new FragmentMatchBasketballData();
    }
}
