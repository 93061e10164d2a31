/*
 * Shows the complete ranked list of basketball players for one statistic in a toolbar screen.
 * launch starts it from the current foreground activity, passing the player list as a Serializable
 * extra and the statistic name as "title". onCreate sets and styles the toolbar title, then turns
 * the player list into adapter rows: one header row, then one numbered row per player.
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
import com.live.shuoqiudi.entity.BasketBallPlayerRoll;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.ui.adapter.BasketballPlayerRollAdapter;
import com.live.shuoqiudi.utils.AppManagerXQ;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlayerRollMoreActivity extends ActivityBase {

    private Toolbar toolbar;
    private RecyclerView recycler_view;
    private BasketballPlayerRollAdapter basketballPlayerRollAdapter;

    /**
     * The list must be Serializable at runtime, for example an ArrayList, or the cast throws. The
     * flags let the call work from any current activity and bring an existing instance of this
     * screen to the top.
     */
    public static void launch(String type, List<BasketBallPlayerRoll.Bean> list) {
        Activity activity = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(activity, PlayerRollMoreActivity.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("title", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_toolbar_recycler_view);

        toolbar = findViewById(R.id.toolbar);
        recycler_view = findViewById(R.id.recycler_view);

        String title = getIntent().getStringExtra("title");
        // A title of "X" shows as "篮球-X榜".
        toolbar.setTitle("篮球-" + title + "榜");
        //设置返回键和监听
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // If the field cannot be found or read, the exception is only printed and the title keeps
        // its default look.
        try {
            //Toolbar 的标题 TextView 是私有字段，通过反射获取
            Field mTitle = Toolbar.class.getDeclaredField("mTitleTextView");
            mTitle.setAccessible(true);
            TextView textView = (TextView) mTitle.get(toolbar);
            textView.setTextColor(Color.parseColor("#333333"));
            // The colour and size are only applied when the reflection above succeeds.
            textView.setTextSize(18);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        if (getIntent() == null) {
            return;
        }
        basketballPlayerRollAdapter = new BasketballPlayerRollAdapter();
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(basketballPlayerRollAdapter);

        // Unchecked cast of the extra written by launch; the list is null if the extra is missing.
        List<BasketBallPlayerRoll.Bean> list = (List<BasketBallPlayerRoll.Bean>) getIntent().getSerializableExtra("list");

        if (list == null) {
            return;
        }
        List<BasketballPlayerRollAdapter.Bean> beanList = new ArrayList<>();

        // The type-1 row is a header that carries only the title.
        BasketballPlayerRollAdapter.Bean bean0 = new BasketballPlayerRollAdapter.Bean();
        bean0.setType(1);
        bean0.setTitle(title);
        beanList.add(bean0);

        // Type-2 rows are numbered from 1 in list order, and only the first row gets the highlight
        // colour. For example, three players give four rows: the header, then rows numbered 1, 2
        // and 3, with only row 1 coloured.
        for (int i = 0; i < list.size(); i++) {
            BasketballPlayerRollAdapter.Bean bean = new BasketballPlayerRollAdapter.Bean();
            if (i == 0) {
                bean.setColor("#27C5C3");
            }
            bean.setTitle(title);
            bean.setNumber(i + 1);
            bean.setType(2);
            bean.setBean(list.get(i));
            beanList.add(bean);
        }

        // The header and all player rows are handed to the adapter in a single call.
        basketballPlayerRollAdapter.refresh(beanList);


    }
}
