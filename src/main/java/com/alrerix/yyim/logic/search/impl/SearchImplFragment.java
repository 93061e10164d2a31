/*
 * Shows search results by delegating the search to a DataSourceViewModel scoped to this fragment
 * and rendering each emitted SearchResult through a SearchResultListAdapter. It switches between
 * three states: the hint panel, the result list and the no-data panel. Callers start a search with
 * doSearch, return to the hint state with clearResult and change the hint with updateHint; results
 * then arrive asynchronously through onSearchComplete.
 */
package com.alrerix.yyim.logic.search.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eva.epc.common.util.CommonUtils;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.BaseFragment;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.search.content.SearchableContent;
import com.alrerix.yyim.logic.search.model.SearchResult;

import java.util.List;

public class SearchImplFragment extends BaseFragment {
    private RecyclerView resultListView;
    private LinearLayout noDataLinearLayout;
    private LinearLayout hintLinearLayout;
    private TextView hintTextView;

    private DataSourceViewModel dataSourceViewModel;

    private SearchResultListAdapter resultListAdapter;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.search_result_fragment, viewGroup, false);

        dataSourceViewModel = new ViewModelProvider(this).get(DataSourceViewModel.class);
        // Values are delivered only while this fragment's view is alive.
        dataSourceViewModel.getResultLiveData().observe(getViewLifecycleOwner(), this::onSearchComplete);

        resultListView = v.findViewById(R.id.search_result_fragment_recyclerView);
        noDataLinearLayout = v.findViewById(R.id.search_result_fragment_nodataLL);
        hintLinearLayout = v.findViewById(R.id.search_result_fragment_descLL);
        hintTextView = v.findViewById(R.id.search_result_fragment_descTextView);

        return v;
    }

    @Override
    protected void initListeners() {
        // Any scroll state change, such as the user starting a drag, hides the soft keyboard.
        resultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                WidgetUtils.hideInputMethod(getActivity(), getView());
            }
        });
    }

    /**
     * Needs the views and ViewModel set in initViews. Old rows are cleared first because results
     * for the new keyword are appended group by group.
     */
    public void doSearch(String k, List<SearchableContent> searchableContents) {
        if (resultListAdapter != null) {
            resultListAdapter.clearResult();
        }

        hintLinearLayout.setVisibility(View.GONE);
        dataSourceViewModel.doSearch(k, searchableContents);
    }

    /**
     * Called once per content that has results, so rows accumulate in the adapter; a null or empty
     * result switches to the no-data panel.
     */
    private void onSearchComplete(SearchResult r) {
        if (r != null && r.getSearchedResults().size() > 0) {
            resultListView.setVisibility(View.VISIBLE);
            noDataLinearLayout.setVisibility(View.GONE);

            // The adapter and layout manager are created lazily on the first non-empty result and
            // reused afterwards, since clearing only empties the adapter.
            if (resultListAdapter == null) {
                resultListAdapter = new SearchResultListAdapter(this);
                resultListView.setAdapter(resultListAdapter);
                resultListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }

            resultListAdapter.addSearchResult(r);
        } else {
            resultListView.setVisibility(View.GONE);
            noDataLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void clearResult() {
        if (resultListAdapter != null) {
            resultListAdapter.clearResult();
        }

        hintLinearLayout.setVisibility(View.VISIBLE);
        noDataLinearLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.GONE);
    }

    public void updateHint(String newHint) {
        // When CommonUtils.isEmail accepts the text, the hint panel is hidden instead of showing
        // it.
        if (CommonUtils.isEmail(newHint)) {
            hintLinearLayout.setVisibility(View.GONE);
        } else {
            hintLinearLayout.setVisibility(View.VISIBLE);
            hintTextView.setText(newHint);
        }
    }
}
