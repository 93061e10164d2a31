/*
 * Binds match entries into a recycler list, and each row shows one of two cards. The score card is
 * filled by scoreOrResult and its helpers, and the index card by indexFill. onBindViewHolder
 * rereads the stored switch setting on each bind and picks the card from that value and the match
 * status and type. Several fields (ivTop and the tvLeftItem views) are overwritten during each
 * bind, so the helpers that read them depend on the call order inside onBindViewHolder. Per-entry
 * change flags colour odds and score texts red or green and start startAnim, which later restores
 * a base colour.
 */
package com.live.shuoqiudi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.enums.MatchStatus;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.activity.ActivityVideo;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.SystemUtils;
import com.live.shuoqiudi.utils.ViewTool;
import com.live.shuoqiudi.utils.XQ;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Hands the row layout to BaseRecyclerAdapter and fills each row in onBindViewHolder. It also
 * supplies the sticky-header tag constants, a few static view and string helpers, and
 * position-based item ids.
 */
public class HomeMatchListAdapter extends BaseRecyclerAdapter<MatchEntry> {


    /**
     * Duration in milliseconds of the hold animation in startAnim. 1000 * 10 gives 10000, so a
     * changed value keeps its highlight colour for about ten seconds before onAnimationEnd resets
     * it.
     */
    public  static final int time=1000*10;


    /**
     * Points at the pin icon of the row bound most recently. onBindViewHolder assigns it and hides
     * it first, and scoreOrResult reads it later in the same bind. Calling scoreOrResult without
     * that assignment would change the icon of some other row, or fail while the field is still
     * null.
     */
    private ImageView ivTop;
    private ArrayList<Integer> ids;
    /**
     * When true, scoreOrResult puts the date part of matchtime, taken by getDate, in front of the
     * league line.
     */
    private boolean isShowDate;
    /**
     * 0 变更时不用切换展示
     * 1 变更时切换为指数
     */
    private int switchType = SharedPreferencesUtil.getInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX", 0);

    /**
     * Controls all pin-icon handling in scoreOrResult. When false the icon stays GONE, as
     * onBindViewHolder leaves it.
     */
    private boolean isNeedTop = true;


    /**
     * The context saved here is the only one used for resources, dp conversion and inflating
     * live-source rows, so it must be set before any bind.
     */
    public HomeMatchListAdapter(Context context) {
        super(R.layout.layout_item_cat_list_h5);

        this.context = context;
    }

    /**
     * The flag is read only while a row is bound, so rows already on screen keep their old icon
     * state until they are rebound.
     */
    public void setNeedTop(boolean needTop) {
        isNeedTop = needTop;
    }


    /**
     * Read only during binding, so the new value reaches visible rows only after they are rebound.
     */
    public void setShowDate(boolean showDate) {
        isShowDate = showDate;
    }

    /**
     * Stores the value in memory and in SharedPreferences under the same key that onBindViewHolder
     * rereads on every bind. The stored value is what decides the card: 0 always selects the score
     * card, and 1 allows the index card for matches that are not finished.
     */
    public void setSwitchType(int switchType) {
        this.switchType = switchType;
        SharedPreferencesUtil.putInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX", switchType);
        Timber.d("switchType=" + switchType);
    }

    public void wsNotify(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    /**
     * These three views are reassigned by basketBallIndex and footBallIndex during every bind, so
     * they always belong to the row bound last. They are not stable references to any one row.
     */
    private TextView tvLeftItem1;
    private TextView tvLeftItem2;
    private TextView tvLeftItem3;

    /**
     * Resets the parts of the row that helpers show only on demand, adjusts the header layout for
     * translation mode, fills the score card or the index card, then sets the sticky-header tag
     * and click handlers. Each step writes to a recycled view, so anything not reset here can
     * carry over from the row that used the view before.
     */
    @Override
    protected void onBindViewHolder(SmartViewHolder holder, MatchEntry model, int position) {
        // Rereads the setting from preferences rather than trusting the field, so a value written
        // elsewhere under this key takes effect on the next bind.
        switchType = SharedPreferencesUtil.getInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX", 0);

        // The fourth and fifth odds columns start hidden because basketBallIndex and footBallIndex
        // only ever make them visible when data for them exists. Without this reset, a recycled
        // row would keep columns from its previous match.
        holder.gone(R.id.tv_left_item4);
        holder.gone(R.id.tv_right_item4);
        holder.gone(R.id.tv_left_item5);
        holder.gone(R.id.tv_right_item5);


        // The icon starts hidden on every bind. Only scoreOrResult with isNeedTop set shows it
        // again, so index-card rows never display it.
        ivTop = holder.getView(R.id.iv_is_top);
        ivTop.setVisibility(View.GONE);

        // Sets the playback label from FanYiUtils, using the given fallback text when no
        // translated value is returned.
        TextView iv_paly_back_text = holder.getView(R.id.iv_paly_back);
        String backText = FanYiUtils.getValue("match_playback", "回放");
        iv_paly_back_text.setText(backText);

        TextView tvMatchLeague = holder.getView(R.id.match_info_simple);//联赛信息
        TextView tvMatchTxt = holder.getView(R.id.match_status);
        LinearLayout row1Linear1 = holder.getView(R.id.ll_left_info);//ll_left_info,ll_center_info
        LinearLayout row1Linear2 = holder.getView(R.id.ll_center_info);
        // The casts assume both blocks sit directly inside a RelativeLayout. Any other parent
        // would make them throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row1Linear1.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) row1Linear2.getLayoutParams();

        // Swaps the centring rules between the left and centre blocks. Each rule is removed before
        // the other is added, so rules from a previous bind of this recycled view do not stack up.
        // Translation mode also narrows the status text (70dp against 90dp) and widens the league
        // text (200dp against 105dp).
        if (FanYiUtils.isNeedFanYi()) {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params2.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            tvMatchTxt.setMaxWidth(SystemUtils.dp2px(context, 70));
            tvMatchLeague.setMaxWidth(SystemUtils.dp2px(context, 200));

        } else {
            params2.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            tvMatchTxt.setMaxWidth(SystemUtils.dp2px(context, 90));
            tvMatchLeague.setMaxWidth(SystemUtils.dp2px(context, 105));


        }

        Timber.d("switchType=====" + switchType);


        // Chooses the card. switchType 0 always gives the score card. Otherwise, entries with
        // status above 1 and type other than 3 also get the score card. Example: switchType 1,
        // status 3, type 1 gives the score card; switchType 1 and status 1 gives indexFill. Any
        // other switchType with a low status runs neither helper.
        if ( switchType == 0 ||  (model.status >1 &&  model.type != 3)) {
            scoreOrResult(holder, model);
        } else {
            if (switchType == 1) {
                indexFill(holder, model);
            }

        }

        // The first row always hides its date header and is tagged FIRST_STICKY_VIEW. Every later
        // row compares its matchDay with the item above. TextUtils.equals treats two nulls as
        // equal, so only a different day shows the header and gets the HAS_STICKY_VIEW tag.
        if (position == 0) {
            holder.getView(R.id.time_container).setVisibility(View.GONE);
            holder.getView(R.id.item_view).setTag(FIRST_STICKY_VIEW);
        } else {
            String title = model.matchDay;
            String preTitle = getItem(position - 1).matchDay;
            if (!TextUtils.equals(title, preTitle)) {
                holder.getView(R.id.time_container).setVisibility(View.VISIBLE);
                holder.getView(R.id.item_view).setTag(HAS_STICKY_VIEW);
            } else {
                holder.getView(R.id.time_container).setVisibility(View.GONE);
                holder.getView(R.id.item_view).setTag(NONE_STICKY_VIEW);
            }
        }

        // Stores the day as the content description: the raw matchDay normally, or getEnDaeDay's
        // result in translation mode. An empty matchDay becomes "" in translation mode and is not
        // passed to getEnDaeDay.
        holder.getView(R.id.item_view).setContentDescription(FanYiUtils.isNeedFanYi() ? TextUtils.isEmpty(model.matchDay) ? "" : FanYiUtils.getEnDaeDay(model.matchDay) : model.matchDay);
        // The handler captures this bind's position and looks the entry up again with getItem when
        // clicked. The launch therefore uses whatever item sits at that position at click time.
        holder.getView(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchEntry model = getItem(position);
                Timber.e("点击了model=" + model);
                ActivityVideo.launch(model.type, model.id, null, "");
            }
        });
        // Same launch behaviour as the score card, attached to the index card so either card opens
        // the match.
        holder.getView(R.id.index_card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchEntry model = getItem(position);
                Timber.e("点击了model=" + model);
                ActivityVideo.launch(model.type, model.id, null, "");
            }
        });


    }

    /**
     * 指数赛事下列表填充
     *
     * @param holder
     * @param model
     */
    private void indexFill(SmartViewHolder holder, MatchEntry model) {

        // Fills the index card and hides the other two cards. It writes teams, day, score and
        // live-source rows, then builds a grid of TextViews in ll_parent_content. Type 1 gets
        // three rows of three cells from yazhi_jishi, ouzhi_jishi and daxiao_jishi. Other types
        // get two rows of five cells from yazhi_jishi and the xiaojie score lists.
        holder.visible(R.id.index_card_view);//指数卡片
        holder.gone(R.id.card_view);//赛果比分卡片
        holder.gone(R.id.img_time_line2);

        holder.gone(R.id.before_card_view);//赛前直播指数卡片


        holder.text(R.id.team_left2, model.hteam_name);//主队
        holder.text(R.id.team_right2, model.ateam_name);//客队


        holder.imageUrl(R.id.team_left_logo2, model.hteam_logo);//主队LOGO
        holder.imageUrl(R.id.team_right_logo2, model.ateam_logo);//客队LOGO
        holder.text(R.id.match_hour2, model.matchHour);
        // A hot match hides the status text and shows the animated hot icon further down instead.
        if (model.showHot) {
            holder.gone(R.id.match_status2);
        } else {
            holder.visible(R.id.match_status2);
            holder.text(R.id.match_status2, model.name);
        }

        // Taken together, the two branches show getEnDaeDay's translated day only when translation
        // is needed and matchDay is not empty. Every other combination shows the raw matchDay,
        // whatever the stored lang value is.
        if (SharedPreferencesUtil.getString(context, "lang").equals("0") && !FanYiUtils.isNeedFanYi()) {
            holder.text(R.id.match_day, model.matchDay);
        } else {
            if (ExampleUtil.isEmpty(model.matchDay) || !FanYiUtils.isNeedFanYi()) {
                holder.text(R.id.match_day, model.matchDay);
            } else {
                holder.text(R.id.match_day, FanYiUtils.getEnDaeDay(model.matchDay));
            }

        }

        // This second hour label appends the league name after a space, for example hour "H" and
        // name "N" give "H N".
        holder.text(R.id.match_hour, model.matchHour + " " + model.name);


        // Expects a score written as home and away joined by "-". Example: "2-1" puts 2 in the top
        // text and 1 in the bottom. The score must contain a "-", because split[1] is read without
        // a length check.
        if (!TextUtils.isEmpty(model.score)) {
            String[] split = model.score.split("-");
            holder.text(R.id.match_score2_top, split[0]);
            holder.text(R.id.match_score2_bot, split[1]);
            // When the entry is marked as changed, both score halves flash, and startAnim resets
            // them to #555555 once the hold animation ends.
            if (model.isChangeScore) {
                int startColor = Color.parseColor("#555555");
                startMatchScoreAnim(holder.getView(R.id.match_score2_top), startColor);
                startMatchScoreAnim(holder.getView(R.id.match_score2_bot), startColor);
            }
        }
        // The hot image's drawable must be an AnimationDrawable because of the cast. It is started
        // again on every bind while the entry stays hot.
        if (model.showHot) {
            holder.visible(R.id.match_hot2);
            ImageView ge = holder.getView(R.id.match_hot2);
            AnimationDrawable animationDrawable = (AnimationDrawable) ge.getDrawable();
            animationDrawable.start();//开始
        } else {
            holder.gone(R.id.match_hot2);
        }

        LinearLayout root_live_video = holder.getView(R.id.root_live_video2);
        LinearLayout supplement = holder.getView(R.id.supplement2);

        // Recycled containers still hold rows from the last bind, so both are emptied before any
        // live-source rows are added.
        root_live_video.removeAllViews();//清空
        supplement.removeAllViews();//清空
        // Each live URL becomes one row, and its list index decides which container it goes into
        // (see handleItemMatchVideoLive2). Without either live flag, a single placeholder row
        // saying there is no signal is added. With a flag set but a null list, both containers
        // stay empty.
        if (model.showLiveVideo || model.showLiveAnim) {
            if (model.allLiveUrlList != null) {
                for (int i = 0; i < model.allLiveUrlList.size(); i++) {
                    handleItemMatchVideoLive2(model, model.allLiveUrlList.get(i), root_live_video, supplement, i);
                }
            }
        } else {
            handleItemMatchVideoLive2(model, null, root_live_video, supplement, 0);// 没有直播源
        }


        LinearLayout ll_parent_content = holder.getView(R.id.ll_parent_content);


        // Removes the previous bind's odds grid before new rows are created.
        ll_parent_content.removeAllViews();

        ll_parent_content.setGravity(Gravity.CENTER);

        if (model.type == 1) {
            holder.visible(R.id.view_space);

            // When status_up is 1 the three title texts are hidden. Otherwise the time line
            // flickers only when time has text, and its animation is cleared when time is empty.
            if (model.status_up == 1) {
                holder.gone(R.id.tv_title1);
                holder.gone(R.id.color_title);
                holder.gone(R.id.tv_title2);
            } else {
                if (!ExampleUtil.isEmpty(model.time)) {

                    holder.visible(R.id.img_time_line2);
                    setFlickerAnimation(holder.getView(R.id.img_time_line2));

                    Timber.d("model.time=" + model.time);
                } else {

                    holder.getView(R.id.img_time_line2).clearAnimation();
                    holder.gone(R.id.img_time_line2);

                    Timber.d("model.time为空");
                }
                // An empty banchan is shown as "0-0". The corner text always uses jiaoqiu as
                // given, even when that is empty.
                if (!TextUtils.isEmpty(model.banchan)) {
                    holder.text(R.id.tv_title1, context.getString(R.string.half) + ":" + model.banchan);
                    holder.text(R.id.color_title, model.time);
                    holder.text(R.id.tv_title2, context.getString(R.string.horn) + ":" + model.jiaoqiu);
                } else {
                    holder.text(R.id.tv_title1, context.getString(R.string.half) + ":0-0");
                    holder.text(R.id.color_title, model.time);
                    holder.text(R.id.tv_title2, context.getString(R.string.horn) + ":" + model.jiaoqiu);
                }
            }


            // Empty arrays are the default, so a missing string leaves that whole row of cells
            // blank instead of failing.
            String[] yazhiArr = new String[]{};
            String[] ouzhiArr = new String[]{};
            String[] daxiaoArr = new String[]{};
            if (!TextUtils.isEmpty(model.yazhi_jishi)) {
                yazhiArr = model.yazhi_jishi.split(",");
            }

            if (!TextUtils.isEmpty(model.ouzhi_jishi)) {
                ouzhiArr = model.ouzhi_jishi.split(",");
            }

            if (!TextUtils.isEmpty(model.daxiao_jishi)) {
                daxiaoArr = model.daxiao_jishi.split(",");
            }

            // Builds a three-by-three grid, one cell per value. Row 0 uses yazhi_jishi, row 1
            // ouzhi_jishi and row 2 daxiao_jishi. Each cell is 30dp wide with a left margin of 28
            // raw pixels, not dp. colorWhite here actually holds R.color.black.
            for (int i = 0; i < 3; i++) {

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                for (int j = 0; j < 3; j++) {
                    TextView child = new TextView(context);
                    LinearLayout.LayoutParams datalp = new LinearLayout.LayoutParams(ViewTool.dpToPx(context, 30), ViewGroup.LayoutParams.WRAP_CONTENT);
                    datalp.leftMargin = 28;
                    child.setLines(1);
                    child.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    child.setLayoutParams(datalp);
                    int colorWhite = context.getResources().getColor(R.color.black);
                    child.setTextColor(colorWhite);
                    child.setTextSize(12);
                    if (i == 0) {//第一行
                        // A non-empty string must have at least three comma-separated numeric
                        // parts, because cells 0 to 2 are read by index and parsed with
                        // BigDecimal. Each value is rounded half-up to two decimals. Example:
                        // "0.855" becomes 0.86 and shows as "0.86", and "1" shows as "1.00".
                        if (yazhiArr.length > 0) {

                            BigDecimal bigDecimal = new BigDecimal(yazhiArr[j]);
                            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                            double data = bigDecimal.doubleValue();
                            child.setText(String.format("%.2f", data));


                            // Each column has its own change flag. 1 turns the text red and 2
                            // turns it the g_2e8b57 colour, and both start startAnim, which later
                            // restores black. Any other value leaves the text black with no
                            // animation.
                            switch (j) {
                                case 0:
                                    if (model.changeYazhiJishi1 == 1) {// 赔率上升 1为上升 2为下降
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeYazhiJishi1 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                                case 1:
                                    if (model.changeYazhiJishi2 == 1) {// 赔率上升
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeYazhiJishi2 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                                case 2:
                                    if (model.changeYazhiJishi3 == 1) {// 赔率上升
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeYazhiJishi3 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                            }
                        }

                    } else if (i == 1) {
                        // Same parsing, rounding and flag colouring as the first row, using
                        // ouzhi_jishi and the changeOuJishi flags.
                        if (ouzhiArr.length > 0) {
                            BigDecimal bigDecimal = new BigDecimal(ouzhiArr[j]);
                            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                            double data = bigDecimal.doubleValue();
                            child.setText(String.format("%.2f", data));

                            switch (j) {
                                case 0:
                                    if (model.changeOuJishi1 == 1) {// 赔率上升
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeOuJishi1 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                                case 1:
                                    if (model.changeOuJishi2 == 1) {// 赔率上升
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeOuJishi2 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                                case 2:
                                    if (model.changeOuJishi3 == 1) {// 赔率上升
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeOuJishi3 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                            }

                        }
                    } else {//第三航
                        // Same treatment for the third row, using daxiao_jishi and the
                        // changeDaxiaoJishi flags.
                        if (daxiaoArr.length > 0) {
                            BigDecimal bigDecimal = new BigDecimal(daxiaoArr[j]);
                            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                            double data = bigDecimal.doubleValue();
                            child.setText(String.format("%.2f", data));
                            switch (j) {
                                case 0:
                                    if (model.changeDaxiaoJishi1 == 1) {// 赔率上升
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeDaxiaoJishi1 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                                case 1:
                                    if (model.changeDaxiaoJishi2 == 1) {// 赔率上升
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeDaxiaoJishi2 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                                case 2:
                                    if (model.changeDaxiaoJishi3 == 1) {// 赔率上升
                                        child.setTextColor(Color.RED);
                                        startAnim(child, colorWhite);
                                    } else if (model.changeDaxiaoJishi3 == 2) {
                                        child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                        startAnim(child, colorWhite);
                                    } else {
                                        child.setTextColor(colorWhite);
                                    }
                                    break;
                            }
                        }


                    }
                    linearLayout.addView(child);
                }
                ll_parent_content.addView(linearLayout);
            }


        } else {
            // Non-type-1 matches hide the spacer and first title, and show the league name and
            // status_up_name joined by two spaces.
            holder.gone(R.id.view_space);
            holder.gone(R.id.tv_title1);
            holder.text(R.id.tv_title2, model.name + "  " + model.status_up_name);
            if (model.status_up == 1) {
                holder.gone(R.id.color_title);
                holder.gone(R.id.img_time_line2);
            } else {
                // color_title gets new text only when time is non-empty. With an empty time, the
                // view keeps whatever text it had from an earlier bind.
                if (!ExampleUtil.isEmpty(model.time)) {
                    holder.text(R.id.color_title, model.time);


                }
                // The time line follows color_title's current visibility, not whether time was set
                // in this bind. While that view stays visible, the line keeps flickering.
                if (holder.getView(R.id.color_title).getVisibility() == View.VISIBLE) {
                    holder.visible(R.id.img_time_line2);
                    setFlickerAnimation(holder.getView(R.id.img_time_line2));

                    Timber.d("model.time=" + model.time);
                } else {
                    holder.getView(R.id.img_time_line2).clearAnimation();
                    holder.gone(R.id.img_time_line2);
                    Timber.d("model.time为空");
                }

            }

            // Reduces yazhi_jishi to a marker. 0 means it contains the sealing string, 1 means it
            // parses as a positive number, and -1 means zero or negative. 100 means empty or not
            // parseable. Examples: "0.5" gives 1, "-0.5" and "0" give -1, and "0.5,0.9" throws
            // inside BigDecimal and falls back to 100.
            String yazhi_jishi = ExampleUtil.isEmpty(model.yazhi_jishi) ? "" : model.yazhi_jishi;
            int yazhimoney = 100;
            if (!TextUtils.isEmpty(yazhi_jishi)) {
                if (yazhi_jishi.contains(context.getString(R.string.sealing))) {
                    yazhimoney = 0;
                } else {
                    try {
                        BigDecimal number1 = new BigDecimal(yazhi_jishi);
                        BigDecimal zero = BigDecimal.ZERO;
                        if (number1.compareTo(zero) > 0) {
                            yazhimoney = 1;
                        } else {
                            yazhimoney = -1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        yazhimoney = 100;
                    }
                }

            }


            // The grid is built only when both xiaojie lists are non-null and non-empty. Columns 1
            // to 4 read entries 0 to 3 of each list, so each list needs at least four entries or
            // get throws IndexOutOfBoundsException.
            if (model.home_score_xiaojie != null && model.away_score_xiaojie != null && model.home_score_xiaojie.size() > 0 && model.away_score_xiaojie.size() > 0) {

                // Two rows of five cells each. Row 0 is the home side and row 1 the away side.
                // Column 0 of each row holds the yazhi_jishi value and columns 1 to 4 the xiaojie
                // scores.
                for (int i = 0; i < 2; i++) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER);
                    for (int j = 0; j < 5; j++) {

                        TextView child = new TextView(context);
                        LinearLayout.LayoutParams datalp = new LinearLayout.LayoutParams(ViewTool.dpToPx(context, 30), ViewGroup.LayoutParams.WRAP_CONTENT);
                        datalp.leftMargin = 28;
                        child.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        child.setLayoutParams(datalp);
                        child.setLines(1);
                        int colorWhite = context.getResources().getColor(R.color.black);
                        child.setTextColor(colorWhite);
                        child.setTextSize(12);
                        if (i == 0) {//第一航

                            if (j == 0) {//让球

                                if (!TextUtils.isEmpty(yazhi_jishi)) {
                                    // Depending on the sign of yazhi_jishi, only one of the two
                                    // rows shows its value coloured #DA4155. The other row keeps
                                    // the text but is INVISIBLE, so the column width is kept.
                                    // Example: "0.5" gives 1, so the home row shows it coloured
                                    // and the away row hides it. A sealed value shows the sealing
                                    // text in both rows, and a marker of 100 leaves both blank.
                                    if (yazhimoney == 0) {
                                        child.setText(context.getString(R.string.sealing_plate));
                                    } else if (yazhimoney == 1) {
                                        child.setText(yazhi_jishi);
                                        child.setTextColor(Color.parseColor("#DA4155"));
                                    } else if (yazhimoney == -1) {
                                        child.setText(yazhi_jishi);
                                        child.setVisibility(View.INVISIBLE);
                                    } else {
                                        child.setText("");
                                    }


                                } else {
                                    child.setText("");
                                }

                            } else {

                                // Writes home xiaojie entry j-1 into the cell. The hsx flags
                                // colour it: 1 red and 2 g_2e8b57, both animated. Only 0 sets
                                // black explicitly, so other values keep the black colour set when
                                // the cell was made.
                                child.setText(model.home_score_xiaojie.get(j - 1) + "");
                                switch (j - 1) {

                                    case 0:
                                        if (model.hsx1 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx1 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx1 == 0) {
                                            child.setTextColor(colorWhite);
                                        }
                                        break;
                                    case 1:
                                        if (model.hsx2 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx2 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx2 == 0) {
                                            child.setTextColor(colorWhite);
                                        }

                                        break;
                                    case 2:
                                        if (model.hsx3 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx3 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx3 == 0) {
                                            child.setTextColor(colorWhite);
                                        }
                                        break;
                                    case 3:
                                        if (model.hsx4 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx4 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx4 == 0) {
                                            child.setTextColor(colorWhite);
                                        }
                                        break;
                                    case 4:
                                        if (model.hsx5 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx5 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else if (model.hsx5 == 0) {
                                            child.setTextColor(colorWhite);
                                        }
                                        break;

                                }
                            }
                        } else {//第2航

                            // The mirror of row 0: a negative value (marker -1) is shown coloured,
                            // and a positive one is kept but invisible.
                            if (j == 0) {//让球

                                if (!TextUtils.isEmpty(yazhi_jishi)) {
                                    if (yazhimoney == 0) {
                                        child.setText(context.getString(R.string.sealing_plate));
                                    } else if (yazhimoney == -1) {
                                        child.setText(yazhi_jishi);
                                        child.setTextColor(Color.parseColor("#DA4155"));
                                    } else if (yazhimoney == 1) {
                                        child.setText(yazhi_jishi);
                                        child.setVisibility(View.INVISIBLE);
                                    } else {
                                        child.setText("");
                                    }


                                } else {
                                    child.setText("");
                                }


                            } else {

                                // Away entries use the asx flags, and here any value other than 1
                                // or 2 falls to an explicit black.
                                child.setText(model.away_score_xiaojie.get(j - 1) + "");
                                switch (j - 1) {

                                    case 0:
                                        if (model.asx1 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.asx1 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else {
                                            child.setTextColor(colorWhite);
                                        }
                                        break;
                                    case 1:
                                        if (model.asx2 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.asx2 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else {
                                            child.setTextColor(colorWhite);
                                        }

                                        break;
                                    case 2:
                                        if (model.asx3 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.asx3 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else {
                                            child.setTextColor(colorWhite);
                                        }
                                        break;
                                    case 3:
                                        if (model.asx4 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.asx4 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else {
                                            child.setTextColor(colorWhite);
                                        }
                                        break;
                                    case 4:
                                        if (model.asx5 == 1) {// 赔率上升
                                            child.setTextColor(Color.RED);
                                            startAnim(child, colorWhite);
                                        } else if (model.asx5 == 2) {
                                            child.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                            startAnim(child, colorWhite);
                                        } else {
                                            child.setTextColor(colorWhite);
                                        }
                                        break;

                                }

                            }
                        }


                        linearLayout.addView(child);
                    }
                    ll_parent_content.addView(linearLayout);

                }


            }

        }

    }


    /**
     * 比分赛果卡片填充
     *
     * @param holder
     * @param model
     */
    private void scoreOrResult(SmartViewHolder holder, MatchEntry model) {
        // Fills the score card: pin icon, teams, status, score, day, league line, live source and
        // hot marker. Type 1 then gets its odds and card counts and type 2 its line values. Every
        // type then goes through the rang and total change colours and basketBallIndex, and
        // finally the logo animation. Finished non-type-3 entries hide the pin icon, and all
        // others show it.
        if (isNeedTop) {
            if (model.status > 1 && model.type != 3) {
                ivTop.setVisibility(View.GONE);
            } else {
                ivTop.setVisibility(View.VISIBLE);
            }
            // isTop 1 shows the highlighted arrow, with a separate image in translation mode. Any
            // other value shows the plain pin image.
            if (model.isTop == 1) {//上滑标亮

                if (FanYiUtils.isNeedFanYi()) {
                    ivTop.setImageResource(R.mipmap.ico_select_arrow_above);
                } else {
                    ivTop.setImageResource(R.mipmap.ico_select_arrowg_above);
                }

            } else {
                ivTop.setImageResource(R.mipmap.ic_top);
            }
        }
        holder.visible(R.id.card_view);//赛果比分卡片
        holder.gone(R.id.index_card_view);//指数卡片
        holder.gone(R.id.before_card_view);//赛前直播指数卡片

        // Team names and logos come first, and setTeamInfo also picks the line limit for
        // translation mode.
        setTeamInfo(holder, model);


        // In translation mode the status text is looked up under "fbMatch_status" plus status_up,
        // falling back to status_up_name. Example: status_up 1 looks up "fbMatch_status1".
        if (FanYiUtils.isNeedFanYi()) {
            holder.text(R.id.match_status, FanYiUtils.getValue("fbMatch_status" + model.status_up, model.status_up_name));
        } else {
            holder.text(R.id.match_status, model.status_up_name);
        }

        // setTeamScore gets the score view both for its text and for colour and animation changes.
        TextView tvTeamScore = holder.getView(R.id.match_score);//设置比分
        setTeamScore(holder, model, tvTeamScore);
        holder.text(R.id.time, model.time);
        // Same rule as in indexFill: the translated day appears only when translation is needed
        // and matchDay is not empty.
        if (SharedPreferencesUtil.getString(context, "lang").equals("0") && !FanYiUtils.isNeedFanYi()) {
            holder.text(R.id.match_day, model.matchDay);
        } else {
            if (ExampleUtil.isEmpty(model.matchDay) || !FanYiUtils.isNeedFanYi()) {
                holder.text(R.id.match_day, model.matchDay);
            } else {
                holder.text(R.id.match_day, FanYiUtils.getEnDaeDay(model.matchDay));
            }
        }


        // The league line is built as an optional date, the hour, a space, the league name, then
        // "(title) " when title has text. Example: date shown, matchtime "A B", hour "H", name
        // "N", title "T" gives "A H N(T) ". A null or empty title gives "A H N ".
        if (model.title != null) {//联赛信息
            if (!ExampleUtil.isEmpty(model.title)) {
                holder.text(R.id.match_info_simple, (isShowDate ? getDate(model.matchtime) : "") + (TextUtils.isEmpty(model.matchHour) ? "" : model.matchHour) + " " + model.name + "(" + model.title + ") " + (""));
            } else {
                holder.text(R.id.match_info_simple, (isShowDate ? getDate(model.matchtime) : "") + (TextUtils.isEmpty(model.matchHour) ? "" : model.matchHour) + " " + model.name + " " + (""));
            }
        } else {
            holder.text(R.id.match_info_simple, (isShowDate ? getDate(model.matchtime) : "") + (TextUtils.isEmpty(model.matchHour) ? "" : model.matchHour) + " " + model.name + " " + (""));
        }


        // setVideoSrc fills the single source label from the first global live URL and may replace
        // it with the playback entry.
        setVideoSrc(holder, model);

        // The time line starts hidden and is shown again only for a running match with a non-empty
        // time, near the end of this method.
        holder.gone(R.id.img_time_line);

        View rl_match_top = holder.getView(R.id.rl_match_top);
        // The hot marker comes in a translated and a plain image, and exactly one is visible while
        // hot. The top background and separator line are set the same in every branch.
        if (model.showHot) {
            if (FanYiUtils.isNeedFanYi()) {
                holder.gone(R.id.match_hot);
                holder.visible(R.id.match_hot_en);
                rl_match_top.setBackgroundResource(R.drawable.bg_common_white_corner_top);
                ImageView ge = holder.getView(R.id.match_hot_en);
                AnimationDrawable animationDrawable = (AnimationDrawable) ge.getDrawable();
                animationDrawable.start();//开始
            } else {
                holder.gone(R.id.match_hot_en);
                holder.visible(R.id.match_hot);
                rl_match_top.setBackgroundResource(R.drawable.bg_common_white_corner_top);
                ImageView ge = holder.getView(R.id.match_hot);
                AnimationDrawable animationDrawable = (AnimationDrawable) ge.getDrawable();
                animationDrawable.start();//开始
            }
            holder.visible(R.id.match_line);
        } else {
            holder.gone(R.id.match_hot);
            holder.gone(R.id.match_hot_en);
            holder.visible(R.id.match_line);//普通线
            rl_match_top.setBackgroundResource(R.drawable.bg_common_white_corner_top);
        }

        // Type 1: the card-count rows are hidden while the texts are prepared and shown again
        // before footBallIndex runs. Empty jiaoqiu or banchan falls back to ": 0-0", with a space
        // that the filled form does not have.
        if (1 == model.type) {
            LinearLayout ll_row3_left_team_info = holder.getView(R.id.ll_row3_left_team_info);
            LinearLayout ll_row3_right_team_info = holder.getView(R.id.ll_row3_right_team_info);
            ll_row3_left_team_info.setVisibility(View.GONE);
            ll_row3_right_team_info.setVisibility(View.GONE);
            holder.image(R.id.match_type_logo, R.mipmap.ic_default_football);
            if (!TextUtils.isEmpty(model.jiaoqiu)) {
                holder.text(R.id.tv_corner_score, FanYiUtils.getValue("index_coner", context.getString(R.string.horn)) + ":" + model.jiaoqiu);
            } else {
                holder.text(R.id.tv_corner_score, FanYiUtils.getValue("index_coner", context.getString(R.string.horn)) + ": 0-0");
            }

            if (!TextUtils.isEmpty(model.banchan)) {
                holder.text(R.id.tv_half_score, FanYiUtils.getValue("index_half", context.getString(R.string.half)) + ":" + model.banchan);
            } else {
                holder.text(R.id.tv_half_score, FanYiUtils.getValue("index_half", context.getString(R.string.half)) + ": 0-0");
            }

            // The status colour is g555555 when status_up is 1 or 8 and da4155 for any other
            // value. Both score labels stay visible in every case.
            if (model.status_up == 1) {
                holder.visible(R.id.tv_half_score);
                holder.visible(R.id.tv_corner_score);
                holder.visible(R.id.match_status);
                if (FanYiUtils.isNeedFanYi()) {
                    holder.text(R.id.match_status, FanYiUtils.getValue("fbMatch_status" + model.status_up, model.status_up_name));
                } else {
                    holder.text(R.id.match_status, model.status_up_name);
                }
                holder.textColorId(R.id.match_status, R.color.g555555);

            } else {
                if (model.status_up == 8) {
                    holder.textColorId(R.id.match_status, R.color.g555555);
                } else {
                    holder.textColorId(R.id.match_status, R.color.da4155);
                }
                holder.visible(R.id.tv_half_score);
                holder.visible(R.id.tv_corner_score);
            }

            // Red and yellow card counts appear only when above zero, so a zero count hides the
            // badge instead of showing "0".
            int homeRedCard = model.hteam_red;
            int homeYellowCard = model.hteam_yellow;
            if (homeRedCard > 0) {
                holder.visible(R.id.tv_left_red_card);
                holder.text(R.id.tv_left_red_card, String.valueOf(homeRedCard));
            } else {
                holder.gone(R.id.tv_left_red_card);
            }
            if (homeYellowCard > 0) {
                holder.visible(R.id.tv_left_yellow_card);
                holder.text(R.id.tv_left_yellow_card, String.valueOf(homeYellowCard));
            } else {
                holder.gone(R.id.tv_left_yellow_card);
            }


            int awayRedCard = model.ateam_red;
            int awayYellowCard = model.ateam_yellow;

            if (awayRedCard > 0) {
                holder.visible(R.id.tv_right_red_card);
                holder.text(R.id.tv_right_red_card, String.valueOf(awayRedCard));
            } else {
                holder.gone(R.id.tv_right_red_card);
            }
            if (awayYellowCard > 0) {
                holder.visible(R.id.tv_right_yellow_card);
                holder.text(R.id.tv_right_yellow_card, String.valueOf(awayYellowCard));
            } else {
                holder.gone(R.id.tv_right_yellow_card);
            }

            // Both team rows are shown again after the counts are set. footBallIndex then writes
            // the odds columns, which basketBallIndex may overwrite later in this method.
            ll_row3_left_team_info.setVisibility(View.VISIBLE);
            ll_row3_right_team_info.setVisibility(View.VISIBLE);
            //指数处理
            footBallIndex(holder, model);
        } else if (2 == model.type) {
            holder.visible(R.id.tv_half_score);
            holder.visible(R.id.tv_corner_score);
            holder.image(R.id.match_type_logo, R.mipmap.ic_default_basketball);

            LinearLayout ll_row3_left_team_info = holder.getView(R.id.ll_row3_left_team_info);
            LinearLayout ll_row3_right_team_info = holder.getView(R.id.ll_row3_right_team_info);
            if (model.status_up == 1) {
                holder.visible(R.id.tv_half_score);
                holder.visible(R.id.tv_corner_score);
                holder.text(R.id.tv_half_score, context.getString(R.string.give_way) + ": -");
                holder.text(R.id.tv_corner_score, context.getString(R.string.total) + ": -");
                ll_row3_left_team_info.setVisibility(View.GONE);
                ll_row3_right_team_info.setVisibility(View.GONE);
                holder.textColorId(R.id.match_status, R.color.g555555);
            } else {
                ll_row3_left_team_info.setVisibility(View.VISIBLE);
                ll_row3_right_team_info.setVisibility(View.VISIBLE);

                if (model.status_up == 10) {
                    holder.textColorId(R.id.match_status, R.color.g555555);
                } else {
                    holder.textColorId(R.id.match_status, R.color.da4155);
                }
            }


            // Both values default to "-" and are replaced only when their comma string splits into
            // more than two parts.
            String yazhi_jishi = model.yazhi_jishi;
            String daxiao_jishi = model.daxiao_jishi;

            String letBall = "-";
            String bigSmall = "-";


            // Takes the second part as the line value. Example: "0.9,3.5,0.9" gives "3.5". A
            // string with only two parts keeps the dash.
            if (!TextUtils.isEmpty(yazhi_jishi)) {
                String[] splits = yazhi_jishi.split(",");
                if (splits.length > 2) {
                    letBall = splits[1];
                }
            }
            if (!TextUtils.isEmpty(daxiao_jishi)) {
                String[] splits = daxiao_jishi.split(",");
                if (splits.length > 2) {
                    bigSmall = splits[1];
                }
            }

            // Numeric values are negated and rounded half-up to two decimals, then printed through
            // a double. Example: "3.5" becomes -3.50 and shows as ":-3.5". An empty second part
            // leaves the label with whatever text it had before. The total label shows bigSmall as
            // it is, without negation.
            if (!TextUtils.isEmpty(letBall)) {
                if (!"-".equals(letBall)) {
                    BigDecimal bigDecimal = new BigDecimal(letBall);
                    BigDecimal bigDecimal2 = new BigDecimal("0");
                    bigDecimal = bigDecimal2.subtract(bigDecimal);

                    bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    double data = bigDecimal.doubleValue();
                    holder.text(R.id.tv_half_score, context.getString(R.string.give_way) + ":" + data);
                } else {
                    holder.text(R.id.tv_half_score, context.getString(R.string.give_way) + ":" + letBall);
                }

            }
            holder.text(R.id.tv_corner_score, context.getString(R.string.total) + ":" + bigSmall);

        }
        // Runs for every match type after the type-specific filling. rangChange and totalChange
        // colour the two labels and start startAnim back to #999999. Only 0 resets the colour
        // without animation, so other values leave the current colour.
        int colorWhite = Color.parseColor("#999999");
        TextView tvHalf = holder.getView(R.id.tv_half_score);
        TextView tvCorner = holder.getView(R.id.tv_corner_score);
        if (model.rangChange == 1) {// 赔率上升
            tvHalf.setTextColor(Color.RED);
            startAnim(tvHalf, colorWhite);
        } else if (model.rangChange == 2) {
            tvHalf.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
            startAnim(tvHalf, colorWhite);
        } else if (model.rangChange == 0) {
            tvHalf.setTextColor(colorWhite);
        }
        if (model.totalChange == 1) {// 赔率上升
            tvCorner.setTextColor(Color.RED);
            startAnim(tvCorner, colorWhite);
        } else if (model.totalChange == 2) {
            tvCorner.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
            startAnim(tvCorner, colorWhite);
        } else if (model.totalChange == 0) {
            tvCorner.setTextColor(colorWhite);
        }

        // Called for every type, including type 1 after footBallIndex. Wherever the xiaojie lists
        // have entries, their values replace what footBallIndex wrote in the same column views.
        basketBallIndex(holder, model);


        ImageView match_type_logo = holder.getView(R.id.match_type_logo);
        // A running match with a time rotates the type logo and starts the time-line flicker. The
        // line itself is kept hidden for type 2. Without a time, nothing here changes the logo or
        // line.
        if (MatchStatus.MATCHING == model.matchStatus) {

            if (!ExampleUtil.isEmpty(model.time)) {
                Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                match_type_logo.startAnimation(rotateAnim);
                if (2 == model.type) {
                    holder.gone(R.id.img_time_line);
                } else {
                    holder.visible(R.id.img_time_line);
                }
                setFlickerAnimation(holder.getView(R.id.img_time_line));
            }

        } else {
            // Any other status clears the rotation. Type 2 gets the basketball logo back, and type
            // 3 hides both score labels and shows the Olympic logo.
            match_type_logo.clearAnimation();
            if (2 == model.type) {
                holder.gone(R.id.img_time_line);
                holder.image(R.id.match_type_logo, R.mipmap.ic_default_basketball);
            } else if (3 == model.type) {
                holder.gone(R.id.tv_half_score);
                holder.gone(R.id.tv_corner_score);
                holder.image(R.id.match_type_logo, R.mipmap.icon_olympic);
            }
        }

    }


    /**
     * 设置视频源
     *
     * @param holder
     * @param model
     */
    private void setVideoSrc(SmartViewHolder holder, MatchEntry model) {
        // Shows at most one source, the first entry of global_live_urls, in the source label. The
        // two containers are only emptied here. The row click is reset on every bind so a recycled
        // row never keeps the previous match's handler.
        LinearLayout root_live_video = holder.getView(R.id.root_live_video);
        LinearLayout supplement = holder.getView(R.id.supplement);

        root_live_video.removeAllViews();
        supplement.removeAllViews();
        holder.getView(R.id.ll_play_src).setOnClickListener(null);
        holder.getView(R.id.ll_play_src).setClickable(false);
        // Without either live flag, the source icon and label are hidden. With a flag but an empty
        // or null URL list, they are hidden as well.
        if (model.showLiveVideo || model.showLiveAnim) {
            if (model.global_live_urls != null && model.global_live_urls.size() > 0) {
                holder.visible(R.id.iv_match_status);//直播源logo
                holder.visible(R.id.match_src);//直播源标题
                MatchEntry.LiveUrl liveUrls = model.global_live_urls.get(0);
                if (liveUrls != null) {
                    String url = liveUrls.name;
                    holder.text(R.id.match_src, url);//直播源标题

                    // A name containing that literal gets the animation icon, enabled or disabled
                    // by status. This branch attaches no click handler.
                    if (url.contains("动画")) {
                        if (1 == liveUrls.status) {
                            holder.image(R.id.iv_match_status, R.mipmap.ic_live_anim);
                        } else {
                            holder.image(R.id.iv_match_status, R.mipmap.ic_live_anim_disable);
                        }
                    } else {
                        // The URL's index picks the icon family. Index 0 always uses the streamer
                        // icon. 1 and 2 use the two HD icons, and anything else the plain video
                        // icon, each with a disabled variant when status is not 1.
                        switch (liveUrls.index) {
                            case 0:
                                holder.image(R.id.iv_match_status, R.mipmap.ic_live_streamer);//直播源L
                                break;
                            case 1:
                                if (1 == liveUrls.status) {
                                    holder.image(R.id.iv_match_status, R.mipmap.ic_live_video_hd_zh);
                                } else {
                                    holder.image(R.id.iv_match_status, R.mipmap.ic_live_video_hd_zh_disable);
                                }
                                break;
                            case 2:
                                if (1 == liveUrls.status) {
                                    holder.image(R.id.iv_match_status, R.mipmap.ic_live_video_hd);
                                } else {
                                    holder.image(R.id.iv_match_status, R.mipmap.ic_live_video_hd_disable);
                                }
                                break;
                            default:
                                if (1 == liveUrls.status) {
                                    holder.image(R.id.iv_match_status, R.mipmap.ic_live_video);
                                } else {
                                    holder.image(R.id.iv_match_status, R.mipmap.ic_live_video_disable);
                                }
                                break;
                        }

                        TextView src = holder.getView(R.id.match_src);

                        // Status other than 1 disables the icon and label and greys the text.
                        // Status 1 enables both and makes the source row open the player with this
                        // URL.
                        if (1 != liveUrls.status) {//直播源禁用
                            holder.getView(R.id.iv_match_status).setEnabled(false);
                            holder.getView(R.id.match_src).setEnabled(false);
                            src.setTextColor(context.getResources().getColor(R.color.black_overlay));
                        } else {
                            src.setTextColor(context.getResources().getColor(R.color.black));

                            View liv_src = holder.getView(R.id.ll_play_src);
                            holder.getView(R.id.iv_match_status).setEnabled(true);
                            holder.getView(R.id.match_src).setEnabled(true);
                            liv_src.setOnClickListener(v -> ActivityVideo.launch(model.type, model.id, url, ""));
                        }
                    }

                }
            } else {
                holder.gone(R.id.iv_match_status);//直播源L
                holder.gone(R.id.match_src);
            }
            // Entries with status above 1 and type other than 3 replace the live source with a
            // playback entry when video_url has text, or hide it otherwise. The playback entry
            // gets an icon and label but no click handler of its own here. This check runs only
            // when one of the live flags is set.
            if (model.status > 1 && model.type != 3) {
                if (!ExampleUtil.isEmpty(model.video_url)) {
                    holder.visible(R.id.iv_match_status);//直播源L
                    holder.visible(R.id.match_src);
                    holder.image(R.id.iv_match_status, R.mipmap.icon_playback);
                    holder.text(R.id.match_src, (FanYiUtils.getValue("match_playback", context.getString(R.string.play_it_back))));
                } else {
                    holder.gone(R.id.iv_match_status);//直播源L
                    holder.gone(R.id.match_src);
                }
            }
        } else {
            holder.gone(R.id.iv_match_status);//直播源L
            holder.gone(R.id.match_src);
        }
    }

    /**
     * 设置球队比分
     *
     * @param holder
     * @param model
     * @param tvTeamScore
     */
    private void setTeamScore(SmartViewHolder holder, MatchEntry model, TextView tvTeamScore) {
        // A not-started match shows "VS". A non-empty score shows " h - a " with spaces. A null
        // score shows grey "VS" and clears the view's tag. An empty but non-null score changes
        // nothing, so the previous text stays. The score must contain "-".
        if (MatchStatus.UN_START == model.matchStatus) {
            holder.text(R.id.match_score, "VS");
        } else {
            if (model.score != null) {
                if (!ExampleUtil.isEmpty(model.score)) {

                    String[] split = model.score.split("-");

                    holder.text(R.id.match_score, " " + split[0] + " - " + split[1] + " ");
                    int colorWhite = Color.parseColor("#555555");
                    // changeScore 1 colours the score red and 2 g_2e8b57, both flashing back to
                    // #555555. 0 sets #555555 directly.
                    if (model.changeScore == 1) {//比分上升
                        tvTeamScore.setTextColor(Color.RED);
                        startMatchScoreAnim(tvTeamScore, colorWhite);
                    } else if (model.changeScore == 2) {
                        tvTeamScore.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                        startMatchScoreAnim(tvTeamScore, colorWhite);
                    } else if (model.changeScore == 0) {
                        tvTeamScore.setTextColor(colorWhite);
                    }

                    // A side marked as changed gets the main_color background, and setMatchScoreBg
                    // removes it after 10000 ms.
                    if (model.scoreLeftChange) {
                        setMatchScoreBg(holder.getView(R.id.team_left), R.color.main_color);//设置赛事背景色
                    }
                    if (model.scoreRightChange) {
                        setMatchScoreBg(holder.getView(R.id.team_right), R.color.main_color);//设置赛事背景色
                    }
                    // The flag is cleared on the entry itself after use, so rebinding the same
                    // entry, for example while scrolling, does not flash the score again.
                    model.changeScore = 0;
                }

            } else {
                tvTeamScore.setTag(null);//清除标签
                holder.text(R.id.match_score, "VS");
                holder.textColorId(R.id.match_score, R.color.g555555);
            }

        }
    }

    /**
     * 设置球队队名
     *
     * @param holder
     * @param model
     */
    private void setTeamInfo(SmartViewHolder holder, MatchEntry model) {

        // Translation mode allows team names two lines, while the plain layout keeps them to one.
        holder.text(R.id.team_left, model.hteam_name);
        holder.text(R.id.team_right, model.ateam_name);
        TextView tv_left = holder.getView(R.id.team_left);
        TextView tv_right = holder.getView(R.id.team_right);

        if (FanYiUtils.isNeedFanYi()) {
            tv_left.setMaxLines(2);
            tv_right.setMaxLines(2);
        } else {
            tv_left.setMaxLines(1);
            tv_right.setMaxLines(1);
        }


        //设置logo

        if (model.hteam_logo != null) {
            // A non-empty logo URL is loaded as given. An empty string falls back to the football
            // image for type 1 and the basketball image for every other type, including 3. Only a
            // null logo gives type 3 the Olympic image.
            if (!ExampleUtil.isEmpty(model.hteam_logo)) {
                holder.imageUrl(R.id.team_left_logo, model.hteam_logo);
            } else {
                holder.image(R.id.team_left_logo, model.type == 1 ? R.mipmap.ic_default_football : R.mipmap.ic_default_basketball);
            }
        } else {
            if (model.type == 3) {
                holder.image(R.id.team_left_logo, R.mipmap.icon_olympic);
            } else {
                holder.image(R.id.team_left_logo, model.type == 1 ? R.mipmap.ic_default_football : R.mipmap.ic_default_basketball);
            }
        }
        if (model.ateam_logo != null) {
            if (!ExampleUtil.isEmpty(model.ateam_logo)) {

                holder.imageUrl(R.id.team_right_logo, model.ateam_logo);
            } else {
                holder.image(R.id.team_right_logo, model.type == 1 ? R.mipmap.ic_default_football : R.mipmap.ic_default_basketball);
            }
        } else {
            if (model.type == 3) {
                holder.image(R.id.team_right_logo, R.mipmap.icon_olympic);
            } else {
                holder.image(R.id.team_right_logo, model.type == 1 ? R.mipmap.ic_default_football : R.mipmap.ic_default_basketball);
            }
        }
    }

    /**
     * 篮球指数处理
     * asx–客队数据 hsx–主队数据
     *
     * @param holder
     * @param model
     */
    private void basketBallIndex(SmartViewHolder holder, MatchEntry model) {
        // Splits each xiaojie list into its last element, which goes to column 5, and earlier
        // elements, which go to columns 1 to 4 by index. Home values go to the right-hand views
        // and away values to the left. Example: home [20,18,25,22,85] fills right items 1 to 4
        // with 20,18,25,22 and item 5 with 85. Home [20,18,38] fills items 1 and 2, sends 38 to
        // item 5 and leaves item 3 untouched.
        List<Integer> home_score_xiaojie = model.home_score_xiaojie;
        List<Integer> away_score_xiaojie = model.away_score_xiaojie;
        tvLeftItem1 = holder.getView(R.id.tv_left_item1);

        tvLeftItem2 = holder.getView(R.id.tv_left_item2);
        tvLeftItem3 = holder.getView(R.id.tv_left_item3);
        TextView tvLeftItem4 = holder.getView(R.id.tv_left_item4);
        TextView tvLeftItem5 = holder.getView(R.id.tv_left_item5);

        TextView tvRightItem1 = holder.getView(R.id.tv_right_item1);
        TextView tvRightItem2 = holder.getView(R.id.tv_right_item2);
        TextView tvRightItem3 = holder.getView(R.id.tv_right_item3);
        TextView tvRightItem4 = holder.getView(R.id.tv_right_item4);
        TextView tvRightItem5 = holder.getView(R.id.tv_right_item5);
        int colorWhite = Color.parseColor("#999999");
        int lastHomeScore = 0;
        int lastAwayScore = 0;
        // Only indexes 0 to 3 have cases, so in a list longer than five, the middle entries after
        // the fourth are not shown. Index 3 also makes the fourth column visible.
        if (home_score_xiaojie != null && home_score_xiaojie.size() > 0) {

            for (int i = 0; i < home_score_xiaojie.size(); i++) {
                if (i == home_score_xiaojie.size() - 1) {
                    lastHomeScore = home_score_xiaojie.get(i);
                } else {
                    switch (i) {
                        case 0:
                            holder.text(R.id.tv_right_item1, String.valueOf(home_score_xiaojie.get(i)));
                            if (model.hsx1 == 1) {// 赔率上升
                                tvRightItem1.setTextColor(Color.RED);
                                startAnim(tvRightItem1, colorWhite);
                            } else if (model.hsx1 == 2) {
                                tvRightItem1.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvRightItem1, colorWhite);
                            } else if (model.hsx1 == 0) {
                                tvRightItem1.setTextColor(colorWhite);
                            }
                            break;
                        case 1:
                            holder.text(R.id.tv_right_item2, String.valueOf(home_score_xiaojie.get(i)));
                            if (model.hsx2 == 1) {// 赔率上升
                                tvRightItem2.setTextColor(Color.RED);
                                startAnim(tvRightItem2, colorWhite);
                            } else if (model.hsx2 == 2) {
                                tvRightItem2.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvRightItem2, colorWhite);
                            } else if (model.hsx2 == 0) {
                                tvRightItem2.setTextColor(colorWhite);
                            }
                            break;
                        case 2:
                            holder.text(R.id.tv_right_item3, String.valueOf(home_score_xiaojie.get(i)));
                            if (model.hsx3 == 1) {// 赔率上升
                                tvRightItem3.setTextColor(Color.RED);
                                startAnim(tvRightItem3, colorWhite);
                            } else if (model.hsx3 == 2) {
                                tvRightItem3.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvRightItem3, colorWhite);
                            } else if (model.hsx3 == 0) {
                                tvRightItem3.setTextColor(colorWhite);
                            }
                            break;
                        case 3:
                            holder.visible(R.id.tv_right_item4);
                            holder.text(R.id.tv_right_item4, String.valueOf(home_score_xiaojie.get(i)));
                            if (model.hsx4 == 1) {// 赔率上升
                                tvRightItem4.setTextColor(Color.RED);
                                startAnim(tvRightItem4, colorWhite);
                            } else if (model.hsx4 == 2) {
                                tvRightItem4.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvRightItem4, colorWhite);
                            } else if (model.hsx4 == 0) {
                                tvRightItem4.setTextColor(colorWhite);
                            }
                            break;

                    }

                }

            }
        }

        // Away values follow the same layout as home values and fill the left-hand views with the
        // asx flags.
        if (away_score_xiaojie != null && away_score_xiaojie.size() > 0) {

            for (int i = 0; i < away_score_xiaojie.size(); i++) {
                if (i == away_score_xiaojie.size() - 1) {
                    lastAwayScore = away_score_xiaojie.get(i);
                } else {
                    switch (i) {
                        case 0:
                            holder.text(R.id.tv_left_item1, String.valueOf(away_score_xiaojie.get(i)));
                            if (model.asx1 == 1) {// 赔率上升
                                tvLeftItem1.setTextColor(Color.RED);
                                startAnim(tvLeftItem1, colorWhite);
                            } else if (model.asx1 == 2) {
                                tvLeftItem1.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvLeftItem1, colorWhite);
                            } else if (model.asx1 == 0) {
                                tvLeftItem1.setTextColor(colorWhite);
                            }
                            break;
                        case 1:

                            holder.text(R.id.tv_left_item2, String.valueOf(away_score_xiaojie.get(i)));
                            if (model.asx2 == 1) {// 赔率上升
                                tvLeftItem2.setTextColor(Color.RED);
                                startAnim(tvLeftItem2, colorWhite);
                            } else if (model.asx2 == 2) {
                                tvLeftItem2.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvLeftItem2, colorWhite);
                            } else if (model.asx2 == 0) {
                                tvLeftItem2.setTextColor(colorWhite);
                            }
                            break;
                        case 2:

                            holder.text(R.id.tv_left_item3, String.valueOf(away_score_xiaojie.get(i)));
                            if (model.asx3 == 1) {// 赔率上升
                                tvLeftItem3.setTextColor(Color.RED);
                                startAnim(tvLeftItem3, colorWhite);
                            } else if (model.asx3 == 2) {
                                tvLeftItem3.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvLeftItem3, colorWhite);
                            } else if (model.asx3 == 0) {
                                tvLeftItem3.setTextColor(colorWhite);
                            }
                            break;
                        case 3:
                            holder.visible(R.id.tv_left_item4);
                            holder.text(R.id.tv_left_item4, String.valueOf(away_score_xiaojie.get(i)));
                            if (model.asx4 == 1) {// 赔率上升
                                tvLeftItem4.setTextColor(Color.RED);
                                startAnim(tvLeftItem4, colorWhite);
                            } else if (model.asx4 == 2) {
                                tvLeftItem4.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvLeftItem4, colorWhite);
                            } else if (model.asx4 == 0) {
                                tvLeftItem4.setTextColor(colorWhite);
                            }
                            break;

                    }

                }

            }
        }
        // Column 5 is shown unless both last values are 0, which is also the result when both
        // lists are null or empty. In that case type 3 additionally hides the score labels and
        // sets the Olympic logo.
        if (lastHomeScore == 0 && lastAwayScore == 0) {
            if (3 == model.type) {
                holder.gone(R.id.tv_half_score);
                holder.gone(R.id.tv_corner_score);
                holder.image(R.id.match_type_logo, R.mipmap.icon_olympic);
            }
        } else {
            holder.visible(R.id.tv_left_item5);
            holder.visible(R.id.tv_right_item5);
            holder.text(R.id.tv_left_item5, String.valueOf(lastAwayScore));
            holder.text(R.id.tv_right_item5, String.valueOf(lastHomeScore));
            // asx5 colours the away total and hsx5 the home total. Both animate back to #999999,
            // and only a flag of 0 resets the colour directly.
            if (model.asx5 == 1) {// 赔率上升
                tvLeftItem5.setTextColor(Color.RED);
                startAnim(tvLeftItem5, colorWhite);
            } else if (model.asx5 == 2) {
                tvLeftItem5.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                startAnim(tvLeftItem5, colorWhite);
            } else if (model.asx5 == 0) {
                tvLeftItem5.setTextColor(colorWhite);
            }

            if (model.hsx5 == 1) {// 赔率上升
                tvRightItem5.setTextColor(Color.RED);
                startAnim(tvRightItem5, colorWhite);
            } else if (model.hsx5 == 2) {
                tvRightItem5.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                startAnim(tvRightItem5, colorWhite);
            } else if (model.hsx5 == 0) {
                tvRightItem5.setTextColor(colorWhite);
            }

        }
    }


    /**
     * 足球指数
     *
     * @param holder
     * @param model
     */
    private void footBallIndex(SmartViewHolder holder, MatchEntry model) {
        // Writes the parts of yazhi_jishi into the left views and the parts of daxiao_jishi into
        // the right views, in order. Parts four and five make their columns visible. Only the
        // first three parts of each string have change colouring, and parts beyond five are not
        // shown.
        String yazhi_jishi = model.yazhi_jishi;
        String daxiao_jishi = model.daxiao_jishi;

        if (!TextUtils.isEmpty(yazhi_jishi)) {
            String[] split = yazhi_jishi.split(",");
            if (split.length > 0) {
                tvLeftItem1 = holder.getView(R.id.tv_left_item1);
                tvLeftItem2 = holder.getView(R.id.tv_left_item2);
                tvLeftItem3 = holder.getView(R.id.tv_left_item3);

                int colorWhite = Color.parseColor("#999999");
                // Example: "0.9,0.5,1.0" writes the three values to left items 1 to 3. Text is
                // shown as given, without rounding.
                for (int i = 0; i < split.length; i++) {
                    switch (i) {
                        case 0:
                            holder.text(R.id.tv_left_item1, split[i]);
                            if (model.changeYazhiJishi1 == 1) {// 赔率上升
                                tvLeftItem1.setTextColor(Color.RED);
                                startAnim(tvLeftItem1, colorWhite);
                            } else if (model.changeYazhiJishi1 == 2) {
                                tvLeftItem1.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvLeftItem1, colorWhite);
                            } else if (model.changeYazhiJishi1 == 0) {
                                tvLeftItem1.setTextColor(colorWhite);
                            }
                            break;
                        case 1:
                            holder.text(R.id.tv_left_item2, split[i]);
                            if (model.changeYazhiJishi2 == 1) {// 赔率上升
                                tvLeftItem2.setTextColor(Color.RED);
                                startAnim(tvLeftItem2, colorWhite);
                            } else if (model.changeYazhiJishi2 == 2) {
                                tvLeftItem2.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvLeftItem2, colorWhite);
                            } else if (model.changeYazhiJishi2 == 0) {
                                tvLeftItem2.setTextColor(colorWhite);
                            }
                            break;
                        case 2:
                            holder.text(R.id.tv_left_item3, split[i]);
                            if (model.changeYazhiJishi3 == 1) {// 赔率上升
                                tvLeftItem3.setTextColor(Color.RED);
                                startAnim(tvLeftItem3, colorWhite);
                            } else if (model.changeYazhiJishi3 == 2) {
                                tvLeftItem3.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvLeftItem3, colorWhite);
                            } else if (model.changeYazhiJishi3 == 0) {
                                tvLeftItem3.setTextColor(colorWhite);
                            }
                            break;
                        case 3:
                            holder.visible(R.id.tv_left_item4);
                            holder.text(R.id.tv_left_item4, split[i]);

                            break;
                        case 4:
                            holder.visible(R.id.tv_left_item5);
                            holder.text(R.id.tv_left_item5, split[i]);
                            break;
                    }

                }
            }
        }

        TextView tvRightItem1 = holder.getView(R.id.tv_right_item1);
        TextView tvRightItem2 = holder.getView(R.id.tv_right_item2);
        TextView tvRightItem3 = holder.getView(R.id.tv_right_item3);
        // Drops any animation set on the right-hand cells by an earlier bind before new values are
        // written. The left-hand cells get no such reset here.
        tvRightItem1.setAnimation(null);
        tvRightItem2.setAnimation(null);
        tvRightItem3.setAnimation(null);
        if (!TextUtils.isEmpty(daxiao_jishi)) {
            String[] split = daxiao_jishi.split(",");
            if (split.length > 0) {
                int colorWhite = Color.parseColor("#999999");
                for (int i = 0; i < split.length; i++) {
                    switch (i) {
                        case 0:
                            holder.text(R.id.tv_right_item1, split[i]);
                            if (model.changeDaxiaoJishi1 == 1) {// 赔率上升
                                tvRightItem1.setTextColor(Color.RED);
                                startAnim(tvRightItem1, colorWhite);
                            } else if (model.changeDaxiaoJishi1 == 2) {
                                tvRightItem1.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvRightItem1, colorWhite);
                            } else if (model.changeDaxiaoJishi1 == 0) {
                                tvRightItem1.setTextColor(colorWhite);
                            }
                            break;
                        case 1:
                            holder.text(R.id.tv_right_item2, split[i]);
                            if (model.changeDaxiaoJishi2 == 1) {// 赔率上升
                                tvRightItem2.setTextColor(Color.RED);
                                startAnim(tvRightItem2, colorWhite);
                            } else if (model.changeDaxiaoJishi2 == 2) {
                                tvRightItem2.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvRightItem2, colorWhite);
                            } else if (model.changeDaxiaoJishi2 == 0) {
                                tvRightItem2.setTextColor(colorWhite);
                            }
                            break;
                        case 2:
                            holder.text(R.id.tv_right_item3, split[i]);
                            if (model.changeDaxiaoJishi3 == 1) {// 赔率上升
                                tvRightItem3.setTextColor(Color.RED);
                                startAnim(tvRightItem3, colorWhite);
                            } else if (model.changeDaxiaoJishi3 == 2) {
                                tvRightItem3.setTextColor(context.getResources().getColor(R.color.g_2e8b57));
                                startAnim(tvRightItem3, colorWhite);
                            } else if (model.changeDaxiaoJishi3 == 0) {
                                tvRightItem3.setTextColor(colorWhite);
                            }
                            break;
                        case 3:
                            holder.visible(R.id.tv_right_item4);
                            holder.text(R.id.tv_right_item4, split[i]);
                            break;
                        case 4:
                            holder.visible(R.id.tv_right_item5);
                            holder.text(R.id.tv_right_item5, split[i]);
                            break;
                    }

                }
            }
        }
    }


    /**
     * Fades the view from fully opaque to invisible over 1500 ms, then back again. Repeating
     * without end, one full blink takes 3000 ms. setAnimation only schedules the animation, so it
     * runs when the view is next drawn.
     */
    private void setFlickerAnimation(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1500);                //闪烁时间间隔
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE); //闪烁次数     无限次
        alphaAnimation.setRepeatMode(Animation.REVERSE);   //闪烁模式
        view.setAnimation(alphaAnimation);
    }

    //与当前时间比较，判断日期早或者晚
    public static boolean isPastDate(String strTime) {
        // Expects strTime as three numeric parts joined by "-", year first; fewer parts or
        // non-numbers throw. Returns true only when the date is strictly before today's date,
        // which is read in the same year-month-day form. Today returns false.
        String[] strings = strTime.split("-");
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int day = Integer.parseInt(strings[2]);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String printDate = TimeUtils.date2String(new Date(), formatter);
        String[] strings1 = printDate.split("-");
        int year1 = Integer.parseInt(strings1[0]);
        int month1 = Integer.parseInt(strings1[1]);
        int day1 = Integer.parseInt(strings1[2]);
        // Compares year, then month, then day. An earlier year returns true and a later year
        // false. In the same year, a later month is false and an earlier month true, and in the
        // same month only an earlier day is true.
        if (year <= year1) {
            if (year == year1) {
                if (month > month1) {
                    return false;
                } else if (month == month1) {
                    return day < day1;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 动画开始
     */
    public void startAnim(final TextView item, final int colorWhite) {
        // Starts both animations together as one set on the given text. The first fades alpha from
        // 0 to 1 over 800 ms, with three reversing repeats. The second keeps alpha at 1 for time
        // (10000 ms), and its end callback sets the text back to colorWhite. Callers set a
        // highlight colour first; this call ends it.
        AnimationSet animationSet = new AnimationSet(true);
        Timber.d("动画开始" + item.getText().toString());
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(800);//动画作用时间
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(3);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        animationSet.addAnimation(alphaAnimation);

        final AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation2.setDuration(time);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {//动画结束后恢复原来的颜色
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("alphaAnimation2开始", "alphaAnimation2开始---" + alphaAnimation2.getDuration());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("alphaAnimation2开始", "alphaAnimation2结束---" + alphaAnimation2.getDuration());
                // Runs when the hold animation ends and restores the colour the caller passed,
                // whatever that colour is.
                item.setTextColor(colorWhite);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(alphaAnimation2);
        item.startAnimation(animationSet);
    }


    /**
     * Sets the given colour resource as the background at once, then posts a reset after 10000 ms.
     * Background resource 0 clears it. The local time has the same value as the field.
     */
    public void setMatchScoreBg(TextView textView, int color) {

        textView.setBackgroundResource(color);
        final int time = 10000;
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setBackgroundResource(0);
            }
        }, time);
    }

    /**
     * A thin wrapper that runs startAnim with the score's base colour and logs the current text.
     */
    public void startMatchScoreAnim(TextView textView, int color) {
        startAnim(textView, color);
        Timber.d("动画开始" + textView.getText().toString());
    }

    /**
     * Stops any animation running on the view.
     */
    public static void clearAnimation(View view) {
        view.clearAnimation();
    }

    /**
     * Sets the text colour only after 10000 ms, posted to the view. Nothing changes right away.
     */
    public static void resetColor(TextView view, int color) {
        final int time = 10000;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setTextColor(color);
            }
        }, time);
    }

    /**
     * Returns the first space-separated part of the string with a trailing space, or "" when the
     * input is null, empty or starts with a space. Example: "A B" gives "A ", and " B" gives "".
     */
    public static String getDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        } else {
            String[] split = date.split(" ");
            if (!TextUtils.isEmpty(split[0])) {
                return split[0] + " ";
            }
            return "";
        }
    }

    //设置ID
    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the id, so an item's id changes whenever items are inserted
        // or removed above it.
        return position;
    }


    /**
     * Tags set on each row's item_view in onBindViewHolder. FIRST is the top row, HAS is a row
     * that starts a new day, and NONE is a row that continues the day above.
     */
    public static final int FIRST_STICKY_VIEW = 1;//悬浮
    public static final int HAS_STICKY_VIEW = 2;//悬浮
    public static final int NONE_STICKY_VIEW = 3;//悬浮

    int clo = 0;
    /**
     * Set in the constructor. All resource lookups, dp conversions and row inflation in this class
     * go through it.
     */
    private Context context;

    /**
     * 处理视频源
     *
     * @param model
     * @param liveUrl
     * @param rootLayout
     * @param supplementLayout
     * @param index
     */
    void handleItemMatchVideoLive2(MatchEntry model, MatchEntry.LiveUrl liveUrl, LinearLayout rootLayout, LinearLayout supplementLayout, int index) {
        // Inflates two copies of the source row, one for each container, and fills both the same
        // way. Only one copy is added. Index 0 to 4 goes into rootLayout, and a higher index goes
        // into supplementLayout, which is then made visible. Example: seven sources put indices 0
        // to 4 in the root and 5 and 6 in the supplement.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_cat_list_h5_live, rootLayout, false);
        View view2 = LayoutInflater.from(context).inflate(R.layout.layout_item_cat_list_h5_live, supplementLayout, false);

        TextView tv = view.findViewById(R.id.tv_live_video);
        ImageView imageView = view.findViewById(R.id.iv_live_video);

        TextView tv2 = view2.findViewById(R.id.tv_live_video);
        ImageView imageView2 = view2.findViewById(R.id.iv_live_video);


        // A source shows its name and an icon family chosen as in setVideoSrc. Status other than 1
        // switches to the disabled icon and the input_text_hint colour. Index 0 uses the same
        // streamer icon in both states, so only the text colour changes.
        if (liveUrl != null) {//显示源数据
            String url = liveUrl.name;
            tv.setText((url));
            tv2.setText((url));
            // Any exception while choosing icons is logged and ignored. The name text is already
            // set and the enabled state below is still applied.
            try {
                if (url.contains("动画")) {
                    if (1 == liveUrl.status) {
                        imageView.setImageResource(R.mipmap.ic_live_anim);
                        imageView2.setImageResource(R.mipmap.ic_live_anim);
                    } else {
                        imageView.setImageResource(R.mipmap.ic_live_anim_disable);
                        tv.setTextColor(context.getResources().getColor(R.color.input_text_hint));

                        imageView2.setImageResource(R.mipmap.ic_live_anim_disable);
                        tv2.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                    }
                } else {
                    switch (liveUrl.index) {
                        case 0:
                            if (1 == liveUrl.status) {
                                imageView.setImageResource(R.mipmap.ic_live_streamer);
                                imageView2.setImageResource(R.mipmap.ic_live_streamer);
                            } else {
                                imageView.setImageResource(R.mipmap.ic_live_streamer);
                                tv.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                                imageView2.setImageResource(R.mipmap.ic_live_streamer);
                                tv2.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                            }
                            break;
                        case 1:
                            if (1 == liveUrl.status) {
                                imageView.setImageResource(R.mipmap.ic_live_video_hd_zh);
                                imageView2.setImageResource(R.mipmap.ic_live_video_hd_zh);
                            } else {
                                imageView.setImageResource(R.mipmap.ic_live_video_hd_zh_disable);
                                tv.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                                imageView2.setImageResource(R.mipmap.ic_live_video_hd_zh_disable);
                                tv2.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                            }
                            break;
                        case 2:
                            if (1 == liveUrl.status) {
                                imageView.setImageResource(R.mipmap.ic_live_video_hd);
                                imageView2.setImageResource(R.mipmap.ic_live_video_hd);
                            } else {
                                imageView.setImageResource(R.mipmap.ic_live_video_hd_disable);
                                tv.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                                imageView2.setImageResource(R.mipmap.ic_live_video_hd_disable);
                                tv2.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                            }
                            break;
                        default:
                            if (1 == liveUrl.status) {
                                imageView.setImageResource(R.mipmap.ic_live_video);
                                imageView2.setImageResource(R.mipmap.ic_live_video);
                            } else {
                                imageView.setImageResource(R.mipmap.ic_live_video_disable);
                                tv.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                                imageView2.setImageResource(R.mipmap.ic_live_video_disable);
                                tv2.setTextColor(context.getResources().getColor(R.color.input_text_hint));
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e("加载直播流图片失败");
            }


            // The enabled state follows the same status check, so disabled sources look disabled
            // even if icon loading failed.
            if (1 == liveUrl.status) {
                imageView.setEnabled(true);
                imageView2.setEnabled(true);
            } else {
                imageView.setEnabled(false);
                imageView2.setEnabled(false);
            }


            //处理视频源
            if (1 == liveUrl.status) {
                // Only status 1 gets click handlers. Both copies open the player with this
                // source's name, so whichever copy is added behaves the same.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityVideo.launch(model.type, model.id, url, "");
                    }
                });

                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityVideo.launch(model.type, model.id, url, "");
                    }
                });
            }
        } else {//不显示源数据
            // No source: both copies show the no-signals text, looked up under index_noSignals
            // with a resource fallback, and hide their icons.
            imageView.setEnabled(false);
            tv.setText(FanYiUtils.getValue("index_noSignals", context.getResources().getString(R.string.no_more_signals_yet)));
            imageView.setVisibility(View.GONE);

            imageView2.setEnabled(false);
            tv2.setText(FanYiUtils.getValue("index_noSignals", context.getResources().getString(R.string.no_more_signals_yet)));
            imageView2.setVisibility(View.GONE);
        }

        // Indexes above 4 go to the supplement container and make it visible. Only the copy for
        // the chosen container is attached.
        if (index > 4) {
            supplementLayout.setVisibility(View.VISIBLE);
            supplementLayout.addView(view2);
        } else {
            rootLayout.addView(view);
        }
    }


}
