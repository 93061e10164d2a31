/*
 * Base type for one searchable result category, parameterized by result type R and view holder V.
 * Subclasses supply row creation, binding, layout id, category label, click handling and the
 * search itself. The final doSearch records the keyword before delegating, so binding and "more"
 * actions see the keyword of the latest search. The final doClick and doClickMore hide the soft
 * keyboard before delegating to the subclass.
 */
package com.alrerix.yyim.logic.search.content;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.eva.widget.WidgetUtils;

import java.util.List;

public abstract class SearchableContent<R, V extends RecyclerView.ViewHolder> {
    
    /**结果列表默认展示条数*/
    public static final int RESULT_LIST_ITEM_DEFAULT_SHOW_COUNT = 3;

    /**当前搜索关键字*/
    protected String currentKeyword = null;
    
    /**
     * AbstractSearchActivity sets this from its show-all extra on each module during setup.
     */
    protected boolean showAllResult = false;

    public abstract V onCreateViewHolder(Fragment fragment, ViewGroup parent, int viewType);

    public abstract void onBind(Fragment fragment, V viewHolder, R dataObj, boolean isLastFakeData);

    public abstract int getViewType();

    public abstract String getCategory();
    
    /**
     * 点击的具体实现
     */
    public abstract void doClickImpl(Fragment fragment, V viewHolder, View view, R dataObj);
    
    /**
     * 点击统一处理
     */
    public final void doClick(Fragment fragment, V viewHolder, View view, R dataObj){
        // The keyboard is hidden first, so it is already down when the click opens a new screen.
        WidgetUtils.hideInputMethod(fragment.getActivity(), view);
        doClickImpl(fragment, viewHolder, view, dataObj);
    }
    
    /**
     * 展示更多
     */
    public abstract void doClickMoreImpl(Fragment fragment, View view);
    
    /**
     * 点击统一处理
     */
    public final void doClickMore(Fragment fragment, View view){
        // As with doClick, the keyboard is hidden before the subclass starts another activity.
        WidgetUtils.hideInputMethod(fragment.getActivity(), view);
        doClickMoreImpl(fragment, view);
    }
    
    /**
     * 具体实现搜索
     */
    public abstract List<R> doSearchImpl(String currentKeyword, boolean showAllResult);
    
    /**
     * 搜索统一处理
     */
    public final List<R> doSearch(String currentKeyword, boolean showAllResult){
        // The keyword is stored before delegating so that later onBind and doClickMoreImpl calls
        // use this search's keyword.
        this.currentKeyword = currentKeyword;
        return doSearchImpl(currentKeyword, showAllResult);
    }

    public boolean isShowAllResult() {
        return showAllResult;
    }

    /**
     * Returns this so calls can be chained.
     */
    public SearchableContent<R, V> setShowAllResult(boolean showAllResult) {
        this.showAllResult = showAllResult;
        return this;
    }

}
