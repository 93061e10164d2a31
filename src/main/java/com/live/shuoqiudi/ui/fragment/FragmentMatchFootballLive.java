/*
 * Builds the football live tab. It fetches the match's football live data by match id. When
 * FragmentMatchLive's lazy load delivers the response, it writes one line for each statistic (its
 * label, then home : away), followed by one line for each text-live entry, in the order the
 * response lists them.
 */
package com.live.shuoqiudi.ui.fragment;

import com.live.shuoqiudi.entity.EntryMatchDetailLiveStats;
import com.live.shuoqiudi.entity.EntryMatchDetailLiveTextLive;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespMatchDetailLive;
import com.live.shuoqiudi.enums.EnumMatchFootballStat;
import com.live.shuoqiudi.http.ApiLoader;

import io.reactivex.rxjava3.core.Observable;

/** Football live tab: the match's statistics (home : away) and its text live, newest first. */
public class FragmentMatchFootballLive extends FragmentMatchLive {

    public static FragmentMatchFootballLive newInstance(MatchEntry matchEntry) {
        return withMatch(new FragmentMatchFootballLive(), matchEntry);
    }

    @Override
    Observable<RespMatchDetailLive> load() {
        // mMatchEntry is set in FragmentMatchLive's onCreateView, so this call relies on the view
        // having been built first.
        return ApiLoader.getMatchDetailLiveFootBall(mMatchEntry.id);
    }

    @Override
    void addLines(RespMatchDetailLive live) {
        for (EntryMatchDetailLiveStats stat : live.stats) {
            addLine(EnumMatchFootballStat.getByCode(stat.type).getInfo() + "    " + stat.home + " : " + stat.away);
        }
        for (EntryMatchDetailLiveTextLive text : live.tlive) {
            addLine(text.time + "  " + text.data);
        }
    }
}
