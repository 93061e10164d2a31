package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.MatchEntry;

/**
 * Waiting entry point (stubs/waiting: built only while no FragmentMatchBasketballStat is in the build; the match detail's tabs join one by
 * one): the tab shows nothing yet.
 */
public class FragmentMatchBasketballStat extends FragmentBase {

    public static FragmentMatchBasketballStat newInstance(MatchEntry matchEntry) {
        return new FragmentMatchBasketballStat();
    }
}
