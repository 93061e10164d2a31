/*
 * Keeps a set of panels keyed by int, each added hidden and filling the layout, and shows at most
 * one of them below the input bar. updateHeight fixes the layout's height, usually to the soft
 * keyboard's last height. toggleFuncView switches panels and closes the keyboard, and
 * hideAllFuncView folds everything away.
 */
package com.live.shuoqiudi.utils.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Holds the panels below the input bar (e.g. the emoticons), at most one shown, in place of the soft keyboard. */
public class FuncLayout extends LinearLayout {
    /**
     * Panels by key; adding a key again maps it to the new view.
     */
    private final SparseArray<View> mFuncViews = new SparseArray<>();
    /**
     * Last height given to updateHeight; 0 until then, which leaves the height alone.
     */
    private int mHeight;

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void addFuncView(int key, View view) {
        mFuncViews.put(key, view);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void updateHeight(int height) {
        mHeight = height;
        // Layout params are null until the view is attached to a parent, so the height is only
        // stored then and applied on the next toggle.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /** Shows the panel [key] (closing the soft keyboard), or hides it when it shows already. */
    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        View view = mFuncViews.get(key);
        // Unknown keys are ignored.
        if (view == null) return;
        // A second tap on the key of the panel already showing closes the whole layout.
        if (getVisibility() == VISIBLE && view.getVisibility() == VISIBLE) {
            hideAllFuncView();
            return;
        }
        // The keyboard is closed through the input field's window token, so the panel takes its
        // place instead of stacking above it.
        if (isSoftKeyboardPop) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        for (int i = 0; i < mFuncViews.size(); i++) mFuncViews.valueAt(i).setVisibility(GONE);
        view.setVisibility(VISIBLE);
        // Applies a height stored before the layout had params.
        if (mHeight > 0) updateHeight(mHeight);
        setVisibility(VISIBLE);
    }

    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViews.size(); i++) mFuncViews.valueAt(i).setVisibility(GONE);
        setVisibility(GONE);
    }
}
