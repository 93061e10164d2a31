/*
 * Wraps msg, code and a MatchListData page that holds three MatchEntry lists plus paging numbers,
 * token and starttime.
 */
package com.live.shuoqiudi.entity;

import com.alrerix.yyim.bean.BaseVo;

import java.util.List;

public class MatchListResp extends BaseVo {

    public String msg;
    public String code;
    public MatchListData data;

    @Override
    public String toString() {
        return "MatchListResp{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * An inner class, not static, so creating one needs an enclosing MatchListResp, as in resp.new
     * MatchListData(); it cannot be built from a static context alone.
     */
    public class MatchListData{

        public int total;
        public int totalPage;
        /**
         * A String here, whereas MatchListHomeResp keeps live_type as an int.
         */
        public String live_type;
        public int currentPage;

        public List<MatchEntry> topList;
        public List<MatchEntry> notopList;
        public List<MatchEntry> dataList;

        public String token;

        public String starttime;

        @Override
        public String toString() {
            return "MatchListData{" +
                    "total=" + total +
                    ", totalPage=" + totalPage +
                    ", live_type='" + live_type + '\'' +
                    ", currentPage=" + currentPage +
                    ", topList=" + topList +
                    ", notopList=" + notopList +
                    ", dataList=" + dataList +
                    ", token='" + token + '\'' +
                    ", starttime='" + starttime + '\'' +
                    '}';
        }
    }
}
