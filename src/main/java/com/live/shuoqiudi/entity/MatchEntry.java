/*
 * Holds one match as a flat set of public fields that callers assign directly, plus a LiveUrl type
 * for stream entries. Four LiveUrl lists sit beside allLiveUrlMap and allLiveUrlList, which start
 * empty. getLiveUrlByName reads only the map, so a lookup finds a stream only after it has been
 * put there under its name. Boolean change flags and int counters sit beside the score and odds
 * strings, and no method in the class sets or clears them.
 */
package com.live.shuoqiudi.entity;

import com.alrerix.yyim.bean.BaseVo;
import com.live.shuoqiudi.enums.MatchStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MatchEntry extends BaseVo {

    public List<LiveUrl> live_cartoon_url;
    public List<LiveUrl> live_urls;
    public List<LiveUrl> mirror_live_urls;
    public List<LiveUrl> global_live_urls;

    //直播URL集合
    public LinkedHashMap<String, LiveUrl> allLiveUrlMap = new LinkedHashMap<>();
    /**
     * Starts as an empty ArrayList and is separate from allLiveUrlMap; adding to one does not
     * update the other.
     */
    public List<LiveUrl> allLiveUrlList = new ArrayList<>();
    /**
     * Begins false, and no method here changes it, so it reads true only after a caller assigns
     * it.
     */
    public boolean isInitLiveList = false;

    public String matchtime;
    public String matchtime_en;
    public String score;

    public String name;
    public String name_en;
    public String name_zh;
    public String name_zht;
    public String name_translated;

    public String ateam_name;
    public String ateam_logo;
    public int ateam_red;
    public int ateam_yellow;
    public String ateam_id;

    public String hteam_name;
    public String hteam_logo;
    public int hteam_red;
    public int hteam_yellow;
    public String hteam_id;

    public String matchHour;
    public String homeScore;
    public String awayScore;

    public int cid;
    public String cname;
    public String short_name_en;
    public String short_name_zh;
    public String short_name_zht;
    public int sort;
    public String updatetime;
    public String updated_at;

    public int id;
    public int type;
    public int asx1;
    public int asx2;
    public int asx3;
    public int asx4;
    public int asx5;

    public int hsx1;
    public int hsx2;
    public int hsx3;
    public int hsx4;
    public int hsx5;

    /**
     * Boxed Integer lists that start null. An element may be null, and unboxing a null element
     * into an int throws NullPointerException.
     */
    public List<Integer> home_score_xiaojie;
    public List<Integer> away_score_xiaojie;

    public int status;
    public String time;

    public int is_often_use;
    public String content;
    public String logo;
    public int ishot;

    public int hascount;
    public int category_id;
    public String releasetime;
    public String matchDay;
    public int haslineup;

    public String flag;
    public String token;

    public String title;
    public String coverurl;

    public String createtime;

    public int sports_type;

    public List<LikeMatch> likeMatchList;

    //直播状态
    public String live_type_onoff;

    public int views;
    /**
     * The only long among the counters, so it can hold values above 2147483647, which views and
     * likes, as ints, cannot.
     */
    public long comments;
    public int likes;

    public int cur_stage_id;
    //比赛赛季
    public int cur_season_id;
    //比赛轮次
    public String cur_round;

    //是否置顶
    public int isTop;

    public int status_up;

    public String status_up_name;

    public int tab_all_type;

    public int online_num;

    public String video_url;

    /**
     * Java names are case sensitive, so istop is a separate field from isTop above, and each keeps
     * its own value.
     */
    public int istop;

    public int country_id;

    public String yazhi_jishi; // 亚盘即时赔率
    public String daxiao_jishi; // 大小球即时赔率
    public String ouzhi_jishi; // 欧赔即时赔率
    public String banchan;
    public String jiaoqiu;

    //是否正在变化
    public boolean isAsxChange;  // 分数 . 客队
    public boolean isHsxChange;  // 分数 . 主队
    public boolean isYazhiJishi;  // 让球赔率
    public boolean isdaxiaoJishi; // 大小球赔率
    public boolean isOuzhiJishi;  // 欧赔即时赔率
    public int changeYazhiJishi1;
    public int changeYazhiJishi2;
    public int changeYazhiJishi3;
    public int changeDaxiaoJishi1;
    public int changeDaxiaoJishi2;
    public int changeDaxiaoJishi3;
    public int changeOuJishi1;
    public int changeOuJishi2;
    public int changeOuJishi3;

    public int rangChange;
    public int changeScore;

    public int totalChange;

    //比分改变
    public boolean isChangeScore;
    public String scoreLeft;
    public boolean scoreLeftChange;
    public String scoreRight;
    public boolean scoreRightChange;

    /**
     * Enum reference that is null until assigned; a switch on it while null throws
     * NullPointerException.
     */
    public MatchStatus matchStatus;

    public int level;//比赛级别

    public boolean showHot;

    public boolean isLargeImg;//大图布局
    public boolean showMatchDay;

    public boolean showLiveVideo;

    public boolean showLiveAnim;

    /**
     * Prints 15 fields only. mirror_live_urls, global_live_urls, allLiveUrlMap and the change
     * flags are left out, and matchtime, time, video_url and token appear without quotes.
     */
    @Override
    public String toString() {
        return "MatchEntry{" +
                "live_cartoon_url=" + live_cartoon_url +
                ", live_urls=" + live_urls +
                ", matchtime=" + matchtime +
                ", score='" + score + '\'' +
                ", name='" + name + '\'' +
                ", ateam_name='" + ateam_name + '\'' +
                ", ateam_logo='" + ateam_logo + '\'' +
                ", hteam_name='" + hteam_name + '\'' +
                ", cid=" + cid +
                ", id=" + id +
                ", type=" + type +
                ", status=" + status +
                ", time=" + time +
                ", video_url=" + video_url +
                ", token=" + token +
                '}';
    }

    /**
     * Looks up by exact, case-sensitive name and returns null for an absent name or an empty map.
     * Putting an existing name again replaces its LiveUrl but keeps that name's first position in
     * iteration order.
     */
    public LiveUrl getLiveUrlByName(String name) {
        return allLiveUrlMap.get(name);
    }


    /**
     * Serializable with only String and int fields, so Java serialization can write an instance
     * with no extra code; streamId is left out of toString.
     */
    public static class LiveUrl implements Serializable {
        public String name;
        public String url;
        public String mirrorUrl;
        public String globalUrl;
        public int room_num;
        public int index;
        public int status;
        public String streamId;

        @Override
        public String toString() {
            return "LiveUrl{" +
                    "name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", mirrorUrl='" + mirrorUrl + '\'' +
                    ", globalUrl='" + globalUrl + '\'' +
                    ", room_num=" + room_num +
                    ", index=" + index +
                    ", status=" + status +
                    '}';
        }
    }

}
