package com.live.shuoqiudi.widget.tablayout.listener;

/** A tab of MatchCenterBottomTabLayout: its title and icons. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
