package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.RecommendListBean;

import java.util.ArrayList;

/**
 * Waiting entry point (stubs/waiting: built only while no FragmentMatchRecommend is in the build): the tab shows
 * nothing yet.
 */
public class FragmentMatchRecommend extends FragmentBase {

    public static FragmentMatchRecommend newInstance(String matchId, int type, ArrayList<RecommendListBean.RecommendBean> data) {
        return new FragmentMatchRecommend();
    }
}
