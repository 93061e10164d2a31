/*
 * Flattens SearchResults from several searchable contents into one RecyclerView list of
 * ResultListItemData rows. Each content's view type is mapped to the content in
 * searchableContent4ViewType, and that map routes view creation, binding and clicks back to the
 * content; the shared see-more view type instead stores its group's view type in parentViewType.
 * Groups are appended in arrival order and removed only all at once by clearResult.
 */
package com.alrerix.yyim.logic.search.impl;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.logic.search.content.SearchableContent;
import com.alrerix.yyim.logic.search.model.ResultListItemData;
import com.alrerix.yyim.logic.search.model.SearchResult;
import com.alrerix.yyim.logic.search.viewholder.SeeMoreViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "SearchResultListAdapter";

    /**
     * Rows of this type are drawn by the adapter itself; content view types need to differ from
     * it, since this value is checked first when creating, binding and clicking.
     */
    public static final int VIEW_TYPE_SEE_MORE = 1;

    /**
     * Keyed by content view type; a later result with the same view type replaces the earlier
     * content for that key.
     */
    private final HashMap<Integer, SearchableContent> searchableContent4ViewType = new HashMap<>();
    private final List<ResultListItemData> results = new ArrayList<>();

    private final Fragment fragment;

    public SearchResultListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void addSearchResult(SearchResult searchResult) {
        if (searchResult.getSearchedResults() == null || searchResult.getSearchedResults().isEmpty()) {
            Log.d(TAG, "submitSearResult时，查询结果是空的，result.result=" + searchResult.getSearchedResults());
            return;
        }

        boolean isFirst = false;
        boolean needAddSeeMore = false;

        int insertCount = 0;
        // New rows go after all existing ones, so the insert range starts at the current size.
        int firstInserPos = results.size();

        int viewType = searchResult.getSearchableContent().getViewType();

        // Without show-all, at most three rows are taken: for 5 results, rows 0 to 2 are added,
        // while with show-all all 5 are.
        for (int i = 0; i < searchResult.getSearchedResultsSize()
                && // 要显示全部结果 或者 (不要求显示全部结果 且 当前索引是前X个)
                (searchResult.getSearchableContent().isShowAllResult() || i < 3); i++) {
            // Only the group's first row is flagged, marking where the group starts.
            isFirst = i == 0;

            Object data = searchResult.getSearchedResults().get(i);

            ResultListItemData dataItem = new ResultListItemData(viewType, isFirst, data);

            results.add(dataItem);
            insertCount++;
        }

        // A see-more row follows only when rows were cut off: 5 results give 3 rows plus see-more,
        // 3 results give 3 rows and none.
        if (!searchResult.getSearchableContent().isShowAllResult() && searchResult.getSearchedResultsSize() > 3) {
            needAddSeeMore = true;
        }

        if (needAddSeeMore) {
            ResultListItemData dataItem = new ResultListItemData(VIEW_TYPE_SEE_MORE, false, null);
            dataItem.setParentViewType(viewType);
            results.add(dataItem);
            insertCount++;
        }

        // Registered before the notify so that onCreateViewHolder and onBindViewHolder can find
        // the content for the new rows.
        searchableContent4ViewType.put(viewType, searchResult.getSearchableContent());

        // For 5 results appended after 4 existing rows, this reports 4 rows inserted from position
        // 4.
        notifyItemRangeInserted(firstInserPos, insertCount);
    }

    public void clearResult() {
        results.clear();
        searchableContent4ViewType.clear();

        // Both the rows and the view-type map are emptied, so a full refresh is used rather than a
        // range removal.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_TYPE_SEE_MORE) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_item_see_more, viewGroup, false);
            viewHolder = new SeeMoreViewHolder(v);

            setItemClickListener(viewHolder, v);
        } else {
            // Non-see-more holders come from the content registered for this view type.
            viewHolder = searchableContent4ViewType.get(viewType).onCreateViewHolder(fragment, viewGroup, viewType);

            setItemClickListener(viewHolder, viewHolder.itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ResultListItemData dataItem = results.get(position);

        if (dataItem == null) {
            Log.w(TAG, "onBindViewHolder时，无效的position=" + position + "，通过它获取到的dataItem=" + null + "!");

            return;
        }

        // 查看更多的显示比较特殊，采用特殊处理
        if (dataItem.getViewType() == VIEW_TYPE_SEE_MORE) {
            // The see-more row has no content data; it shows the category of the group recorded in
            // parentViewType.
            int parentViewType = dataItem.getParentViewType();
            SearchableContent parentModule = getContentType(parentViewType);

            if (parentModule == null) {
                Log.w(TAG, "onBindViewHolder时，无效的parentViewType=" + parentViewType + "，通过它获取到的parentModule=" + null + "!");

                return;
            }

            ((SeeMoreViewHolder) viewHolder).onBind(parentModule.getCategory());
        } else {
            int viewType = dataItem.getViewType();
            SearchableContent module = getContentType(viewType);

            if (module == null) {
                Log.w(TAG, "onBindViewHolder时，无效的viewType=" + viewType + "，通过它获取到的module=" + null + "!");

                return;
            }

            // The content binds its own row, receiving the row's data and its show-category flag.
            module.onBind(fragment, viewHolder, dataItem.getContentData(), dataItem.isShowCategory());
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is returned for a position outside 0 to size-1 or for a null row.
        int result = -1;

        if (checkPositionValid(position)) {
            ResultListItemData data = results.get(position);

            if (data != null) {
                result = data.getViewType();
            }
        } else {
            Log.w(TAG, "getItemViewType时，无效的position=" + position);
        }

        return result;
    }

    private void setItemClickListener(RecyclerView.ViewHolder viewHolder, View parent) {
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder can be rebound to another
                // row; a holder not currently in the list reports a position outside the range and
                // is ignored.
                int pos = viewHolder.getAdapterPosition();

                if (!checkPositionValid(pos)) {
                    Log.w(TAG, "processOnClick时，无效的position=" + pos);

                    return;
                }

                ResultListItemData dataItem = results.get(pos);

                if (dataItem == null) {
                    Log.w(TAG, "processOnClick时，无效的dataItem=" + dataItem);

                    return;
                }

                // See-more clicks go to the parent group's content via doClickMore; other clicks
                // go to the row's own content with its data.
                if (viewHolder instanceof SeeMoreViewHolder) {
                    int parentViewType = dataItem.getParentViewType();
                    SearchableContent parentModule = getContentType(parentViewType);

                    if (parentModule == null) {
                        Log.w(TAG, "processOnClick时，无效的parentViewType=" + parentViewType + "，通过它获取到的module=" + null + "!");

                        return;
                    }

                    parentModule.doClickMore(fragment, v);
                } else {
                    int viewType = dataItem.getViewType();
                    SearchableContent module = getContentType(viewType);

                    if (module == null) {
                        Log.w(TAG, "processOnClick时，无效的viewType=" + viewType + "，通过它获取到的module=" + null + "!");

                        return;
                    }

                    module.doClick(fragment, viewHolder, v, dataItem.getContentData());
                }
            }
        });
    }

    private boolean checkPositionValid(int pos) {
        // True for 0 to size-1; with no rows every position fails.
        return pos >= 0 && pos <= results.size() - 1;
    }

    private SearchableContent getContentType(int viewType) {
        return searchableContent4ViewType.get(viewType);
    }
}
