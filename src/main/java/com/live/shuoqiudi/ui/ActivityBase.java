package com.live.shuoqiudi.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The sports screens' base (AppManagerXQ keeps track of them, as of every activity).
 */
public class ActivityBase extends AppCompatActivity {

    /** The screens' Kotlin code assigns views found by id to non-null properties: the view, not marked nullable. */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
