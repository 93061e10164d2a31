/*
 * Extends AppCompatEditText with a settable OnDelKeyEventListener, a callback holding one
 * onDeleteClick method. The three constructors match the standard view constructor forms and
 * delegate unchanged to the superclass.
 */
package com.alrerix.yyim;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class InputEditText extends AppCompatEditText {

    private OnDelKeyEventListener delKeyEventListener;

    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditText(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.delKeyEventListener = listener;
    }

    public interface OnDelKeyEventListener {
        void onDeleteClick();
    }
}
