/*
 * Carries one page of matches in two independent lists, with paging numbers, live_type, a token
 * and a start time; only starttime and currentPage have accessors.
 */
package com.live.shuoqiudi.entity;

import com.alrerix.yyim.bean.BaseVo;

import java.util.List;

public class MatchListHomeResp extends BaseVo {

    public int currentPage;

    public List<MatchEntry> dataList;
    public List<MatchEntry> dadaList;

    public String starttime;

    public int live_type;

    public String token;

    public int total;
    public int totalPage;

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Prints only dadaList and token, so dataList, the paging numbers and starttime never appear
     * in the output.
     */
    @Override
    public String toString() {
        return "MatchListHomeResp{" +
                "dadaList=" + dadaList +
                ", token='" + token + '\'' +
                '}';
    }
}
