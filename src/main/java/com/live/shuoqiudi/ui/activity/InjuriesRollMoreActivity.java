/*
 * Shows a basketball injury ranking that launch passes in as a Serializable list extra. onCreate
 * styles the toolbar, then converts the list into adapter rows: one header row of type 1 carrying
 * the title, then one type-2 row for each entry, numbered from 1, with the first entry highlighted
 * in a different colour.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.BasketBallInjuresRoll;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.ui.adapter.BasketballInjuriesRollAdapter;
import com.live.shuoqiudi.utils.AppManagerXQ;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InjuriesRollMoreActivity extends ActivityBase {

    private Toolbar toolbar;
    private RecyclerView recycler_view;
    private BasketballInjuriesRollAdapter basketballInjuriesRollAdapter;

    /**
     * Starts from the activity AppManagerXQ reports as current, with NEW_TASK and CLEAR_TOP. The
     * list is cast to Serializable, so its implementation must be serializable, for example an
     * ArrayList.
     */
    public static void launch(String title, List<BasketBallInjuresRoll.Bean> list){
        Activity activity = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(activity, InjuriesRollMoreActivity.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_toolbar_recycler_view);

        toolbar = findViewById(R.id.toolbar);
        recycler_view = findViewById(R.id.recycler_view);
        String title = getIntent().getStringExtra("title");

        // The toolbar title is fixed text. The "title" extra is used only in the adapter rows.
        toolbar.setTitle("篮球-伤病榜");

        toolbar.setNavigationOnClickListener((V)->{
            onBackPressed();
        });
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        try {
            // Reads Toolbar's private mTitleTextView by reflection to set its colour and size.
            // Toolbar creates that view inside setTitle, so this must run after the title is set.
            // If the field is missing, the exception is caught and the default styling stays.
            Field title1 = Toolbar.class.getDeclaredField("mTitleTextView");
            title1.setAccessible(true);
            TextView textView = (TextView) title1.get(toolbar);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(18);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        if (getIntent() == null) {
            return;
        }
        basketballInjuriesRollAdapter = new BasketballInjuriesRollAdapter();
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(basketballInjuriesRollAdapter);

        List<BasketBallInjuresRoll.Bean> list =  (List<BasketBallInjuresRoll.Bean>)getIntent().getSerializableExtra("list");
        if (list == null){
            return;
        }
        List<BasketballInjuriesRollAdapter.Bean> injuresList = new ArrayList<>();
        BasketballInjuriesRollAdapter.Bean bean = new BasketballInjuriesRollAdapter.Bean();
        bean.setType(1);
        bean.setTitle(title);
        injuresList.add(bean);
        // For a list of three entries, the rows are the header, then number 1 in #27C5C3, then
        // numbers 2 and 3 in #333333. Every row carries the same title.
        for (int i = 0; i < list.size(); i++) {
            BasketballInjuriesRollAdapter.Bean bean1 = new BasketballInjuriesRollAdapter.Bean();
            if (i == 0){
                bean1.setColor("#27C5C3");
            } else {
                bean1.setColor("#333333");
            }
            bean1.setNumber(i + 1);
             bean1.setType(2);
            bean1.setTitle(title);
            bean1.setBean(list.get(i));
            injuresList.add(bean1);
        }
        basketballInjuriesRollAdapter.refresh(injuresList);
    }
}
