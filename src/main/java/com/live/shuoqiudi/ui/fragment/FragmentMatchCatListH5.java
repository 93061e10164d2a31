/*
 * Shows one category's match list with a date strip, a rotating standings banner, a search panel
 * with saved history, and pinned rows kept at the top. List data comes from
 * ApiLoader.getMatchListForTime into fillData, which moves rows pinned in SPUtils to the front
 * before handing the list to HomeMatchListAdapter; onLoadMore then pages on with the server's
 * starttime and currentPage. RxBus events drive most other changes: live '~'-separated updates
 * patch rows in place, finished matches remove rows, and filter, switch and search events
 * reconfigure the list, most of them only while isVisibleToUser is true. The handlers use views
 * and adapters that lazyInit binds and creates, and pickTime, level and name are state that the
 * list requests read.
 */
package com.live.shuoqiudi.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.CatEntry;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.MatchListHomeResp;
import com.live.shuoqiudi.entity.MatchsNumber;
import com.live.shuoqiudi.entity.RankBean;
import com.live.shuoqiudi.enums.MatchStatus;
import com.live.shuoqiudi.event.EventCatMatchListRefresh;
import com.live.shuoqiudi.event.EventFilter;
import com.live.shuoqiudi.event.EventFinishHomeMatchList;
import com.live.shuoqiudi.event.EventFreshHomeMatchList;
import com.live.shuoqiudi.event.EventGetToken;
import com.live.shuoqiudi.event.EventSwitchMatchList;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.ui.adapter.HomeMatchListAdapter;
import com.live.shuoqiudi.ui.adapter.HomeMatchNumAdapter;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.widget.CenterLayoutManager;
import com.live.shuoqiudi.widget.ZFlowLayout;
import com.live.shuoqiudi.widget.dialog.DateDialog;
import com.live.shuoqiudi.widget.dialog.DialogLoading;
import com.pixplicity.sharp.OnSvgElementListener;
import com.pixplicity.sharp.Sharp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import timber.log.Timber;

/**
 * Gets pull refreshes and page loads from SmartRefreshLayout through onRefresh and onLoadMore, and
 * calendar picks through onCalendarSelect. Build it with newInstance: onCreate reads the category
 * entry, type and position back from the arguments, and lazyInit returns without binding anything
 * when no entry was given.
 */
public class FragmentMatchCatListH5 extends FragmentBase implements OnRefreshListener, OnLoadMoreListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {

    /**
     * Argument keys written by newInstance and read back by onCreate; renaming one side only
     * leaves mCatEntry null, and type and curPos at the Bundle default of 0.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_ENTRY = "entry";
    private static final String ARG_POS = "pos";

    private View mEmpty;
    private CatEntry mCatEntry;
    SmartRefreshLayout mRefreshLayout;
    private HomeMatchListAdapter mAdapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * pageNum is reset to 1 by each new query and raised by onLoadMore, but the page actually sent
     * on load more is currentPage. pageSize is both the request size and the end-of-data
     * threshold: a reply with fewer than 20 rows stops further paging.
     */
    private int pageNum = 1, pageSize = 20;
    private RecyclerView recyclerView, recycler_calendar;
    private RelativeLayout rlToday, rlDateSelect, header_view, rlRank;
    private ImageView ivToady, ivSRICO, ivTeamLogo;
    private TextView tvRank, tvBuRank, tvScore, tvFen, tvTeamName;
    private int type;
    /**
     * Date sent to the list API. An empty string is what the all-categories case (entry id 0 or
     * below) sends for today, while a specific category sends today's yyyy-MM-dd text. request
     * overwrites it on every refresh, so a picked date lasts only until the next refresh.
     */
    private String pickTime = "";
    private HomeMatchNumAdapter matchNumAdapter;
    private LinearLayout searchViewEmpty, llSearch, llClearHistory;
    private ConstraintLayout clSearch;
    private TextView tvGoSearch, tvSearchTText;
    private EditText etSearch;
    private ZFlowLayout zflSearchHitory;
    private DialogLoading loading = null;
    /**
     * token stays empty unless a user is logged in when onCreate runs. starttime is copied from
     * each list reply and sent back as the date argument by onLoadMore, so each next page is
     * requested with the value the server last returned.
     */
    private String token = "", starttime;
    /**
     * Stays 0 when no user is logged in at creation; it is sent with every list request.
     */
    private int uid;
    /**
     * Page number the server reported in its last reply. onLoadMore increments it before asking,
     * so a reply reporting page 1 makes the next load more request page 2.
     */
    private int currentPage = 1;

    /**
     * Search history, newest first. exeSearch keeps entries unique by removing a term before
     * re-adding it at index 0, and the list is persisted as JSON under search_record_history.
     */
    private List<String> searchRecordList = new ArrayList<>();

    private static final long HEART_BEAT_RATE = 3 * 1000;
    /**
     * Time of the last standings rotation in milliseconds. It starts at 0, so the first run of
     * rankRunnable always passes its 3000 ms check and advances.
     */
    private long sendTime = 0L;
    /**
     * Runs rankRunnable. onDestroy removes its callbacks and then sets it to null, which
     * rankRunnable checks before scheduling itself again.
     */
    private Handler mHandler = new Handler();
    private int level = -1; //-1:全部 1:一级联赛
    private ImageView ivIndex;
    /**
     * Tab position from the arguments. Any value other than 0 lets list replies make header_view
     * visible, and 1 switches the standings banner to name-only mode for types 0 and 2.
     */
    private int curPos = 0;
    /**
     * Search text sent as the last list request argument. request reloads it from etSearch while
     * the search bar is visible and clears it otherwise; date taps, dialog picks, calendar picks
     * and onLoadMore send whatever is held here at the time.
     */
    private String name = "";
    private CenterLayoutManager centerLayoutManager;

    // 排名需要轮播展示
    private List<RankBean.DataBean> curRanksData;
    /**
     * Index into curRanksData of the entry on screen; showRankContent wraps it to 0 once it
     * reaches the list size, so with 3 entries it cycles 0, 1, 2, 0.
     */
    private int curShowRankPos = 0;
    /**
     * Set by showDatePiker when the user taps the picker while no date data has loaded;
     * getMatchNumber reads it to reopen the picker once the dates arrive, and showDatePiker clears
     * it once data exists.
     */
    private boolean isClick;


    /**
     * Stores the entry, type and position as fragment arguments, so onCreate can read them again,
     * including after the system recreates the fragment from saved state.
     */
    public static FragmentMatchCatListH5 newInstance(CatEntry entry, int type, int pos) {
        FragmentMatchCatListH5 fragment = new FragmentMatchCatListH5();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTRY, entry);
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_POS,pos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The history starts empty on each creation; stored history is loaded only when the search
        // filter option arrives in eventFilterMatchList.
        searchRecordList.clear();
        // Registration happens at creation, before any view exists, so events can arrive before
        // lazyInit has run; eventCloseSearch checks llSearch for that case and the other handlers
        // check isVisibleToUser. onDestroy unregisters.
        RxBus.get().register(this);
        // A failed argument read is only printed; the fields keep their defaults, and a null
        // mCatEntry then makes lazyInit skip all setup.
        try {
            if (getArguments() != null) {
                mCatEntry = (CatEntry) getArguments().getSerializable(ARG_ENTRY);
                type = getArguments().getInt(ARG_TYPE);
                curPos = getArguments().getInt(ARG_POS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read once at creation, so a later login or logout does not change the token and uid this
        // instance sends; with no user they stay empty and 0.
        if (ServiceXQ.get().getLoginUser() != null) {
            token = ServiceXQ.get().getLoginUser().token;
            uid = ServiceXQ.get().getLoginUser().id;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending rotations are removed before mHandler is nulled; a rankRunnable that is already
        // running then sees null and stops scheduling itself.
        if (rankRunnable != null)
            mHandler.removeCallbacks(rankRunnable);
        if (mHandler != null) {
            mHandler = null;
        }
        // Unregistering stops RxBus from delivering events to a destroyed fragment; the loading
        // dialog is dismissed before its reference is dropped so it does not outlive the
        // fragment's window.
        RxBus.get().unregister(this);
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; every view field is looked up later in lazyInit, so none of
        // them is bound when this returns.
        View inView = inflater.inflate(R.layout.fragment_match_cat_list_h5, container, false);
        return inView;
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventCatRefresh(EventCatMatchListRefresh catMatchListRefresh) {
        Timber.d("点击分类按钮触发比赛列表刷新 isVisibleToUser=" + isVisibleToUser + " fragment=" + this);
        // Every instance receives this event, but only the tab the user can see scrolls up and
        // reloads; hidden tabs ignore it.
        if (isVisibleToUser) {
            refreshList();
        }
    }

    //赛事完场
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventWsRefreshFinish(EventFinishHomeMatchList finishHomeMatchList) {
        // Only the visible tab drops finished rows; hidden tabs keep them until they reload. Each
        // entry carries the match id as its second '~'-separated field, every row with that id is
        // removed, and a single notifyDataSetChanged redraws the list.
        if (isVisibleToUser) {
            if (finishHomeMatchList.finishData.size() < 1) {
                Timber.d("没有更新，跳过");
                return;
            }
            List<String> finishData = finishHomeMatchList.finishData;
            // The two loops are nested, so the work is entries times rows; with 3 finished ids and
            // 100 rows that is 300 comparisons, still on the main thread.
            if (mAdapter.getmList().size() > 0) {
                for (int j = 0; j < finishData.size(); j++) {
                    for (int i = mAdapter.getmList().size() - 1; i >= 0; i--) {
                        // Backwards, so a removal doesn't move the next row under the index.
                        if (finishData.get(j).split("~")[1].equals(mAdapter.getmList().get(i).id + ""))
                            mAdapter.getmList().remove(i);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //接收ws返回的数据
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventWsRefresh(EventFreshHomeMatchList liveMatchList) {
        //可见的时候才更新
        if (isVisibleToUser) {
            // An empty batch returns at once. Otherwise each entry is split on '~' with limit -1,
            // which keeps trailing empty fields so the positions stay fixed: a value ending in
            // '~~' still yields its empty last fields instead of dropping them.
            if (liveMatchList.liveData.size() < 1) {
                Timber.d("没有更新，跳过");
                return;
            }
            List<String> liveData = liveMatchList.liveData;
            List<Integer> containData = new ArrayList<>();  //记录匹配到的比赛id
            List<Integer> pos = new ArrayList<>(); //记录刷新的position
            // Entries whose id matches no row are ignored. A matching row is patched field by
            // field and then redrawn on its own with notifyItemChanged.
            if (mAdapter == null) return;
            if (mAdapter.getmList() == null) return;
            if (mAdapter.getmList().size() > 0) {
                // One try covers the whole batch: the first entry that throws, such as a
                // non-numeric status or a missing field, stops every later entry and skips the
                // notify for the row it was patching.
                try {
                    for (int i = 0; i < liveData.size(); i++) {
                        for (int j = 0; j < mAdapter.getmList().size(); j++) {
                            String[] strings = liveData.get(i).split("~", -1);
                            // Field 1 is the match id, compared as text with the row id. Field 0
                            // chooses the layout of the rest: '1' uses the fixed positions read
                            // below, and any other value uses the length-checked layout in the
                            // else branch.
                            if (strings[1].equals(mAdapter.getmList().get(j).id + "")) {
                                containData.add(mAdapter.getmList().get(j).id);
                                pos.add(j);
                                if (strings[0].equals("1")) {
                                    //mid,status，status_up(比赛状态),score,banchan,jiaoqiu,time
                                    if (strings.length <= 2) {
                                        // This returns from the whole handler, not just this
                                        // entry, so later entries in the batch are not applied and
                                        // no notify is sent for this row.
                                        return;
                                    }
                                    // Fields 2 to 10 are read with no further length checks, so an
                                    // entry with 3 to 10 fields throws at the first missing index
                                    // and the catch ends the batch. Each field is applied only
                                    // when isNeedNotify accepts it, so an empty value or 'no'
                                    // keeps the row's current value.
                                    boolean status_up = isNeedNotify(strings[2]);
                                    if (status_up)
                                        mAdapter.getmList().get(j).status_up = Integer.parseInt(strings[2]);
                                    boolean status_up_name = isNeedNotify(strings[3]);
                                    if (status_up_name)
                                        mAdapter.getmList().get(j).status_up_name = strings[3];
                                    Object score = strings[4];
                                    boolean score_up = isNeedNotify((String) score);
                                    // Scores are compared as whole strings: isChangeScore marks
                                    // any difference, and changeScore is 1 when the new text sorts
                                    // after the old, 2 when before, 0 when equal. Comparison is by
                                    // character, so '2-0' against '1-0' gives 1, while '10-0'
                                    // against '9-0' gives 2.
                                    if (score_up) {
                                        MatchEntry data = mAdapter.getmList().get(j);
                                        if (!data.score.equals(strings[4])) {
                                            data.isChangeScore = true;
                                        } else {
                                            data.isChangeScore = false;
                                        }
                                        if (strings[4].compareTo(data.score) > 0) {
                                            data.changeScore = 1;
                                        } else if (strings[4].compareTo(data.score) < 0) {
                                            data.changeScore = 2;
                                        } else {
                                            data.changeScore = 0;
                                        }
                                        // Before kickoff the per-side fields are left untouched.
                                        // Otherwise both scores are split on '-': old '1-0' and
                                        // new '1-1' set scoreRightChange only and store '1' and
                                        // '1' as scoreLeft and scoreRight. A score text without
                                        // '-' throws and ends the batch.
                                        if (MatchStatus.UN_START != data.matchStatus) {
                                            String[] oldStringScore = data.score.split("-");
                                            String oldLeftScore = oldStringScore[0];
                                            String oldRightScore = oldStringScore[1];
                                            String[] newStringScore = strings[4].split("-");
                                            //比分比对
                                            data.scoreLeftChange = !oldLeftScore.equals(newStringScore[0]);
                                            data.scoreRightChange = !oldRightScore.equals(newStringScore[1]);
                                            data.scoreLeft = newStringScore[0];
                                            data.scoreRight = newStringScore[1];
                                        }
                                        // Rows with level 1 whose left or right score changed are
                                        // posted on RxBus as the MatchEntry object itself, after
                                        // scoreLeft and scoreRight hold the new values; other rows
                                        // are only redrawn.
                                        if (data.level == 1 && (data.scoreLeftChange || data.scoreRightChange))
                                            RxBus.get().post(data);
                                        data.score = strings[4];
                                    }
                                    // Fields 5, 6 and 7 replace banchan, jiaoqiu and time as plain
                                    // text when accepted; unlike the score and index fields they
                                    // set no change flags.
                                    Object scoreBanChang = strings[5];
                                    boolean scoreBanChang_up = isNeedNotify((String) scoreBanChang);
                                    if (scoreBanChang_up) {
                                        mAdapter.getmList().get(j).banchan = strings[5];
                                    }
                                    Object scoreJiaoQiu = strings[6];
                                    boolean scoreJiaoQiu_up = isNeedNotify((String) scoreJiaoQiu);
                                    if (scoreJiaoQiu_up) {
                                        mAdapter.getmList().get(j).jiaoqiu = strings[6];
                                    }
                                    String time = strings[7];
                                    boolean time_up = isNeedNotify(time);
                                    if (time_up)
                                        mAdapter.getmList().get(j).time = strings[7];
                                    Object yazhi_jishi = strings[8];
                                    boolean yazhi_jishi_up = isNeedNotify((String) yazhi_jishi);
                                    // Field 8 replaces yazhi_jishi. When old and new are both
                                    // non-empty, their first three comma parts are compared as
                                    // strings into changeYazhiJishi1 to 3: old '0.9,0.5,1.0' and
                                    // new '0.95,0.5,0.9' give 1, 0 and 2. Parts past the third are
                                    // ignored, and an old value with fewer parts than the new one
                                    // throws on the missing part.
                                    if (yazhi_jishi_up) {
                                        MatchEntry data = mAdapter.getmList().get(j);
                                        if (!TextUtils.isEmpty(strings[8]) && !TextUtils.isEmpty(data.yazhi_jishi)) {
                                            String[] split1 = strings[8].split(",");
                                            String[] split2 = data.yazhi_jishi.split(",");
                                            if (split1.length > 0 && split2.length > 0) {
                                                for (int index = 0; index < split1.length; index++) {
                                                    if (index == 0) {
                                                        String newData = split1[index];
                                                        String oldData = split2[index];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeYazhiJishi1 = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeYazhiJishi1 = 2;
                                                        } else {
                                                            data.changeYazhiJishi1 = 0;
                                                        }
                                                    } else if (index == 1) {
                                                        String newData = split1[index];
                                                        String oldData = split2[index];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeYazhiJishi2 = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeYazhiJishi2 = 2;
                                                        } else {
                                                            data.changeYazhiJishi2 = 0;
                                                        }
                                                    } else if (index == 2) {
                                                        String newData = split1[index];
                                                        String oldData = split2[index];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeYazhiJishi3 = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeYazhiJishi3 = 2;
                                                        } else {
                                                            data.changeYazhiJishi3 = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        data.yazhi_jishi = strings[8];
                                    }

                                    Object ouzhi_jishi = strings[9];
                                    boolean ouzhi_jishi_up = isNeedNotify((String) ouzhi_jishi);
                                    // Field 9 follows the same per-part rules for ouzhi_jishi into
                                    // changeOuJishi1 to 3, and also sets isOuzhiJishi whenever the
                                    // whole text differs from the stored one.
                                    if (ouzhi_jishi_up) {
                                        MatchEntry data = mAdapter.getmList().get(j);
                                        if (!data.ouzhi_jishi.equals(strings[9])) {
                                            data.isOuzhiJishi = true;
                                        } else {
                                            data.isOuzhiJishi = false;
                                        }
                                        if (!TextUtils.isEmpty(strings[9]) && !TextUtils.isEmpty(data.ouzhi_jishi)) {
                                            String[] split1 = strings[9].split(",");
                                            String[] split2 = data.ouzhi_jishi.split(",");
                                            if (split1.length > 0 && split2.length > 0) {
                                                for (int index = 0; index < split1.length; index++) {
                                                    if (index == 0) {
                                                        String newData = split1[index];
                                                        String oldData = split2[index];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeOuJishi1 = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeOuJishi1 = 2;
                                                        } else {
                                                            data.changeOuJishi1 = 0;
                                                        }
                                                    } else if (index == 1) {
                                                        String newData = split1[index];
                                                        String oldData = split2[index];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeOuJishi2 = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeOuJishi2 = 2;
                                                        } else {
                                                            data.changeOuJishi2 = 0;
                                                        }
                                                    } else if (index == 2) {
                                                        String newData = split1[index];
                                                        String oldData = split2[index];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeOuJishi3 = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeOuJishi3 = 2;
                                                        } else {
                                                            data.changeOuJishi3 = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        data.ouzhi_jishi = strings[9];
                                    }
                                    Object daxiao_jishi = strings[10];
                                    boolean daxiao_jishi_up = isNeedNotify((String) daxiao_jishi);
                                    // Field 10 follows the same pattern for daxiao_jishi and sets
                                    // isdaxiaoJishi on any difference; the second part
                                    // additionally copies its 1, 2 or 0 result into totalChange.
                                    if (daxiao_jishi_up) {
                                        MatchEntry data = mAdapter.getmList().get(j);
                                        if (!data.daxiao_jishi.equals(strings[10])) {
                                            data.isdaxiaoJishi = true;
                                        } else {
                                            data.isdaxiaoJishi = false;
                                        }
                                        if (!TextUtils.isEmpty(strings[10]) && !TextUtils.isEmpty(data.daxiao_jishi)) {
                                            String[] split1 = strings[10].split(",");
                                            String[] split2 = data.daxiao_jishi.split(",");
                                            if (split1.length > 0 && split2.length > 0) {
                                                for (int index2 = 0; index2 < split1.length; index2++) {
                                                    if (index2 == 0) {
                                                        String newData = split1[index2];
                                                        String oldData = split2[index2];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeDaxiaoJishi1 = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeDaxiaoJishi1 = 2;
                                                        } else {
                                                            data.changeDaxiaoJishi1 = 0;
                                                        }
                                                    } else if (index2 == 1) {
                                                        String newData = split1[index2];
                                                        String oldData = split2[index2];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeDaxiaoJishi2 = 1;
                                                            data.totalChange = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeDaxiaoJishi2 = 2;
                                                            data.totalChange = 2;
                                                        } else {
                                                            data.changeDaxiaoJishi2 = 0;
                                                            data.totalChange = 0;
                                                        }
                                                    } else if (index2 == 2) {
                                                        String newData = split1[index2];
                                                        String oldData = split2[index2];
                                                        if (newData.compareTo(oldData) > 0) {
                                                            data.changeDaxiaoJishi3 = 1;
                                                        } else if (newData.compareTo(oldData) < 0) {
                                                            data.changeDaxiaoJishi3 = 2;
                                                        } else {
                                                            data.changeDaxiaoJishi3 = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        data.daxiao_jishi = strings[10];
                                    }
                                } else {
                                    // In this layout each field is read only when the entry is
                                    // long enough, so a short entry updates what it carries and
                                    // leaves the rest: 5 fields update status_up, status_up_name
                                    // and score only. Time sits at index 5 here, and index 7 is
                                    // not read.
                                    if (strings.length >= 3) {
                                        boolean status_up = isNeedNotify(strings[2]);
                                        if (status_up)
                                            mAdapter.getmList().get(j).status_up = Integer.parseInt(strings[2]);
                                    }
                                    if (strings.length >= 4) {
                                        boolean status_up_name = isNeedNotify(strings[3]);
                                        if (status_up_name)
                                            mAdapter.getmList().get(j).status_up_name = strings[3];
                                    }
                                    //score
                                    if (strings.length >= 5) {
                                        // Here an ignored score field clears isChangeScore, so the
                                        // highlight lasts only until the next entry for that match
                                        // without a score; this layout makes no RxBus post for
                                        // level 1 rows.
                                        boolean score_up = isNeedNotify(strings[4]);
                                        if (score_up) {
                                            MatchEntry data = mAdapter.getmList().get(j);
                                            if (!data.score.equals(strings[4])) {
                                                data.isChangeScore = true;
                                            } else {
                                                data.isChangeScore = false;
                                            }

                                            if (strings[4].compareTo(data.score) > 0) {
                                                data.changeScore = 1;
                                            } else if (strings[4].compareTo(data.score) < 0) {
                                                data.changeScore = 2;
                                            } else {
                                                data.changeScore = 0;
                                            }

                                            if (MatchStatus.UN_START != data.matchStatus) {
                                                String[] oldStringScore = data.score.split("-");
                                                String oldLeftScore = oldStringScore[0];
                                                String oldRightScore = oldStringScore[1];
                                                String[] newStringScore = strings[4].split("-");
                                                //比分比对
                                                data.scoreLeftChange = !oldLeftScore.equals(newStringScore[0]);
                                                data.scoreRightChange = !oldRightScore.equals(newStringScore[1]);
                                                data.scoreLeft = newStringScore[0];
                                                data.scoreRight = newStringScore[1];
                                            }
                                            data.score = strings[4];
                                        } else {
                                            mAdapter.getmList().get(j).isChangeScore = false;
                                        }
                                    }
                                    //time
                                    if (strings.length >= 6) {
                                        String time = strings[5];
                                        boolean time_up = isNeedNotify(time);
                                        if (time_up) mAdapter.getmList().get(j).time = strings[5];
                                    }
                                    //rangqiu
                                    if (strings.length >= 7) {
                                        Object rangqiu = strings[6];
                                        boolean rangqiu_up = isNeedNotify((String) rangqiu);
                                        // Field 6 carries a new yazhi_jishi value. rangChange
                                        // compares only the second comma part of old and new, and
                                        // only when both have at least three parts: old 'x,0.5,y'
                                        // and new 'x,0.75,y' give 1. Equal parts leave rangChange
                                        // as it was, and an ignored field sets it to -1.
                                        if (rangqiu_up) {
                                            MatchEntry data = mAdapter.getmList().get(j);
                                            if (!TextUtils.isEmpty(data.yazhi_jishi) && !TextUtils.isEmpty(strings[6])) {
                                                String[] s = data.yazhi_jishi.split(",");
                                                String[] s1 = strings[6].split(",");
                                                if (s1.length > 2 && s.length > 2) {
                                                    String newRang = s1[1];
                                                    String oldRang = s[1];
                                                    if (newRang.compareTo(oldRang) > 0) {
                                                        data.rangChange = 1;
                                                    } else if (newRang.compareTo(oldRang) < 0) {
                                                        data.rangChange = 2;
                                                    }
                                                }
                                            }
                                            data.yazhi_jishi = strings[6];
                                        } else {
                                            mAdapter.getmList().get(j).rangChange = -1;
                                        }
                                    }

                                    //home_score_xiaojie
                                    if (strings.length >= 9) {
                                        Object home_score_xiaojie = strings[8];
                                        boolean home_score_xiaojie_up = isNeedNotify((String) home_score_xiaojie);
                                        // Field 8 is a comma list of integers, and a non-integer
                                        // part throws and ends the batch. isHsxChange uses size
                                        // equality plus containsAll, which ignores order and
                                        // repeats: old [1, 2] and new [2, 1] count as unchanged,
                                        // while old [1, 0] and new [1, 2, 0] count as changed.
                                        if (home_score_xiaojie_up) {
                                            List<Integer> new_home_score_xiaojie = new ArrayList<>();
                                            String[] split = strings[8].split(",");
                                            for (int index5 = 0; index5 < split.length; index5++) {
                                                new_home_score_xiaojie.add(Integer.parseInt(split[index5]));
                                            }
                                            MatchEntry data = mAdapter.getmList().get(j);
                                            //判断是否都相等
                                            boolean num_isSame = new_home_score_xiaojie.size() == data.home_score_xiaojie.size();
                                            boolean isContain = new_home_score_xiaojie.containsAll(data.home_score_xiaojie);
                                            if (!(num_isSame && isContain)) {
                                                data.isHsxChange = true;
                                            } else {
                                                data.isHsxChange = false;
                                            }
                                            // The loop runs over the shorter list's length and reads
                                            // both lists at the same index.
                                            if (new_home_score_xiaojie.size() > 0 && data.home_score_xiaojie.size() > 0) {
                                                for (int index1 = 0; index1 < new_home_score_xiaojie.size() && index1 < data.home_score_xiaojie.size(); index1++) {
                                                    // Positions 0 to 4 map to hsx1 to hsx5 with 1 for a
                                                    // higher, 2 for a lower and 0 for an equal value.
                                                    // Old [1, 0] and new [1, 2, 0] give hsx1 0 and hsx2
                                                    // 1, and hsx3 keeps its earlier value because the
                                                    // old list has no third entry.
                                                    if (index1 == 0) {
                                                        if (new_home_score_xiaojie.get(index1) > data.home_score_xiaojie.get(index1)) {
                                                            data.hsx1 = 1;
                                                        } else if (new_home_score_xiaojie.get(index1) < data.home_score_xiaojie.get(index1)) {
                                                            data.hsx1 = 2;
                                                        } else {
                                                            data.hsx1 = 0;
                                                        }
                                                    } else if (index1 == 1) {
                                                        if (new_home_score_xiaojie.get(index1) > data.home_score_xiaojie.get(index1)) {
                                                            data.hsx2 = 1;
                                                        } else if (new_home_score_xiaojie.get(index1) < data.home_score_xiaojie.get(index1)) {
                                                            data.hsx2 = 2;
                                                        } else {
                                                            data.hsx2 = 0;
                                                        }
                                                    } else if (index1 == 2) {
                                                        if (new_home_score_xiaojie.get(index1) > data.home_score_xiaojie.get(index1)) {
                                                            data.hsx3 = 1;
                                                        } else if (new_home_score_xiaojie.get(index1) < data.home_score_xiaojie.get(index1)) {
                                                            data.hsx3 = 2;
                                                        } else {
                                                            data.hsx3 = 0;
                                                        }
                                                    } else if (index1 == 3) {
                                                        if (new_home_score_xiaojie.get(index1) > data.home_score_xiaojie.get(index1)) {
                                                            data.hsx4 = 1;
                                                        } else if (new_home_score_xiaojie.get(index1) < data.home_score_xiaojie.get(index1)) {
                                                            data.hsx4 = 2;
                                                        } else {
                                                            data.hsx4 = 0;
                                                        }
                                                    } else if (index1 == 4) {
                                                        if (new_home_score_xiaojie.get(index1) > data.home_score_xiaojie.get(index1)) {
                                                            data.hsx5 = 1;
                                                        } else if (new_home_score_xiaojie.get(index1) < data.home_score_xiaojie.get(index1)) {
                                                            data.hsx5 = 2;
                                                        } else {
                                                            data.hsx5 = 0;
                                                        }
                                                    }
                                                }
                                            }
                                            // The new list replaces the stored one, so the next
                                            // update compares against these values.
                                            data.home_score_xiaojie = new_home_score_xiaojie;
                                        }
                                    }

                                    //away_score_xiaojie
                                    if (strings.length >= 10) {
                                        // Field 9 mirrors field 8 for away_score_xiaojie, setting
                                        // isAsxChange and asx1 to asx5 by the same size,
                                        // containsAll and per-position rules.
                                        Object away_score_xiaojie = strings[9];
                                        boolean away_score_xiaojie_up = isNeedNotify((String) away_score_xiaojie);
                                        if (away_score_xiaojie_up) {
                                            List<Integer> new_away_score_xiaojie = new ArrayList<>();
                                            String[] split = strings[9].split(",");
                                            for (int index6 = 0; index6 < split.length; index6++) {
                                                new_away_score_xiaojie.add(Integer.parseInt(split[index6]));
                                            }
                                            MatchEntry data = mAdapter.getmList().get(j);
                                            //判断是否都相等
                                            boolean num_isSame = new_away_score_xiaojie.size() == data.away_score_xiaojie.size();
                                            boolean isContain = new_away_score_xiaojie.containsAll(data.away_score_xiaojie);
                                            if (!(num_isSame && isContain)) {
                                                data.isAsxChange = true;
                                            } else {
                                                data.isAsxChange = false;
                                            }

                                            if (new_away_score_xiaojie.size() > 0 && data.away_score_xiaojie.size() > 0) {
                                                for (int index2 = 0; index2 < new_away_score_xiaojie.size() && index2 < data.away_score_xiaojie.size(); index2++) {
                                                    if (index2 == 0) {
                                                        if (new_away_score_xiaojie.get(index2) > data.away_score_xiaojie.get(index2)) {
                                                            data.asx1 = 1;
                                                        } else if (new_away_score_xiaojie.get(index2) < data.away_score_xiaojie.get(index2)) {
                                                            data.asx1 = 2;
                                                        } else {
                                                            data.asx1 = 0;
                                                        }
                                                    } else if (index2 == 1) {
                                                        if (new_away_score_xiaojie.get(index2) > data.away_score_xiaojie.get(index2)) {
                                                            data.asx2 = 1;
                                                        } else if (new_away_score_xiaojie.get(index2) < data.away_score_xiaojie.get(index2)) {
                                                            data.asx2 = 2;
                                                        } else {
                                                            data.asx2 = 0;
                                                        }
                                                    } else if (index2 == 2) {
                                                        if (new_away_score_xiaojie.get(index2) > data.away_score_xiaojie.get(index2)) {
                                                            data.asx3 = 1;
                                                        } else if (new_away_score_xiaojie.get(index2) < data.away_score_xiaojie.get(index2)) {
                                                            data.asx3 = 2;
                                                        } else {
                                                            data.asx3 = 0;
                                                        }
                                                    } else if (index2 == 3) {
                                                        if (new_away_score_xiaojie.get(index2) > data.away_score_xiaojie.get(index2)) {
                                                            data.asx4 = 1;
                                                        } else if (new_away_score_xiaojie.get(index2) < data.away_score_xiaojie.get(index2)) {
                                                            data.asx4 = 2;
                                                        } else {
                                                            data.asx4 = 0;
                                                        }
                                                    } else if (index2 == 4) {
                                                        if (new_away_score_xiaojie.get(index2) > data.away_score_xiaojie.get(index2)) {
                                                            data.asx5 = 1;
                                                        } else if (new_away_score_xiaojie.get(index2) < data.away_score_xiaojie.get(index2)) {
                                                            data.asx5 = 2;
                                                        } else {
                                                            data.asx5 = 0;
                                                        }
                                                    }
                                                }
                                            }
                                            data.away_score_xiaojie = new_away_score_xiaojie;
                                        }
                                    }
                                }
                                // Runs once per matching row even when every field was rejected by
                                // isNeedNotify, so the row is rebound regardless; the change flags
                                // set above decide what the adapter highlights.
                                mAdapter.notifyItemChanged(j);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 切换比分和指数
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventSwitchMatchList(EventSwitchMatchList matchList) {
        Timber.d("点击切换指数比分 isVisibleToUser=" + isVisibleToUser + " fragment=" + this);
        // Only the visible tab switches its adapter mode and icon; hidden tabs ignore the event.
        // selectPosition 1 selects one icon and any other value selects the other, matching the
        // two icons lazyInit chooses from the stored mode.
        if (isVisibleToUser) {
            mAdapter.setSwitchType(matchList.selectPosition);
            mAdapter.notifyDataSetChanged();
            if (matchList.selectPosition == 1) {
                Sharp.loadResource(getResources(), R.raw.b_scroe).into(ivIndex);
            } else {
                Sharp.loadResource(getResources(), R.raw.home_index).into(ivIndex);
            }
        }

    }


    /**
     * 点击取消按钮，关闭搜索框
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventCloseSearch(String message) {
        // Plain String events share this handler, so it reacts only to "close_search_page". The
        // search panels are hidden on every tab whose views are bound (lazyInit has run), but only the visible tab reloads.
        if ("close_search_page".equals(message) && llSearch != null) {
            // The refresh indicator is restored and both search panels closed on every tab whose
            // views exist, while only the visible tab reloads its list.
            RxBus.get().post("showRefresh");
            llSearch.setVisibility(View.GONE);
            clSearch.setVisibility(View.GONE);
            if (isVisibleToUser) {
                refreshList();
            }
        }
    }


    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventFilterMatchList(EventFilter filter) {
        Timber.d("点击点击筛选器 isVisibleToUser=" + isVisibleToUser + " fragment=" + this);
        // Only the visible tab reacts, and every option first closes both search panels.
        // 'Filter_all' and 'Filter_level_one' clear the search text, set level to -1 or 1, and set
        // mCatEntry.id to 0, which makes request send an empty pickTime; that id change stays on
        // the entry for later requests from this tab.
        if (isVisibleToUser) {
            llSearch.setVisibility(View.GONE);
            clSearch.setVisibility(View.GONE);
            RxBus.get().post("hideRefresh");
            if ("Filter_all".equals(filter.getClickTag())) {
                etSearch.setText("");
                level = -1;
                mCatEntry.id = 0;
                refreshList();
            } else if ("Filter_level_one".equals(filter.getClickTag())) {
                mCatEntry.id = 0;
                etSearch.setText("");
                level = 1;
                refreshList();
            } else if ("Filter_search".equals(filter.getClickTag())) {
                // The search option opens the search bar without reloading. showSearchRecordPage
                // runs before the stored history is read, so its title and clear button follow the
                // list already in memory; the stored JSON then replaces searchRecordList and
                // showSearchRecord redraws only when something was stored.
                level = -1;
                etSearch.setText("");
                llSearch.setVisibility(View.VISIBLE);
                //没有搜索历史的时候隐藏，有历史的时候显示
                showSearchRecordPage();
                RxBus.get().post("hideRefresh");
                String searchRecord = SharedPreferencesUtil.getString(getActivity(), "search_record_history", "");
                if (!TextUtils.isEmpty(searchRecord)) {
                    searchRecordList = GsonUtils.fromJson(searchRecord, new TypeToken<List<String>>() {
                    }.getType());
                    showSearchRecord();
                }

            }
        }

    }

    /**
     * Opens the search panel; the history title and clear button are shown only when the in-memory
     * history has entries. The chips themselves are not rebuilt here.
     */
    private void showSearchRecordPage() {
        clSearch.setVisibility(View.VISIBLE);
        if (searchRecordList.size() > 0) {
            tvSearchTText.setVisibility(View.VISIBLE);
            llClearHistory.setVisibility(View.VISIBLE);
        } else {
            tvSearchTText.setVisibility(View.GONE);
            llClearHistory.setVisibility(View.GONE);
        }

    }


    /**
     * Rebuilds the history chips from searchRecordList, each with a 10 px margin on every side and
     * its term kept in the tag. With no history the title, clear button, chips and the
     * empty-result view are all hidden.
     */
    private void showSearchRecord() {
        if (searchRecordList.size() > 0) {
            tvSearchTText.setVisibility(View.VISIBLE);
            llClearHistory.setVisibility(View.VISIBLE);
            searchViewEmpty.setVisibility(View.GONE);
            zflSearchHitory.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            zflSearchHitory.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < searchRecordList.size(); i++) {
                View itemView = inflater.inflate(R.layout.common_search_history, null);
                TextView tvContent = itemView.findViewById(R.id.tv_content);
                String value = searchRecordList.get(i);
                itemView.setTag(value);
                tvContent.setText(value);
                // Tapping a chip searches that term: the field is filled with the cursor at the
                // end, the list is emptied and the empty view shown at once, and then refreshList
                // reloads. request reads the field while the search bar is open, so the term set
                // here is what gets sent.
                itemView.setOnClickListener(v -> {
                    name = (String) itemView.getTag();
                    etSearch.setText(name);
                    etSearch.setSelection(etSearch.getText().length());
                    clSearch.setVisibility(View.GONE);
                    List<MatchEntry> aList = mAdapter.getmList();
                    aList.clear();
                    mAdapter.refresh(aList);
                    mEmpty.setVisibility(View.VISIBLE);
                    //查询
                    refreshList();
                });
                zflSearchHitory.addView(itemView, layoutParams);
            }
        } else {
            tvSearchTText.setVisibility(View.GONE);
            llClearHistory.setVisibility(View.GONE);
            zflSearchHitory.setVisibility(View.GONE);
            searchViewEmpty.setVisibility(View.GONE);
        }
    }

    //启动初始加载
    @Override
    void lazyInit() {
        // Without a category entry nothing is bound, no listener is attached and no request is
        // made.
        if (mCatEntry == null) {
            return;
        }
        // Both no-data labels take the match_noData text from FanYiUtils.getValue, with the given
        // fallback.
        TextView view = findViewById(R.id.tv_no_data);
        if (view != null) {
            view.setText(FanYiUtils.getValue("match_noData", "暂无数据"));
        }
        TextView view2 = findViewById(R.id.tv_no_data2);
        if (view2 != null) {
            view2.setText(FanYiUtils.getValue("match_noData", "暂无数据"));
        }
        recycler_calendar = findViewById(R.id.recycler_calendar);
        rlDateSelect = findViewById(R.id.rl_date_select);
        ivSRICO = findViewById(R.id.iv_s_r_ico);
        rlRank = findViewById(R.id.rl_rank);
        tvRank = findViewById(R.id.tv_rank);
        tvBuRank = findViewById(R.id.tv_bu_rank);
        tvScore = findViewById(R.id.tv_score);
        tvFen = findViewById(R.id.tv_fen);
        tvTeamName = findViewById(R.id.tv_team_name);
        ivTeamLogo = findViewById(R.id.iv_team_logo);

        clSearch = findViewById(R.id.cl_search);
        etSearch = findViewById(R.id.et_search);
        tvGoSearch = findViewById(R.id.tv_go_search);
        tvSearchTText = findViewById(R.id.tv_search_h_text);
        llClearHistory = findViewById(R.id.ll_clear_history);
        ImageView ivClearIco = findViewById(R.id.iv_clear_ico);
        zflSearchHitory = findViewById(R.id.zfl_search_history);
        searchViewEmpty = findViewById(R.id.search_view_empty);
        llSearch = findViewById(R.id.ll_search);


        // Types 0, 1 and 2 show the standings banner and hide the date strip; other types do the
        // reverse. Standings are fetched only outside translation mode, so in translation mode
        // rlRank keeps its inflated visibility.
        if (type == 0 || type == 1 || type == 2) {
            // 翻译不处理
            if (!FanYiUtils.isNeedFanYi()) {
                getRank();
            }
        } else {
            rlRank.setVisibility(View.GONE);
        }
        // The rank icon is chosen by fragment type here; showRankContent chooses it again by
        // mCatEntry.type, so for type 0 with an entry of type 2 the icon changes once standings
        // arrive.
        if (type == 2) {
            ivSRICO.setImageResource(R.mipmap.ic_bb_rank);
        } else {
            ivSRICO.setImageResource(R.mipmap.ic_score_rank);
        }
        if (type == 0 || type == 1 || type == 2) {
            rlDateSelect.setVisibility(View.GONE);
            recycler_calendar.setVisibility(View.GONE);
        } else {
            rlDateSelect.setVisibility(View.VISIBLE);
            recycler_calendar.setVisibility(View.VISIBLE);
        }
        // The banner opens a web page with the entry id filled into one of two paths: the first
        // when either the fragment type or the entry type is 2, the second otherwise.
        rlRank.setOnClickListener(v -> {
            if (type == 2 || mCatEntry.type == 2) {
                WebViewActivity.launch(requireActivity(), String.format("playerteam/basteam-league?leagurId=%s", mCatEntry.id));
            } else {
                WebViewActivity.launch(requireActivity(), String.format("playerteam/billboard?billboard=2&competitionId=%s", mCatEntry.id));
            }
        });

        // Gaining focus opens the history panel, hides the empty-result view and posts
        // 'hideRefresh'; losing focus posts 'showRefresh'.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchRecordPage();
                    RxBus.get().post("hideRefresh");
                    searchViewEmpty.setVisibility(View.GONE);
                } else {
                    RxBus.get().post("showRefresh");
                }
            }
        });

        // A click on a field that already has focus causes no focus change, so this reopens the
        // history panel when it is hidden, for example after a search has closed it.
        etSearch.setOnClickListener(v -> {
            if (etSearch.isFocusable()) {
                if (clSearch.getVisibility() == View.GONE) {
                    showSearchRecordPage();
                    RxBus.get().post("hideRefresh");
                    searchViewEmpty.setVisibility(View.GONE);
                }
            }
        });

        // Returning false leaves the IME action unconsumed, so the keyboard's default handling
        // still runs after exeSearch.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                exeSearch();
            }
            return false;
        });


        if (ivClearIco != null) {
            // As Sharp draws ic_del, each element's paint is set to main_color and the element is
            // returned unchanged; the other callbacks do nothing.
            Sharp.loadResource(getResources(), R.raw.ic_del).setOnElementListener(new OnSvgElementListener() {
                @Override
                public <T> T onSvgElement(String id, @Nullable T element, @Nullable RectF elementBounds, Canvas canvas, @Nullable RectF canvasBounds, Paint paint) {
                    if (paint != null) {
                        paint.setColor(getResources().getColor(R.color.main_color));
                    }
                    return element;
                }

                @Override
                public <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint paint) {

                }

                @Override
                public void onSvgStart(@Nullable Canvas canvas, @Nullable RectF bounds) {

                }

                @Override
                public void onSvgEnd(Canvas canvas, @Nullable RectF bounds) {
                }
            }).into(ivClearIco);
        }

        mEmpty = findViewById(R.id.recycler_view_empty);
        recyclerView = findViewById(R.id.recycler_view);

        // The local ivIndex shadows the field and both point to the same view. The first icon
        // follows the stored SWITCH_SCORE_INDEX: 1 picks one icon, and anything else, including
        // the default 0, picks the other.
        ImageView ivIndex = findViewById(R.id.iv_index_img);
        this.ivIndex = ivIndex;
        if (ivIndex != null) {
            int index = SharedPreferencesUtil.getInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX", 0);
            if (index == 1) {
                Sharp.loadResource(getResources(), R.raw.b_scroe).into(ivIndex);
            } else {
                Sharp.loadResource(getResources(), R.raw.home_index).into(ivIndex);
            }
        }

        // The empty listeners make both panels clickable, so taps inside them are consumed instead
        // of reaching the list beneath.
        llSearch.setOnClickListener(v -> {
        });
        clSearch.setOnClickListener(v -> {
        });
        // Clears the history in memory, in the chip layout and in SharedPreferences, where it is
        // stored as an empty string, and then closes the panel.
        llClearHistory.setOnClickListener(v -> {
            searchRecordList.clear();
            zflSearchHitory.removeAllViews();
            SharedPreferencesUtil.putString(Objects.requireNonNull(getActivity()), "search_record_history", "");
            clSearch.setVisibility(View.GONE);
            tvSearchTText.setVisibility(View.VISIBLE);
            llClearHistory.setVisibility(View.VISIBLE);
        });


        tvGoSearch.setOnClickListener(v -> exeSearch());

        // A scroll with negative dy posts 'showBottomFilter' and any other posts
        // 'hideBottomFilter', including the dy 0 call RecyclerView makes after a layout pass.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (dy < 0) {
                        RxBus.get().post("showBottomFilter");
                    } else {
                        RxBus.get().post("hideBottomFilter");
                    }
                }
            }
        });

        // switchIndex stores the new mode and broadcasts it; each visible tab then updates its
        // adapter in eventSwitchMatchList.
        ivIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchIndex(ivIndex);
            }
        });

        // The date strip scrolls horizontally; the tap handler, the dialog callback and the
        // sticky-header listener all ask this manager to scroll the strip to the chosen day.
        centerLayoutManager = new CenterLayoutManager(getActivity());
        centerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        //设置布局管理器
        recycler_calendar.setLayoutManager(centerLayoutManager);
        // The adapter gets the entry id as it is now; the filter options that later set
        // mCatEntry.id to 0 do not pass the new id to it.
        matchNumAdapter = new HomeMatchNumAdapter(getActivity(), mCatEntry.id);
        // A zero change duration plus disabled change animations stop notifyItemChanged from
        // cross-fading items, so moving the selection redraws items at once.
        recycler_calendar.getItemAnimator().setChangeDuration(0);
        recycler_calendar.setHasFixedSize(true);
        recycler_calendar.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        //改变条目的动画效果
        ((SimpleItemAnimator) recycler_calendar.getItemAnimator()).setSupportsChangeAnimations(false);
        recycler_calendar.setAdapter(matchNumAdapter);
        header_view = findViewById(R.id.header_view);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mAdapter = new HomeMatchListAdapter(getActivity());

        if (recyclerView != null) {
            // A zero change duration lets the per-row notifyItemChanged calls from live updates
            // redraw rows without a fade.
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.setLayoutManager(mLinearLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(mAdapter);
            //置顶
            mAdapter.setOnItemClickListener(R.id.iv_is_top, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Toggles isTop on the tapped row and moves it. Pinning stores 1 under
                    // 'isTop-<type>-<id>' in SPUtils and puts the row first; unpinning removes
                    // that key and reinserts the row before the first unpinned row, so [P1, P2, A,
                    // B] with P1 unpinned becomes [P2, P1, A, B]. With every other row pinned it
                    // goes to the end.
                    if (view.getId() == R.id.iv_is_top) {
                        MatchEntry data = (MatchEntry) mAdapter.getItem(position);

                        // The lookup compares references, so only that very object is taken out of
                        // the list before it is reinserted.
                        List<MatchEntry> aList = mAdapter.getmList();
                        //先拿原始的
                        MatchEntry top = null;
                        for (MatchEntry temp : aList) {
                            if (temp == data) {
                                top = temp;
                                break;
                            }
                        }
                        if (data.isTop == 0) {
                            data.isTop = 1;
                        } else {
                            data.isTop = 0;
                        }
                        // 先删除
                        if (top != null) {
                            aList.remove(top);
                        }
                        //再添加
                        if (data.isTop != 1) {
                            SPUtils.getInstance().remove(("isTop-" + data.type + "-" + data.id));
                            int index = -1;
                            for (int i = 0; i < aList.size(); i++) {
                                if (aList.get(i).isTop == 0) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                aList.add(index, data);
                            } else {
                                aList.add(data);
                            }
                        } else {
                            SPUtils.getInstance().put(("isTop-" + data.type + "-" + data.id), 1);
                            aList.add(0, data);
                        }

                        // The SPUtils key survives restarts, and fillData reapplies it to every
                        // later list reply.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        if (matchNumAdapter != null) {
            matchNumAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In the all-categories case a tap on today sends an empty pickTime, the same
                    // value request sends for today; any other day, and every day in a specific
                    // category, is sent as tapped.
                    if (mCatEntry.id <= 0) {
                        //全部类型
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        String timestamp = TimeUtils.date2String(new Date(), format);
                        //点击的就是今天
                        if (((MatchsNumber.DataBean) matchNumAdapter.getmList().get(position)).getMatchdate().equals(timestamp)) {
                            pickTime = "";
                        } else {
                            pickTime = ((MatchsNumber.DataBean) matchNumAdapter.getmList().get(position)).getMatchdate();
                        }
                    } else {
                        pickTime = ((MatchsNumber.DataBean) matchNumAdapter.getmList().get(position)).getMatchdate();
                    }

                    Timber.e("matchNumAdapter刷新数据 onDateItemClick matchDay=" + pickTime);

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    // type 为 4 时不能选择未来的日期
                    if (type == 4 && !TextUtils.isEmpty(pickTime)) {
                        // For type 4 a day that parses and lies after the current moment is
                        // ignored before the selection moves. Today parses to midnight, which is
                        // not after now, so it stays selectable; a date that fails to parse is
                        // printed and then used.
                        try {
                            Date curDate = format.parse(pickTime);
                            if (curDate.after(new Date())) {
                                // 未来的日期不处理
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    matchNumAdapter.setSelectPosition(position);

                    boolean isSearch = true;
                    // With the search bar open the list is emptied and the empty view shown first;
                    // an empty search field then stops here, leaving the day selected but no
                    // request made.
                    if (llSearch.getVisibility() == View.VISIBLE) {
                        String name = etSearch.getText().toString();
                        isSearch = !TextUtils.isEmpty(name);
                        List<MatchEntry> aList = mAdapter.getmList();
                        aList.clear();
                        mAdapter.refresh(aList);
                        mEmpty.setVisibility(View.VISIBLE);
                        FragmentMatchCatListH5.this.name = name;
                    }

                    if (!isSearch) return;


                    // The query always asks for page 1 with the day, level and name; the reply
                    // also sets starttime and currentPage for later load more calls.
                    pageNum = 1;
                    // 日期条滚动到点击的位置
                    centerLayoutManager.smoothScrollToPosition(recycler_calendar, new RecyclerView.State(), position);

                    ApiLoader.getMatchListForTime(
                            mCatEntry.type,
                            mCatEntry.id,
                            mCatEntry.ishot,
                            pageNum,
                            pageSize,
                            pickTime,
                            null,
                            token,
                            uid,
                            level,
                            name
                    ).subscribe(new Consumer<MatchListHomeResp>() {
                        @Override
                        public void accept(MatchListHomeResp resp) throws Throwable {
                            starttime = resp.starttime;
                            currentPage = resp.getCurrentPage();
                            Timber.d("currentPage405===" + resp.getCurrentPage());
                            Timber.d("resp===" + resp.toString());
                            XQ.dismissLoadingDialog();
                            RxBus.get().post(new EventGetToken(resp.token));
                            TextView textView = header_view.findViewById(R.id.match_day);
                            // Header text and fillData run only for a non-empty reply, so an empty
                            // reply leaves the adapter's rows as they are and only shows the empty
                            // view.
                            if (resp.dataList.size() > 0) {
                                if (FanYiUtils.isNeedFanYi()) {
                                    textView.setText(FanYiUtils.getEnDaeDay(resp.dataList.get(0).matchDay));
                                } else {
                                    textView.setText(resp.dataList.get(0).matchDay);
                                }
                                if (curPos != 0) {
                                    header_view.setVisibility(View.VISIBLE);
                                }
                                //根据时间是否是今天
                                String matchDay = String.valueOf(resp.dataList.get(0).matchDay);
                                // matchDay is cut at its first space and the date part split on
                                // '-'; the three numbers reach isShowToday only when the reply has
                                // more than 5 rows.
                                String[] split = matchDay.split(" ");
                                String[] split1 = split[0].split("-");
                                if (resp.dataList.size() > 5) {
                                    isShowToday(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]), Integer.parseInt(split1[2]));
                                }
                                Timber.e("matchDay=" + resp.dataList.get(0).matchDay);
                                fillData(resp);
                            }
                            if (CollectionUtils.isEmpty(resp.dataList)) {
                                mEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            XQ.dismissLoadingDialog();
                            Timber.e(throwable, "下拉刷新异常");
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        if(mRefreshLayout!=null){
            // The first load is posted 50 ms later on a new Handler and calls request directly
            // with isPullRefresh false, without going through autoRefresh.
            new android.os.Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            request(mRefreshLayout, false);
                        }
                    }, 50);
            mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);//禁止内容不满时加载更多时触发加载
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setOnLoadMoreListener(this);
        }


        rlToday = (RelativeLayout) findViewById(R.id.rl_today);
        ivToady = (ImageView) findViewById(R.id.iv_toady);
        View ivTemp = findViewById(R.id.iv_date_picker);
        // When no date data has loaded yet, showDatePiker fetches it first and the dialog follows
        // once it arrives.
        ivTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePiker(true);
            }
        });

        // Scrolls to the top and reloads; request resets pickTime to today's value, so any picked
        // day is dropped.
        rlToday.setOnClickListener(v -> {
            refreshList();
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //固定头部悬停内容的 view
                View stickyInfoView = recyclerView.findChildViewUnder(header_view.getMeasuredWidth() / 2, 5);

                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    TextView textView = header_view.findViewById(R.id.match_day);
                    textView.setText(String.valueOf(stickyInfoView.getContentDescription()));
                    String matchDay = String.valueOf(stickyInfoView.getContentDescription());
                    String[] split = matchDay.split(" ");
                    // Outside translation mode the day text is parsed as year-month-day and passed
                    // to isShowToday when the strip holds more than 5 days.
                    if (!FanYiUtils.isNeedFanYi()) {
                        String[] split1 = split[0].split("-");

                        int curYear = Integer.parseInt(split1[0]);
                        int curMonth = Integer.parseInt(split1[1]);
                        int curDay = Integer.parseInt(split1[2]);
                        if (matchNumAdapter.getmList().size() > 5) {
                            isShowToday(curYear, curMonth, curDay);
                        }
                    }
                    // When the day matches an item in the strip, that item is selected and the
                    // search stops there. The header offset below is still adjusted.
                    if (split.length > 0) {
                        for (int i = 0; i < matchNumAdapter.getmList().size(); i++) {
                            if (((MatchsNumber.DataBean) matchNumAdapter.getmList().get(i)).getMatchdate().equals(split[0])) {
                                centerLayoutManager.smoothScrollToPosition(recycler_calendar, new RecyclerView.State(), i);
                                matchNumAdapter.setSelectPosition(i);
                                break;
                            }
                        }
                    }

                }
                //把固定的头部显示到recyclerview上面探出的区域的首个itemview
                View itemView = null;
                // The row just below header_view's bottom edge decides the header offset. With tag
                // 2 and a positive top the header moves up by the overlap: a 40 px header over a
                // row whose top is 25 px gets a translation of -15. Tag 3, or tag 2 at or above
                // the top, resets it to 0; other tags leave the offset unchanged.
                itemView = recyclerView.findChildViewUnder(header_view.getMeasuredWidth() / 2, header_view.getMeasuredHeight() + 1);
                if (itemView != null && itemView.getTag() != null) {
                    int tag = (int) itemView.getTag();
                    int dealtY = itemView.getTop() - header_view.getMeasuredHeight();
                    if (tag == 2) {
                        if (itemView.getTop() > 0) {
                            header_view.setTranslationY(dealtY);
                        } else {
                            header_view.setTranslationY(0);
                        }
                    } else if (tag == 3) {
                        header_view.setTranslationY(0);
                    }
                }

            }
        });

    }

    /**
     * Opens DateDialog over the loaded dates. With none loaded yet it records the tap and calls
     * getMatchNumber, whose reply calls back here with false after 500 ms; the flag is cleared
     * whenever data exists, so each tap opens the dialog at most once. A loaded but empty list
     * only logs.
     */
    public void showDatePiker(boolean isClick) {
        this.isClick = isClick;
        if (data != null) {
            this.isClick = false;
            if (data.size() > 0) {
                DateDialog dateDialog = new DateDialog(getActivity(), data, new DateDialog.IClick() {
                    @Override
                    public void onDateItemClick(String matchDay) {
                        Timber.e("刷新数据 onDateItemClick matchDay=" + matchDay);
                        Timber.e("mCatEntry.id=" + matchDay);
                        // A picked day follows the same rules as a strip tap: for type 4 a future
                        // day is refused, and with the search bar open an empty search field stops
                        // before any request.
                        pickTime = matchDay;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        // type 为 4 时不能选择未来的日期
                        if (type == 4 && !TextUtils.isEmpty(pickTime)) {
                            try {
                                Date curDate = format.parse(pickTime);
                                if (curDate.after(new Date())) {
                                    // 未来的日期不处理
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        pageNum = 1;
                        Timber.e("刷新数据 pickTime=" + pickTime);


                        boolean isSearch = true;
                        if (llSearch.getVisibility() == View.VISIBLE) {
                            String name = etSearch.getText().toString();
                            isSearch = !TextUtils.isEmpty(name);
                            List<MatchEntry> aList = mAdapter.getmList();
                            aList.clear();
                            mAdapter.refresh(aList);
                            mEmpty.setVisibility(View.VISIBLE);
                            FragmentMatchCatListH5.this.name = name;
                        }
                        if (!isSearch) return;

                        ApiLoader.getMatchListForTime(
                                mCatEntry.type,
                                mCatEntry.id,
                                mCatEntry.ishot,
                                pageNum,
                                pageSize,
                                pickTime,
                                null,
                                token,
                                uid,
                                level,
                                FragmentMatchCatListH5.this.name
                        ).subscribe(new Consumer<MatchListHomeResp>() {
                            @Override
                            public void accept(MatchListHomeResp resp) throws Throwable {
                                starttime = resp.starttime;
                                currentPage = resp.getCurrentPage();
                                Timber.d("487currentPage===" + resp.getCurrentPage());
                                XQ.dismissLoadingDialog();
                                RxBus.get().post(new EventGetToken(resp.token));
                                TextView textView = header_view.findViewById(R.id.match_day);
                                // The header and date strip follow the first row only when the list
                                // is non-empty.
                                if (!CollectionUtils.isEmpty(resp.dataList)) {
                                if (FanYiUtils.isNeedFanYi()) {
                                    textView.setText(FanYiUtils.getEnDaeDay(resp.dataList.get(0).matchDay));
                                } else {
                                    textView.setText(resp.dataList.get(0).matchDay);
                                }

                                header_view.setVisibility(View.VISIBLE);
                                CharSequence text = textView.getText();
                                String s = text.toString();
                                String[] split = s.split(" ");
                                // This loop has no break, so every strip item matching the day is
                                // selected in turn and a smooth scroll is started for each; the
                                // last match ends up selected.
                                for (int i = 0; i < matchNumAdapter.getmList().size(); i++) {
                                    if (((MatchsNumber.DataBean) matchNumAdapter.getmList().get(i)).getMatchdate().equals(split[0])) {
                                        centerLayoutManager.smoothScrollToPosition(recycler_calendar, new RecyclerView.State(), i);
                                        matchNumAdapter.setSelectPosition(i);
                                    }
                                }
                                Timber.e("matchDay=" + resp.dataList.get(0).matchDay);
                                }
                                // Unlike the strip tap path, fillData runs for an empty reply too,
                                // handing the adapter an empty list.
                                fillData(resp);
                                Timber.e("onRefresh token=" + resp.token);
                                if (CollectionUtils.isEmpty(resp.dataList)) {
                                    mEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mEmpty.setVisibility(View.GONE);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                XQ.dismissLoadingDialog();
                                Timber.e(throwable, "下拉刷新异常");
                                mEmpty.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                dateDialog.show();
            } else {
                Timber.d("data.size()为0");
            }
        } else {
            Timber.d("data为空");
            getMatchNumber();
        }
    }

    /**
     * Flips the stored mode between 0 and 1, (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0, and broadcasts
     * it. The icon toggles from the view's tag when one is set; otherwise it follows the new mode,
     * which then becomes the tag.
     */
    public void switchIndex(ImageView ivIndex) {
        int index = SharedPreferencesUtil.getInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX");
        index = (index + 1) % 2;
        SharedPreferencesUtil.putInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX", index);
        RxBus.get().post(new EventSwitchMatchList(index));
        if (ivIndex != null) {
            if (ivIndex.getTag() != null) {
                if (((Integer) ivIndex.getTag()) == 0) {
                    ivIndex.setTag(1);
                    Sharp.loadResource(XQ.getApplication().getResources(), R.raw.b_scroe).into(ivIndex);
                } else {
                    ivIndex.setTag(0);
                    Sharp.loadResource(XQ.getApplication().getResources(), R.raw.home_index).into(ivIndex);
                }
            } else {
                ivIndex.setTag(index);
                if (index == 1) {
                    Sharp.loadResource(XQ.getApplication().getResources(), R.raw.b_scroe).into(ivIndex);
                } else {
                    Sharp.loadResource(XQ.getApplication().getResources(), R.raw.home_index).into(ivIndex);
                }
            }

        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only user picks load anything. The date is built from the Calendar fields without zero
        // padding, so month 3 and day 5 give year-3-5 rather than the yyyy-MM-dd form built
        // elsewhere. The XQ loading dialog is dismissed in both callbacks.
        if (isClick) {
            pickTime = String.valueOf(calendar.getYear()) + "-" + calendar.getMonth() + "-" + calendar.getDay();
            Timber.e("刷新数据 onDateItemClick matchDay=" + pickTime);
            pageNum = 1;
            XQ.showLoadingDialog();
            ApiLoader.getMatchListForTime(mCatEntry.type, mCatEntry.id, mCatEntry.ishot, pageNum, pageSize, pickTime, null, token, uid, level, name).subscribe(new Consumer<MatchListHomeResp>() {
                @Override
                public void accept(MatchListHomeResp resp) throws Throwable {
                    XQ.dismissLoadingDialog();
                    starttime = resp.starttime;
                    currentPage = resp.getCurrentPage();
                    Timber.d("896currentPage===" + resp.getCurrentPage());
                    RxBus.get().post(new EventGetToken(resp.token));
                    TextView textView = header_view.findViewById(R.id.match_day);
                    // The header follows the first row only when the list is non-empty.
                    if (!CollectionUtils.isEmpty(resp.dataList)) {
                    if (FanYiUtils.isNeedFanYi()) {
                        textView.setText(FanYiUtils.getEnDaeDay(resp.dataList.get(0).matchDay));
                    } else {
                        textView.setText(resp.dataList.get(0).matchDay);
                    }
                    header_view.setVisibility(View.VISIBLE);
                    Timber.e("matchDay=" + resp.dataList.get(0).matchDay);
                    }
                    // fillData runs for an empty reply too, so an empty day hands the adapter an
                    // empty list and shows the empty view.
                    fillData(resp);
                    if (CollectionUtils.isEmpty(resp.dataList)) {
                        mEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    XQ.dismissLoadingDialog();
                    Timber.e(throwable, "下拉刷新异常");
                    mEmpty.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onYearChange(int i) {

    }


    /**
     * 获取排名
     */
    private void getRank() {
        // For type 0 the standings type comes from the entry; other types send the fragment type
        // itself. A reply with ranks starts the rotation and shows the banner, an empty one hides
        // it, a null reply changes nothing, and a failure is only logged.
        int curType = type;
        if (type == 0) {
            curType = mCatEntry.type;
        }
        ApiLoader.getRank(mCatEntry.id, curType).subscribe(new Consumer<RankBean>() {
            @Override
            public void accept(RankBean rankBean) throws Throwable {
                if (rankBean != null) {
                    List<RankBean.DataBean> data = rankBean.getData();
                    if (data != null && data.size() > 0) {
                        curRanksData = data;
                        showRankContent();
                        rlRank.setVisibility(View.VISIBLE);
                    } else {
                        rlRank.setVisibility(View.GONE);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Timber.e(throwable, "[请求排名] 失败");
            }
        });
    }

    /**
     * Schedules itself every 3000 ms while mHandler exists, and advances only when at least 3000
     * ms have passed since sendTime. showRankContent also posts this runnable on every call, so
     * several posts can be pending; the time check still limits the advance to once per interval.
     */
    private final Runnable rankRunnable = new Runnable() {
        @Override
        public void run() {
            //每隔3s切换一条排名
            if (System.currentTimeMillis() - sendTime >= 3000L) {
                curShowRankPos = curShowRankPos + 1;
                showRankContent();
                sendTime = System.currentTimeMillis();
            }
            if (mHandler != null) {
                mHandler.postDelayed(this, 3000L);
            }
        }
    };

    private void showRankContent() {
        // Returns before touching any view when the fragment is not added or there are no ranks,
        // activity or entry. Otherwise it wraps the index, picks the icon by entry type, and shows
        // the entry at curShowRankPos.
        if (!isAdded() || curRanksData == null || getActivity() == null || mCatEntry == null) {
            return;
        }
        if (curShowRankPos >= curRanksData.size()) {
            curShowRankPos = 0;
        }
        if (mCatEntry.type == 2) {
            ivSRICO.setImageResource(R.mipmap.ic_bb_rank);
        } else {
            ivSRICO.setImageResource(R.mipmap.ic_score_rank);
        }
        tvBuRank.setVisibility(View.GONE);
        RankBean.DataBean dataBean = curRanksData.get(curShowRankPos);
        if (dataBean != null) {
            // Type 2, and type 0 at position 1, hide the score and show dataBean.name in tvBuRank
            // at position 1; type 2 elsewhere hides the score but still sets its text. Type 0
            // elsewhere shows the score unless the entry type is 2, and all other types always
            // show it.
            if (type == 2) {
                if (curPos == 1) {
                    tvScore.setVisibility(View.GONE);
                    tvFen.setVisibility(View.GONE);
                    tvBuRank.setVisibility(View.VISIBLE);
                    tvBuRank.setText(dataBean.name);
                } else {
                    tvScore.setVisibility(View.GONE);
                    tvFen.setVisibility(View.GONE);
                    tvScore.setText(dataBean.points);
                }
            } else if (type == 0) {
                if (curPos == 1) {
                    tvScore.setVisibility(View.GONE);
                    tvFen.setVisibility(View.GONE);
                    tvBuRank.setVisibility(View.VISIBLE);
                    tvBuRank.setText(dataBean.name);
                } else {
                    if (mCatEntry.type == 2) {
                        tvScore.setVisibility(View.GONE);
                        tvFen.setVisibility(View.GONE);
                    } else {
                        tvScore.setVisibility(View.VISIBLE);
                        tvFen.setVisibility(View.VISIBLE);
                    }
                    tvScore.setText(dataBean.points);
                }
            } else {
                tvScore.setVisibility(View.VISIBLE);
                tvFen.setVisibility(View.VISIBLE);
                tvScore.setText(dataBean.points);
            }
            tvRank.setText(dataBean.position);
            tvTeamName.setText(dataBean.teamName);
            tvTeamName.setTag(dataBean.teamId);
            //设置球队图标
            XQ.loadImageCircle(getActivity(), dataBean.logo, ivTeamLogo);
            // Each displayed entry posts rankRunnable 3000 ms ahead. Handler keeps every post, so
            // a later getRank adds another pending run instead of replacing the earlier one.
            mHandler.postDelayed(rankRunnable, 3000L);
        }
    }

    /**
     * A non-empty term moves to the front of the history without duplicates, so ['a', 'b']
     * searched with 'b' becomes ['b', 'a']; the history is then saved as JSON and redrawn. An
     * empty term skips the history but still reloads.
     */
    private void exeSearch() {
        String name = etSearch.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            searchRecordList.remove(name);
            searchRecordList.add(0, name);
            SharedPreferencesUtil.putString(Objects.requireNonNull(getActivity()), "search_record_history", GsonUtils.toJson(searchRecordList));
            RxBus.get().post("hideRefresh");
            clSearch.setVisibility(View.GONE);
            showSearchRecord();
        }
        //查询
        this.name = name;
        // refreshList scrolls to the top and triggers the refresh; request then takes the term
        // from the search field again while the search bar is open.
        refreshList();
    }


    /**
     * Formats the current date as yyyy-MM-dd, in the English locale when translating and the
     * Chinese one otherwise, splits it into year, month and day and logs the three numbers.
     */
    private void isShowToday(int year, int month, int day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", FanYiUtils.isNeedFanYi() ? Locale.ENGLISH : Locale.CHINA);
        String timestamp = TimeUtils.date2String(new Date(), format);
        String[] split = timestamp.split("-");
        int curYear = Integer.parseInt(split[0]);
        int curMonth = Integer.parseInt(split[1]);
        int curDay = Integer.parseInt(split[2]);
        Timber.d("curYear=" + curYear);
        Timber.d("curMonth=" + curMonth);
        Timber.d("curDay=" + curDay);
    }


    /**
     * Date counts from the last getMatchNumber reply, null until the first one arrives;
     * showDatePiker uses that null to decide whether to fetch first. It holds the whole reply,
     * while the strip gets only the filtered days.
     */
    List<MatchsNumber.DataBean> data;

    /**
     * 获取比赛数量
     */
    private void getMatchNumber() {
        if (mCatEntry == null) return;
        ApiLoader.getMatchesNumber(mCatEntry.type, mCatEntry.id).subscribe(new Consumer<MatchsNumber>() {
            @Override
            public void accept(MatchsNumber resp) throws Throwable {
                Timber.e("刷新数据 onDateItemClick resp=" + resp.toString());

                // Checked before data is replaced, so only the first reply after a tap with no
                // data reopens the picker.
                if (data == null && isClick) {
                    recycler_calendar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDatePiker(false);
                        }
                    }, 500);
                }

                data = resp.getData();

                // Each date is rebuilt from its first part plus the second and third padded to two
                // digits, so parts Y, 3 and 5 give Y-03-05, and compared as text with today's
                // yyyy-MM-dd. The loop stops at the first later date, so the strip keeps only the
                // leading run of dates up to today.
                List<MatchsNumber.DataBean> mNewData = new ArrayList<>();
                for (MatchsNumber.DataBean item : data) {
                    String matchdate = item.getMatchdate();
                    String[] split = matchdate.split("-");
                    int curMonth = Integer.parseInt(split[0]);
                    int curDay = Integer.parseInt(split[1]);
                    int curWeek = Integer.parseInt(split[2]);
                    String today = "";
                    if (curDay < 10) {
                        if (curWeek < 10) {
                            today = "0" + curDay + "-" + "0" + curWeek;
                        } else {
                            today = "0" + curDay + "-" + curWeek;
                        }
                    } else {
                        if (curWeek < 10) {
                            today = curDay + "-" + "0" + curWeek;
                        } else {
                            today = curDay + "-" + curWeek;
                        }
                    }

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    String today2024 = TimeUtils.date2String(new Date(), format);
                    String today2023 = curMonth + "-" + today;
                    if (today2023.compareTo(today2024) > 0) {
                        // 大于当前时间不能添加
                        break;
                    } else {
                        mNewData.add(item);
                    }
                }
                matchNumAdapter.refresh(mNewData);

                // Types 0 to 2 keep the strip hidden. For other types the picker row and the strip
                // are shown when the reply has at least one date, even if the filter left the
                // strip empty.
                if (type == 0 || type == 1 || type == 2) {
                    rlDateSelect.setVisibility(View.GONE);
                    recycler_calendar.setVisibility(View.GONE);
                } else {
                    ViewGroup parentView = (ViewGroup) findViewById(R.id.iv_date_picker).getParent();
                    parentView.setVisibility(data != null && data.size() > 0 ? View.VISIBLE : View.GONE);
                    recycler_calendar.setVisibility(data != null && data.size() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Timber.e(throwable, "[请求服务器地址] 失败");
            }
        });
    }

    //滚动到顶部并自动刷新
    public void refreshList() {
        // Scrolls to the first row and asks mRefreshLayout to auto refresh, which reaches
        // onRefresh and so request. Before lazyInit both fields are null and nothing happens.
        if (mLinearLayoutManager != null) {
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        if (mRefreshLayout != null)
            mRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        request(refreshLayout, true);
    }

    /**
     * Each refresh restarts at page 1 and fetches the date strip again, plus the standings for
     * types 0 to 2 outside translation mode. It then resets pickTime to today's value for the
     * category, so a refresh always shows today's list even after a day was picked.
     */
    public void request(RefreshLayout refreshLayout, boolean isPullRefresh) {
        // 翻译不处理
        if ((type == 0 || type == 1 || type == 2) && !FanYiUtils.isNeedFanYi()) {
            getRank();
        }
        Timber.d("下拉刷新");
        pageNum = 1;
        currentPage = 1;
        getMatchNumber();
        Timber.d("pickTime=" + pickTime);
        //全部类型的时候页面展示的是当日的比赛
        if (mCatEntry.id <= 0) {
            //全部类型
            pickTime = "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            pickTime = TimeUtils.date2String(new Date(), format);
        }
        // The term comes from the field while the search bar is open and is cleared otherwise, so
        // closing search and refreshing drops the filter.
        if (llSearch.getVisibility() == View.VISIBLE) {
            name = etSearch.getText().toString();
        } else {
            name = "";
        }
        ApiLoader.getMatchListForTime(mCatEntry.type, mCatEntry.id, mCatEntry.ishot, pageNum, pageSize, pickTime, null, token, uid, level, name).subscribe(new Consumer<MatchListHomeResp>() {
            @Override
            public void accept(MatchListHomeResp resp) throws Throwable {
                starttime = resp.starttime;
                currentPage = resp.getCurrentPage();
                Timber.d("726currentPage===" + resp.getCurrentPage());
                RxBus.get().post(new EventGetToken(resp.token));
                fillData(resp);
                Timber.e("onRefresh token=" + resp.token);
                // A reply shorter than pageSize ends paging: 12 rows with a page size of 20 finish
                // with no more data, while a full 20 rows leave load more enabled.
                if (resp.dataList.size() < pageSize) {
                    refreshLayout.finishRefreshWithNoMoreData();
                } else {
                    refreshLayout.finishRefresh();
                }

                // A non-empty reply sets the header day, selects the matching strip item, hides
                // the empty view and closes an open search panel. An empty reply shows the empty
                // view and, with search open, switches the panel to its empty-result state.
                if (!CollectionUtils.isEmpty(resp.dataList)) {
                    TextView textView = header_view.findViewById(R.id.match_day);
                    if (FanYiUtils.isNeedFanYi()) {
                        textView.setText(FanYiUtils.getEnDaeDay(resp.dataList.get(0).matchDay));
                    } else {
                        textView.setText(resp.dataList.get(0).matchDay);
                    }
                    String matchDay = String.valueOf(resp.dataList.get(0).matchDay);
                    String[] split = matchDay.split(" ");
                    String[] split1 = split[0].split("-");
                    for (int i = 0; i < matchNumAdapter.getmList().size(); i++) {
                        if (((MatchsNumber.DataBean) matchNumAdapter.getmList().get(i)).getMatchdate().equals(split[0])) {
                            centerLayoutManager.setTargetStartPos(i - 1, i + 1);
                            matchNumAdapter.setSelectPosition(i);
                            break;
                        }
                    }
                    if (curPos != 0) {
                        header_view.setVisibility(View.VISIBLE);
                    }
                    mEmpty.setVisibility(View.GONE);
                    if (llSearch.getVisibility() == View.VISIBLE) {
                        clSearch.setVisibility(View.GONE);
                        RxBus.get().post("showRefresh");
                    }

                } else {
                    mEmpty.setVisibility(View.VISIBLE);
                    if (llSearch.getVisibility() == View.VISIBLE) {
                        etSearch.clearFocus();
                        clSearch.setVisibility(View.GONE);
                        RxBus.get().post("hideRefresh");
                        tvSearchTText.setVisibility(View.GONE);
                        llClearHistory.setVisibility(View.GONE);
                        searchViewEmpty.setVisibility(View.VISIBLE);
                    }
                }

                if (mCatEntry.id == 0 || mCatEntry.id == -1) {
                    Timber.d("全部类型不需要滚动到锚点");
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A failure finishes both refresh and load more so neither indicator keeps
                // running, then shows the same empty-search state as an empty reply.
                Timber.e(throwable, "下拉刷新异常");
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                mEmpty.setVisibility(View.VISIBLE);
                if (llSearch.getVisibility() == View.VISIBLE) {
                    etSearch.clearFocus();
                    clSearch.setVisibility(View.GONE);
                    RxBus.get().post("hideRefresh");
                    tvSearchTText.setVisibility(View.GONE);
                    llClearHistory.setVisibility(View.GONE);
                    searchViewEmpty.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests currentPage + 1 with starttime as the date argument instead of pickTime,
        // keeping level and name from the last query. The reply's rows are appended, currentPage
        // is overwritten with the server's value, and a reply shorter than pageSize ends paging.
        pageNum++;
        currentPage++ ;

        ApiLoader.getMatchListForTime(mCatEntry.type, mCatEntry.id, mCatEntry.ishot, currentPage, pageSize, starttime, null, token, uid, level, name).subscribe(new Consumer<MatchListHomeResp>() {
            @Override
            public void accept(MatchListHomeResp resp) throws Throwable {
                starttime = resp.starttime;
                currentPage = resp.getCurrentPage();
                Timber.d("807currentPage===" + resp.getCurrentPage());
                mAdapter.loadMore(resp.dataList);
                if (resp.dataList.size() < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Timber.e(throwable, "加载更多异常");
                refreshLayout.finishLoadMore();
            }
        });
    }


    /**
     * 为空字符串的内容无需更新
     */
    private boolean isNeedNotify(String s) {
        // Every patch in eventWsRefresh goes through this check: values ExampleUtil.isEmpty
        // reports empty and the literal 'no' return false, and any other text returns true.
        if (ExampleUtil.isEmpty(s)) {
            return false;
        }
        //表示无数据不需提示更新
        if (s.equals("no")) {
            return false;
        }
        return true;
    }

    /**
     * 添加标记日期
     */
    private void initCalendView(List<MatchsNumber.DataBean> dataBeans, CalendarView calendarView) {
        // Marks each date on the CalendarView with its match count as scheme text, keyed by the
        // Calendar's toString, so a repeated date keeps the last entry's count. The selectable
        // range runs from the first entry to the last as given, each parsed as year-month-day; an
        // empty list changes nothing.
        if (dataBeans.size() > 0) {
            Map<String, Calendar> map = new HashMap<>();
            for (int i = 0; i < dataBeans.size(); i++) {
                String matchdate = dataBeans.get(i).getMatchdate();    //比赛日期
                int totalmatch = dataBeans.get(i).getTotalmatch();     //比赛数量
                String text = totalmatch + "";
                String[] split = matchdate.split("-");
                int year = Integer.parseInt(split[0]);
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                Calendar calendar = getSchemeCalendar(year, month, day, Color.parseColor("#27C5C3"), text);
                map.put(calendar.toString(), calendar);
            }
            calendarView.setSchemeDate(map);
            //设置可用范围
            String start = dataBeans.get(0).getMatchdate();
            String end = dataBeans.get(dataBeans.size() - 1).getMatchdate();
            String[] arr1 = start.split("-");
            String[] arr2 = end.split("-");
            calendarView.setRange(Integer.parseInt(arr1[0]), Integer.parseInt(arr1[1]), Integer.parseInt(arr1[2]),
                    Integer.parseInt(arr2[0]), Integer.parseInt(arr2[1]), Integer.parseInt(arr2[2]));
        }

    }

    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        // Builds a marked day with the given color and text; it also adds one empty Scheme and two
        // more with a fixed color and fixed labels to every day it builds.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());
        calendar.addScheme(0xFF008800, "假");
        calendar.addScheme(0xFF008800, "节");
        return calendar;
    }

    /**
     * Moves rows pinned in SPUtils to the front in their original relative order, changing the
     * reply's own list in place, and hands it to the adapter. Rows [A, B, C] with C pinned become
     * [C, A, B]; a null dataList is passed to refresh as null.
     */
    private void fillData(MatchListHomeResp resp) {
        List<MatchEntry> data1 = resp.dataList;
        List<MatchEntry> list = new ArrayList<>();

        if (data1 != null) {
            if (data1.size() > 0) {
                for (int i = 0; i < data1.size(); i++) {
                    // Only a stored 1 counts as pinned; a missing key gives SPUtils' default, and
                    // the row keeps the isTop value it arrived with.
                    int isTop = SPUtils.getInstance().getInt(("isTop-" + data1.get(i).type + "-" + data1.get(i).id));
                    if (isTop == 1) {
                        data1.get(i).isTop = 1;
                        list.add(data1.get(i));
                    }
                }
            }

        }
        // Removal compares references, so only the pinned objects themselves are taken out before
        // being re-added at index 0 in their original order.
        for (MatchEntry del : list) {
            Iterator<MatchEntry> matchEntryIterator = data1.iterator();
            while (matchEntryIterator.hasNext()) {
                MatchEntry x = matchEntryIterator.next();
                if (x == del) {
                    matchEntryIterator.remove();
                }
            }
        }
        if (data1 != null)
            data1.addAll(0, list);
        mAdapter.refresh(data1);
    }

    /**
     * 显示弹窗
     */
    private void showLoadingDialog() {
        // Creates DialogLoading on first use and reuses it afterwards, showing it only when it is
        // not already showing.
        if (loading == null) {
            loading = new DialogLoading(getActivity());
            if (!loading.isShowing()) {
                loading.show();
            }
        } else {
            if (!loading.isShowing()) {
                loading.show();
            }
        }
    }

    /**
     * 隐藏弹窗
     */
    private void dissMissLoadingDialog() {
        // Dismisses without dropping the instance, so a later showLoadingDialog shows the same
        // dialog again; onDestroy releases it.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

}
