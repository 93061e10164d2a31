/*
 * Base search screen. It reads the keyword, show-all and autofocus extras, loads the search
 * layout, and connects the SearchInputView's query listener to doSearch. It also puts a
 * SearchImplFragment into contentLayout and lets the subclass fill searchableModules. After that
 * it posts the category hint and any keyword passed in the intent. Each query text goes to the
 * fragment together with the same module list, and an empty query clears the results. Subclasses
 * only decide which SearchableContent modules to search.
 */
package com.alrerix.yyim.logic.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.eva.epc.common.util.CommonUtils;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.SearchInputView;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.search.content.SearchableContent;
import com.alrerix.yyim.logic.search.impl.SearchImplFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSearchActivity extends ActivityRoot {
    
    /**
     * These three extra keys are also written by the "more" and detail intents built in the
     * content classes, so renaming one breaks those callers.
     */
    public static final String INTENT_KEY_KEYWORD = "keyword";
    public static final String INTENT_KEY_SHOWALLRESULT = "showAllResult";
    public static final String INTENT_KEY_AUTOFOCUSSEARCHINPUTVIEW = "autoFocusSearchInputView";

    private SearchImplFragment searchImplFragment = null;
    private SearchInputView searchInputView = null;
    /**
     * A subclass fills this once during initViews, and the same instance is passed to the fragment
     * on every search.
     */
    private List<SearchableContent> searchableModules = new ArrayList<>();

    protected String keywordFromIntent = null;
    protected boolean showAllResultFromIntent = false;
    /**
     * This is the default kept when the extra is absent, so a plain launch keeps the input
     * focusable while the "more" intents pass false.
     */
    protected boolean autoFocusFromIntent = true;
    
    ///////////////////////////////////////////////////
    ///
    /// Activity的生命周期从这里开始 Begin
    ///
    ///////////////////////////////////////////////////
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Leaving the screen hides the soft keyboard and drops focus from the edit field, so the
        // keyboard does not stay up over the next screen.
        focusSearchView(false);
    }
    
    ///////////////////////////////////////////////////
    ///
    /// Activity的声明周期从这里结束 End
    ///
    ///////////////////////////////////////////////////
    
    
    
    ///////////////////////////////////////////////////
    ///
    /// 初始化 Begin
    ///
    ///////////////////////////////////////////////////
    
    @Override
    protected void initDataFromIntent() {
        // initViews reads all three fields, so they must be filled before it runs; a missing
        // keyword extra leaves null, which layzyAutoSearch skips.
        keywordFromIntent = getIntent().getStringExtra(INTENT_KEY_KEYWORD);
        showAllResultFromIntent = getIntent().getBooleanExtra(INTENT_KEY_SHOWALLRESULT, false);
        autoFocusFromIntent = getIntent().getBooleanExtra(INTENT_KEY_AUTOFOCUSSEARCHINPUTVIEW, true);
    }
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.search_activity);
        
        searchInputView = (SearchInputView) findViewById(R.id.search_input_toolbar_search_input_view);
        // setupSearchFragment must run before setupSearchableContents and any search, because both
        // dereference searchImplFragment.
        setupSearchView();
        setupSearchFragment();
        setupSearchableContents(searchableModules);
        
        // layzy
        layzyAutoSearch();
    }
    
    @Override
    protected void initListeners() {
        findViewById(R.id.search_input_toolbar_cancel_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    // private
    
    /**
     * 如果有构造传入的初始值的话就去搜索一下
     */
    private void layzyAutoSearch() {
        if (!TextUtils.isEmpty(keywordFromIntent)) {
            // Setting the keyword is deferred to a later main-thread message, so it happens after
            // this initialization pass instead of in the middle of it.
            new Handler().post(() -> searchInputView.setKeyword(keywordFromIntent));
        }
    }
    
    private void setupSearchView() {
        searchInputView.setOnQueryTextListener(this::doSearch);
        // Only a false value does anything here: it hides the keyboard and clears focus, which is
        // what the "more" screens ask for.
        focusSearchView(autoFocusFromIntent);
    }
    
    // protected

    protected void setupSearchFragment() {
        // The reference is kept because doSearch, clearResult and updateHint are later called on
        // this same instance.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentLayout, searchImplFragment = new SearchImplFragment())
                .commit();
    }
    
    protected final void setupSearchableContents(List<SearchableContent> searchables) {
        // The subclass adds its modules first, and the loop then stamps the show-all flag on each
        // one and joins their categories. For example, SearchMainActivity gives "好友、群组、聊天记录".
        setupSearchableContentsImpl(searchables);
        
        if (searchables != null && searchables.size() > 0) {
            StringBuilder sb = new StringBuilder("");
            for (int idx=0; idx<searchables.size(); idx++) {
                SearchableContent sb_ = searchables.get(idx);
                sb_.setShowAllResult(showAllResultFromIntent);
                sb.append(sb_.getCategory());
                // The separator goes between entries only, so a single module such as
                // FriendsContent produces just "好友".
                if(idx != searchables.size()-1)
                    sb.append("、");
            }
            
            // The hint is posted rather than set directly, so it runs after the fragment
            // transaction committed above, not during initViews.
            new Handler().post(() -> searchImplFragment.updateHint("支持搜索" + sb));
        }
    }
    protected abstract void setupSearchableContentsImpl(List<SearchableContent> searchables);
    
    protected void doSearch(String keyword) {
        // A keyword that CommonUtils reports as empty clears the list instead of searching, so
        // modules are never asked to search for nothing through this path.
        if (!CommonUtils.isStringEmpty(keyword)) {
            searchImplFragment.doSearch(keyword, searchableModules);
        }
        else {
            searchImplFragment.clearResult();
        }
    }
    
    private void focusSearchView(boolean focus) {
        // Passing true is a no-op, and focus is then left to whatever the layout gives by default.
        if ( !focus ) {
            WidgetUtils.hideInputMethod(this, getCurrentFocus());
            searchInputView.getEditView().clearFocus();
        }
    }
    
    
    ///////////////////////////////////////////////////
    ///
    /// 初始化 End
    ///
    ///////////////////////////////////////////////////


}
