/*
 * Abstract base for fragments that fixes the order of setup work, so subclasses override hooks
 * instead of lifecycle methods. After the platform onCreate it calls onCreateAfter. In
 * onCreateView it passes any arguments Bundle to initDataFromIntent, builds the view with the
 * abstract initViews, then runs initListeners and initOthers. It also offers short accessors for
 * context, activity, strings and the local user, plus a helper that refreshes only the visible
 * rows of a list.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.manager.YYIMManager;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the hook sees the fragment already created and any saved
        // state restored.
        onCreateAfter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments set, initDataFromIntent is never called, which keeps its Bundle
        // parameter non-null.
        if (bundle != null) {
            initDataFromIntent(bundle);
        }

        // The view must exist before listeners are attached to it, so initViews comes first.
        View view = initViews(inflater, container);
        initListeners();
        initOthers();

        return view;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always reports the event as not consumed.
        return false;
    }

    public String $$(int resId) {
        return getResources().getString(resId);
    }

    private String i18n(int resId, Object... formatArgs) {
        return ToolKits.i18n(getContext(), resId, formatArgs);
    }

    /**
     * Returns null when the IM client lookup throws, so callers must check for null.
     */
    protected RosterElementEntity2 lu() {
        RosterElementEntity2 localUser = null;
        try {
            localUser = YYIMManager.getIMClientManager().getLocalUserInfo();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return localUser;
    }

    public Context c() {
        return getContext();
    }

    public Activity a() {
        return getActivity();
    }

    public Context fragmentContext() {
        return getContext();
    }

    public Activity currentActivity() {
        return getActivity();
    }

    /**
     * 刷新本地可见的items，type="any"，可以根据实际情况自定义
     * @param layoutManager 当前正在使用的{@link RecyclerView.LayoutManager}
     * @param adapter 当前正在使用的{@link RecyclerView.Adapter}
     */
    public void notifyVisibleDataSetChanged(
            LinearLayoutManager layoutManager,
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        try {
            if (layoutManager == null || adapter == null) {
                Log.w(TAG, "无效的参数：layoutManager="+layoutManager+"， adapter="+adapter);
                return;
            }
            int visibleScopeBegin = layoutManager.findFirstVisibleItemPosition();
            int visibleScopeEnd = layoutManager.findLastVisibleItemPosition();
            // The visible range is inclusive, so first 3 and last 7 give a count of 5 covering
            // positions 3 to 7.
            int notifyCount = visibleScopeEnd - visibleScopeBegin + 1;
            // A non-null payload lets the adapter do a partial rebind of the existing holders
            // instead of a full rebind.
            adapter.notifyItemRangeChanged(visibleScopeBegin, notifyCount, "any");
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failed refresh leaves the list as it was.
            Log.w(TAG, e);
        }
    }

    /**
     * Fragment自身实例化后的初始化操作
     */
    @CallSuper
    protected void onCreateAfter() {

    }

    /**
     * 从Fragment的arguments中初始化数据
     */
    @CallSuper
    protected void initDataFromIntent(@NonNull Bundle bundle) {

    }

    /**
     * 创建Views
     * @return 用于Fragment展示的Views
     */
    @MainThread
    protected abstract View initViews(@NonNull LayoutInflater inflater,
                                      @Nullable ViewGroup container);

    /**
     * 初始化各种监听
     */
    @MainThread
    @CallSuper
    protected void initListeners() {

    }

    /**
     * 其它初始化操作
     */
    @MainThread
    @CallSuper
    protected void initOthers() {

    }
}
