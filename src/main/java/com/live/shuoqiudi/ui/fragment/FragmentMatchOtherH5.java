/*
 * Builds a tab bar of match categories. It fetches the category list from the server, puts an
 * extra "全部" entry with type 0 in front, and creates one FragmentMatchOtherListH5 per category,
 * binding the titles and pages to the ViewPager through the SlidingTabLayout. lazyInit wires the
 * views and starts the first fetch, and pull-to-refresh calls the same fetch again. A successful
 * fetch turns pull-to-refresh off, while a failure turns it back on so the user can retry.
 * Reselecting the current tab posts EventCatMatchListRefresh, which every list fragment receives
 * and only the visible one acts on.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.EntryOtherSort;
import com.live.shuoqiudi.event.EventCatMatchListRefresh;
import com.live.shuoqiudi.event.EventFreshHomeSwitch;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.widget.tablayout.SlidingTabLayout;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FragmentMatchOtherH5 extends FragmentBase {
    private final static String ARG_TYPE = "type";
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private SmartRefreshLayout smart_refresh;


    /**
     * Takes no arguments, so unlike the list fragments it carries nothing in a Bundle.
     */
    public static FragmentMatchOtherH5 newInstance() {
        FragmentMatchOtherH5 fragment = new FragmentMatchOtherH5();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_cat_h5, container, false);
    }


    @Override
    void lazyInit() {
        // Posts EventFreshHomeSwitch(false) each time this page is lazily initialised; what that
        // switch does is left to its subscribers.
        RxBus.get().post(new EventFreshHomeSwitch(false));
        mViewPager = (ViewPager) this.findViewById(R.id.view_page);
        mTabLayout = (SlidingTabLayout) this.findViewById(R.id.tab_layout);

        // The date selector in this layout is hidden, so the category tabs are the only filter on
        // this page.
        findViewById(R.id.ll_date_select).setVisibility(View.GONE);
        smart_refresh = (SmartRefreshLayout) findViewById(R.id.smart_refresh);

        // Selecting a different tab does nothing extra here; tapping the tab that is already
        // selected posts a bus event that reloads the visible list.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
                //刷新当前viewpager中的数据
                RxBus.get().post(new EventCatMatchListRefresh());
            }
        });
        // The first fetch is started directly. The refresh listener attached below only serves
        // later pulls, which stay possible only until a fetch succeeds.
        getCatList();

        // The category list arrives in one piece, so paging is switched off.
        smart_refresh.setEnableLoadMore(false);
        smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getCatList();
            }
        });
    }

    private void getCatList() {
        XQ.showLoadingDialog();
        ApiLoader.OtherMatch()
                .subscribe(new Consumer<EntryOtherSort>() {
                    @Override
                    public void accept(EntryOtherSort data) throws Throwable {
                        XQ.dismissLoadingDialog();
                        // Example: if the server returns categories A (type 3) and B (type 5), the
                        // tabs become 全部, A and B, and the pages get types 0, 3 and 5.
                        EntryOtherSort.DataBean entry = new EntryOtherSort.DataBean();
                        entry.setName("全部");
                        //补上常规的分类,type传0
                        entry.setType(0);
                        // The list from the response is changed in place, so it must be mutable.
                        data.getData().add(0, entry);
                        List<String> titleList = new ArrayList<>();
                        List<Fragment> fragmentList = new ArrayList<>();
                        // Titles and pages are added in the same order, so index i of both lists
                        // refers to the same category.
                        for (EntryOtherSort.DataBean entryTemp : data.getData()) {
                            Timber.d("xq getCatList 1 entry=" + entryTemp);
                            titleList.add(entryTemp.getName());
                            fragmentList.add(FragmentMatchOtherListH5.newInstance(entryTemp.getType()));
                        }
                        smart_refresh.finishRefresh();
                        // Once the tabs exist, pull-to-refresh is disabled, so a pull cannot
                        // rebuild the pager.
                        smart_refresh.setEnableRefresh(false);
                        mTabLayout.setViewPager(mViewPager, getChildFragmentManager(), titleList, fragmentList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // On failure the dialog closes, a toast asks the user to retry, and
                        // pull-to-refresh is re-enabled as the way to retry.
                        XQ.dismissLoadingDialog();
                        Timber.e(throwable, "请求分类列表失败");
                        ToastUtils.showLong("请求分类列表失败，请重试");
                        smart_refresh.finishRefresh();
                        smart_refresh.setEnableRefresh(true);
                    }
                });
    }


}
