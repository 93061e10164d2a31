package com.live.shuoqiudi.utils.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The chat's input field; emoji are typed into it as text. */
public class EmoticonsEditText extends AppCompatEditText {
    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
