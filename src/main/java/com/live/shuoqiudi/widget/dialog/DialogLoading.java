package com.live.shuoqiudi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A small spinner over the screen while a list loads. */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
