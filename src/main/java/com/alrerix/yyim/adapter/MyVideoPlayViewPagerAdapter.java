/*
 * Feeds a list of fragments to a ViewPager, one page per fragment, by position.
 */
package com.alrerix.yyim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/*
 *
 * 视频播放列表
 *
 * */
public class MyVideoPlayViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * A null list behaves as empty: getCount returns 0 and getItem returns null.
     */
    private List<Fragment> fragmentList = null;

    public MyVideoPlayViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }


    @Override
    public Fragment getItem(int position) {
        return (fragmentList == null ? null : fragmentList.get(position));
    }

    @Override
    public int getCount() {
        return (fragmentList == null ? 0 : fragmentList.size());
    }
}
