package com.live.shuoqiudi.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A page that builds itself (lazyInit) the first time each view of it is shown: in a ViewPager when it becomes the
 * current page, elsewhere when it is resumed and not hidden. isVisibleToUser tells whether it shows now.
 */
public abstract class FragmentBase extends Fragment {
    protected boolean isVisibleToUser;
    private boolean isInit;

    void lazyInit() {
    }

    /** Called by a host when it shows this page again. */
    public void onShowXQ() {
    }

    public <T extends View> T findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser && !isHidden();
        tryLazyInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = getUserVisibleHint() && !isHidden();
        tryLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisibleToUser = !hidden && getUserVisibleHint();
        tryLazyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
    }

    private void tryLazyInit() {
        if (isVisibleToUser && !isInit && getView() != null && isResumed()) {
            isInit = true;
            lazyInit();
        }
    }
}
