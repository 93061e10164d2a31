package com.live.shuoqiudi.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The sports screens' base (AppManagerXQ keeps track of them, as of every activity).
 */
public class ActivityBase extends AppCompatActivity {
}
