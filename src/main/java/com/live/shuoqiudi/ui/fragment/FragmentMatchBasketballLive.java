/*
 * Supplies the basketball live request and turns its response into text lines through the base
 * live page's addLine.
 */
package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.EntryMatchDetailLiveStats;
import com.live.shuoqiudi.entity.EntryMatchDetailLiveTextLive;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespMatchDetailLive;
import com.live.shuoqiudi.http.ApiLoader;

import io.reactivex.rxjava3.core.Observable;

/** Basketball live tab: the score by quarter, the statistics (home : away; ApiLoader gives three- and two-pointers as points) and the text live of each quarter, newest first. */
public class FragmentMatchBasketballLive extends FragmentMatchLive {

    public static FragmentMatchBasketballLive newInstance(MatchEntry matchEntry) {
        return withMatch(new FragmentMatchBasketballLive(), matchEntry);
    }

    @Override
    Observable<RespMatchDetailLive> load() {
        return ApiLoader.getMatchDetailLiveBasketBall(mMatchEntry.id);
    }

    @Override
    void addLines(RespMatchDetailLive live) {
        // The score line is skipped when the response has no score.
        if (live.score != null) addLine("比分  " + live.score);
        for (EntryMatchDetailLiveStats stat : live.statMap.values()) {
            // Types 1 and 2 get their names; any other type shows as 统计 plus its number, so type 5
            // gives "统计5".
            addLine((stat.type == 1 ? "三分得分" : stat.type == 2 ? "两分得分" : "统计" + stat.type) + "    " + stat.home + " : " + stat.away);
        }
        // Quarters are walked from last to first, while the events within a quarter keep their
        // given order.
        for (int i = live.textLiveEventList.size() - 1; i >= 0; i--) {
            for (EntryMatchDetailLiveTextLive text : live.textLiveEventList.get(i)) {
                addLine(text.time + "  " + text.score + "  " + text.data);
            }
        }
    }
}
