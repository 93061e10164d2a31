/*
 * Fills a vertical layout in a NestedScrollView with one RecyclerView per ranking category, player
 * categories first and injury categories after. lazyInit asks for the player ranks and then, on
 * success or failure, for the injuries. The two requests therefore never overlap, and injury
 * sections always land below player ones. Each category becomes a title row, up to SHOWN numbered
 * rows, and a "more" row that carries the category's whole list.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.live.shuoqiudi.entity.BasketBallInjuresRoll;
import com.live.shuoqiudi.entity.BasketBallPlayerRoll;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.activity.InjuriesRollMoreActivity;
import com.live.shuoqiudi.ui.activity.PlayerRollMoreActivity;
import com.live.shuoqiudi.ui.adapter.BasketballInjuriesRollAdapter;
import com.live.shuoqiudi.ui.adapter.BasketballPlayerRollAdapter;
import com.live.shuoqiudi.utils.XQ;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * NBA ranking tab: the players' rankings (data/lanqiu/ranklist, ranktype 2) and the injury list (ranktype 3), the
 * first five of each with "more", which opens the whole list (PlayerRollMoreActivity, InjuriesRollMoreActivity).
 */
public class FragmentMatchBasketballRoll extends FragmentBase {
    /**
     * Ranked rows shown per category before the "more" row.
     */
    private static final int SHOWN = 5;
    private MatchEntry mMatchEntry;
    private LinearLayout mLists;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static FragmentMatchBasketballRoll newInstance(MatchEntry matchEntry) {
        FragmentMatchBasketballRoll fragment = new FragmentMatchBasketballRoll();
        Bundle bundle = new Bundle();
        bundle.putSerializable("match", matchEntry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMatchEntry = (MatchEntry) getArguments().getSerializable("match");
        NestedScrollView scrollView = new NestedScrollView(requireContext());
        mLists = new LinearLayout(getContext());
        mLists.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mLists);
        return scrollView;
    }

    @Override
    void lazyInit() {
        mDisposables.add(ApiLoader.getBasketBallRoll(2).subscribe(resp -> {
            // resp.data is written to JSON and read back as an array, one element per player
            // category.
            BasketBallPlayerRoll[] rolls = XQ.fromJson(XQ.toJson(resp.data), BasketBallPlayerRoll[].class);
            for (BasketBallPlayerRoll roll : rolls) showPlayers(roll);
            loadInjuries();
        }, e -> {
            e.printStackTrace();
            // On failure the injuries still load, so one failed request does not leave the page
            // without both.
            loadInjuries();
        }));
    }

    private void loadInjuries() {
        mDisposables.add(ApiLoader.getBasketBallRoll(3).subscribe(injuries -> {
            // The same JSON round trip as for players, one element per injury category.
            BasketBallInjuresRoll[] lists = XQ.fromJson(XQ.toJson(injuries.data), BasketBallInjuresRoll[].class);
            for (BasketBallInjuresRoll roll : lists) showInjuries(roll);
        }, Throwable::printStackTrace));
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is off, so the list does not scroll on its own inside the outer
        // NestedScrollView and the page scrolls as one.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and the height of the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(24, 24, 24, 0);
        // Views are added in call order, which fixes the order of the sections on the page.
        mLists.addView(recyclerView, lp);
        return recyclerView;
    }

    private void showPlayers(BasketBallPlayerRoll roll) {
        BasketballPlayerRollAdapter adapter = new BasketballPlayerRollAdapter();
        adapter.setEntry(mMatchEntry);
        List<BasketballPlayerRollAdapter.Bean> rows = new ArrayList<>();
        BasketballPlayerRollAdapter.Bean title = new BasketballPlayerRollAdapter.Bean();
        // Row types: 1 is the title, 2 a ranked row and 3 the "more" row.
        title.setType(1);
        title.setTitle(roll.title);
        rows.add(title);
        // Caps the ranked rows. A list of 12 gives the title, five rows and "more", seven rows in
        // all; a list of 3 gives five rows; an empty list gives only the title and "more".
        for (int i = 0; i < Math.min(SHOWN, roll.list.size()); i++) {
            BasketballPlayerRollAdapter.Bean row = new BasketballPlayerRollAdapter.Bean();
            // Only the top-ranked row gets this colour.
            if (i == 0) row.setColor("#27C5C3");
            row.setType(2);
            row.setTitle(roll.title);
            row.setNumber(i + 1);
            row.setBean(roll.list.get(i));
            rows.add(row);
        }
        BasketballPlayerRollAdapter.Bean more = new BasketballPlayerRollAdapter.Bean();
        more.setType(3);
        more.setTitle(roll.title);
        // Only the "more" row is given the full list, so the click handler has a list to pass only
        // for that row.
        more.setList(roll.list);
        rows.add(more);
        // The handler reads the title and list from the bean it is given, not from roll.
        adapter.setClickListener((position, bean) -> PlayerRollMoreActivity.launch(bean.getTitle(), bean.getList()));
        list(adapter);
        adapter.refresh(rows);
    }

    private void showInjuries(BasketBallInjuresRoll roll) {
        BasketballInjuriesRollAdapter adapter = new BasketballInjuriesRollAdapter();
        adapter.setEntry(mMatchEntry);
        List<BasketballInjuriesRollAdapter.Bean> rows = new ArrayList<>();
        BasketballInjuriesRollAdapter.Bean title = new BasketballInjuriesRollAdapter.Bean();
        title.setType(1);
        title.setTitle(roll.title);
        rows.add(title);
        for (int i = 0; i < Math.min(SHOWN, roll.list.size()); i++) {
            BasketballInjuriesRollAdapter.Bean row = new BasketballInjuriesRollAdapter.Bean();
            // Rows are laid out as for players: the title, up to five ranked rows with the first
            // one coloured, then "more" with the whole list.
            if (i == 0) row.setColor("#27C5C3");
            row.setType(2);
            row.setTitle(roll.title);
            row.setNumber(i + 1);
            row.setBean(roll.list.get(i));
            rows.add(row);
        }
        BasketballInjuriesRollAdapter.Bean more = new BasketballInjuriesRollAdapter.Bean();
        more.setType(3);
        more.setTitle(roll.title);
        more.setList(roll.list);
        rows.add(more);
        adapter.setClickListener((position, bean) -> InjuriesRollMoreActivity.launch(bean.getTitle(), bean.getList()));
        list(adapter);
        adapter.refresh(rows);
    }

    @Override
    public void onDestroyView() {
        // clear keeps the container usable when the view is created again and lazyInit runs anew.
        mDisposables.clear();
        super.onDestroyView();
    }
}
