/*
 * A match detail reply: the match itself, a live switch string, hascount and haslineup ints,
 * related matches, a token and the online count.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

public class MatchDetailResp {
    public String code;
    public String msg;
    public Data data;

    public static class Data {
        public MatchEntry matchinfo;
        public String live_type_onoff;
        public int hascount;
        public int haslineup;
        public List<LikeMatch> likeMatchList;
        public String token;
        public int online_num;
    }
}
