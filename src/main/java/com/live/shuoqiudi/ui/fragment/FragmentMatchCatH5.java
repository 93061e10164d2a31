/*
 * Shows a tabbed set of match-list pages, one per match category, for the category type passed to
 * newInstance. lazyInit finds the views and sets up the listeners, then calls getCatList, which
 * fetches the categories and builds one FragmentMatchCatListH5 page per category. The type decides
 * three things: the type sent to the server, the ishot flag on each entry, and which leading tabs
 * are added. The date-picker and index-image buttons act on the page at the ViewPager's current
 * item, so they do nothing until a load has filled fragmentList. A successful load turns
 * pull-to-refresh off and a failed one turns it on, so pulling only ever serves as a retry.
 */
package com.live.shuoqiudi.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.CatEntry;
import com.live.shuoqiudi.event.EventCatMatchListRefresh;
import com.live.shuoqiudi.event.EventFreshHomeSwitch;
import com.live.shuoqiudi.event.EventSwitchMatchList;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.widget.tablayout.SlidingTabLayout;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;
import com.pixplicity.sharp.Sharp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.disposables.Disposable;
import timber.log.Timber;

public class FragmentMatchCatH5 extends FragmentBase {

    /**
     * Bundle key that newInstance writes the type under and onCreate reads it back from.
     */
    private static final String ARG_TYPE = "type";

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private SmartRefreshLayout smart_refresh;
    private LinearLayout viewEmpty;
    private LinearLayout llDateSelect;
    private ImageView ivIndex;

    /**
     * Category type; if the fragment has no arguments it stays 0 and is handled exactly like type
     * 0.
     */
    private int mType;
    /**
     * Holds one page per tab, in tab order. It is refilled on each successful load, and the click
     * handlers index it by the ViewPager's current item.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private boolean isShow = true;
    /**
     * Holds the latest request so that onDestroyView can cancel it if it is still pending.
     */
    private Disposable mDisposable;

    public FragmentMatchCatH5() {
    }

    /**
     * The type goes into the arguments rather than a field so that the system can restore it when
     * it recreates the fragment.
     */
    public static FragmentMatchCatH5 newInstance(int type) {
        FragmentMatchCatH5 fragment = new FragmentMatchCatH5();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_cat_h5, container, false);
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    @Override
    void lazyInit() {
        RxBus.get().post(new EventFreshHomeSwitch(true));
        llDateSelect = findViewById(R.id.ll_date_select);
        // Type 4 hides the date row and types 0, 1 and 2 show it. Any other type leaves the
        // visibility set in the layout.
        if (mType == 4)
        {
            llDateSelect.setVisibility(View.GONE);
        } else if (mType == 0 || mType == 1 || mType == 2)
        {
            llDateSelect.setVisibility(View.VISIBLE);
        }
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_no_data))).setText(FanYiUtils.getValue("match_noData", "暂无数据"));
        ivIndex = findViewById(R.id.iv_index_img);
        if (ivIndex != null) {
            // A stored value of 1 selects the b_scroe image, and any other value selects
            // home_index.
            int index = SharedPreferencesUtil.getInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX");
            if (index == 1) {
                Sharp.loadResource(getResources(), R.raw.b_scroe).into(ivIndex);
            } else {
                Sharp.loadResource(getResources(), R.raw.home_index).into(ivIndex);
            }
        }

        viewEmpty = (LinearLayout) findViewById(R.id.recycler_view_empty);
        mViewPager = (ViewPager) findViewById(R.id.view_page);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mTabLayout.setTabPadding(8);
        mTabLayout.setTabSpaceEqual(false);
        smart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            // Tapping the tab that is already selected posts a refresh event for the list pages
            // instead of switching tabs.
            @Override
            public void onTabReselect(int position) {
                RxBus.get().post(new EventCatMatchListRefresh());
            }
        });
        findViewById(R.id.iv_date_picker).setOnClickListener(v -> {
            // Before the first successful load the list is empty, and get(currentItem) would
            // throw. The cast holds because getCatList only ever adds FragmentMatchCatListH5
            // pages.
            if (fragmentList.size() > 0) {
                FragmentMatchCatListH5 fragmentMatchCatListH5 = (FragmentMatchCatListH5) fragmentList.get(mViewPager.getCurrentItem());
                fragmentMatchCatListH5.showDatePiker(true);
            }

        });

        findViewById(R.id.iv_index_img).setOnClickListener(v -> {
            if (fragmentList.size() > 0) {
                FragmentMatchCatListH5 fragmentMatchCatListH5 = (FragmentMatchCatListH5) fragmentList.get(mViewPager.getCurrentItem());
                fragmentMatchCatListH5.switchIndex((ImageView) findViewById(R.id.iv_index_img));
            }
        });
        // Starts the first load; the refresh listener below repeats the same call.
        getCatList();
        smart_refresh.setEnableLoadMore(false);
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCatList();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventSwitchMatchList(EventSwitchMatchList data) {
        Timber.d("点击切换指数比分 isVisibleToUser=%s fragment=%s", isVisibleToUser, this);
        // Only the visible instance swaps its image. This read passes 0 as the default, so a flag
        // that was never stored shows home_index.
        if (isVisibleToUser)
        {
            int index = SharedPreferencesUtil.getInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX", 0);
            if (index == 1) {
                Sharp.loadResource(getResources(), R.raw.b_scroe).into(ivIndex);
            } else {
                Sharp.loadResource(getResources(), R.raw.home_index).into(ivIndex);
            }
        }
    }

    /**
     * Shows the loading dialog, requests the category list, then adds the synthetic leading tabs
     * and rebuilds the pages. For example, with type 4 and a server list [A, B], the tabs become
     * [All (ishot -1), Hot (ishot 1), A, B], and both synthetic tabs have id 0. With type 1 and
     * [A], the tabs become [All, A], all with ishot -1.
     */
    private void getCatList() {
        XQ.showLoadingDialog();
        // Type 4 is requested as type 0; it differs from type 0 only in the tabs added below.
        mDisposable = ApiLoader.getCatList(mType == 4 ? 0 : mType, 1, 1).subscribe(cateList -> {
            XQ.dismissLoadingDialog();
            for (CatEntry categoryEntry : cateList) {
                // Under type 0 every category is marked hot (1); under any other type it is marked
                // -1, including type 4.
                if (mType == 0) {
                    categoryEntry.ishot = 1;
                } else
                    categoryEntry.ishot = -1;
            }
            if (mType == 4) {
                CatEntry categoryEntry = new CatEntry();
                categoryEntry.name = FanYiUtils.getValue("index_all", getString(R.string.all));
                categoryEntry.type = mType;
                categoryEntry.id = 0;
                categoryEntry.ishot = -1;
                // Inserting at 0 and then at 1 puts "All" first and "Hot" second, ahead of every
                // server category.
                cateList.add(0, categoryEntry);
                CatEntry categoryHot = new CatEntry();
                categoryHot.name = FanYiUtils.getValue("index_hot", getString(R.string.trend));
                categoryHot.type = mType;
                categoryHot.id = 0;
                categoryHot.ishot = 1;
                cateList.add(1, categoryHot);
            } else {
                CatEntry categoryEntry = new CatEntry();
                categoryEntry.name = FanYiUtils.getValue("index_all", getString(R.string.all));
                categoryEntry.type = mType;
                categoryEntry.id = 0;
                if (mType == 0) {
                    categoryEntry.ishot = 1;
                } else
                    categoryEntry.ishot = -1;
                cateList.add(0, categoryEntry);
            }
            List<String> titleList = new ArrayList<>();
            // Titles and pages are built in the same loop, so tab i and page i always refer to the
            // same entry; i is also handed to the page as its position.
            fragmentList.clear();
            for (int i = 0; i < cateList.size(); i++) {
                CatEntry entry = cateList.get(i);
                Timber.d("xq getCatList 1 entry=%s", entry);
                titleList.add(entry.name);
                fragmentList.add(FragmentMatchCatListH5.newInstance(entry, mType, i));
            }
            viewEmpty.setVisibility(View.GONE);
            smart_refresh.finishRefresh();
            // After a successful load, pulling no longer refetches; refresh is only re-enabled by
            // a failed load.
            smart_refresh.setEnableRefresh(false);
            mTabLayout.setViewPager(mViewPager, getChildFragmentManager(), titleList, fragmentList);
        }, throwable -> {
            XQ.dismissLoadingDialog();
            // On failure the empty view is shown and refresh is enabled, which gives the user a
            // pull-to-retry path.
            viewEmpty.setVisibility(View.VISIBLE);
            Timber.e(throwable, "请求分类列表失败");
            ToastUtils.showLong("请求分类列表失败，请重试");
            smart_refresh.finishRefresh();
            smart_refresh.setEnableRefresh(true);
        });
    }

    @Override
    public void onDestroyView() {
        // A request still under way is cancelled, and its spinner closed as its answer would have.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            XQ.dismissLoadingDialog();
        }
        super.onDestroyView();
    }

}
