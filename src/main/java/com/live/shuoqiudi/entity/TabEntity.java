package com.live.shuoqiudi.entity;

import com.live.shuoqiudi.widget.tablayout.listener.CustomTabEntity;

/** A tab's title and icons; rawIcon: the icons are SVGs in res/raw (drawn with Sharp), else drawables. */
public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;
    public boolean rawIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon, boolean rawIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
        this.rawIcon = rawIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
