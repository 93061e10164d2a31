/*
 * Carries the state of one match for display: its score, time, status, online count and a count
 * field, plus a list of related matches. Each related match is a LikeMatchListBean, with two
 * parallel sets of team fields prefixed hteam_ and ateam_. Both classes only store values. Their
 * accessors read and write fields with no checks or derived values, and toString gives a readable
 * dump for logging. Inheriting from EventBaseWs is this class's only link to other code shown
 * here.
 */
package com.live.shuoqiudi.event;

import java.util.List;

public class EventPlayerOnline extends EventBaseWs{

    /**
     * pos is public, starts at 1 rather than 0 and has no accessors. It is left out of toString,
     * so logged dumps never show it.
     */
    public int pos = 1;
    private String score;
    private List<LikeMatchListBean> likeMatchList;
    private int online;
    private int mid;
    private String time;
    private int hascount;
    private int status;


    /**
     * Both tips fields are public with no accessors and are also absent from toString. They stay
     * null until some caller assigns them directly.
     */
    public String tips_head;
    public String tips_foot;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public List<LikeMatchListBean> getLikeMatchList() {
        return likeMatchList;
    }

    public void setLikeMatchList(List<LikeMatchListBean> likeMatchList) {
        this.likeMatchList = likeMatchList;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHascount() {
        return hascount;
    }

    public void setHascount(int hascount) {
        this.hascount = hascount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The list is printed through each element's LikeMatchListBean.toString. A list that was never
     * set prints as null, and an int field that was never set prints as 0.
     */
    @Override
    public String toString() {
        return "EventPlayerOnline{" +
                "score='" + score + '\'' +
                ", likeMatchList=" + likeMatchList +
                ", online=" + online +
                ", mid=" + mid +
                ", time='" + time + '\'' +
                ", hascount=" + hascount +
                ", status=" + status +
                '}';
    }

    /**
     * Static nested, so an element can be created without an EventPlayerOnline instance. Its
     * fields are declared in between the accessors that use them, which Java allows because field
     * position within a class does not affect methods.
     */
    public static class LikeMatchListBean {
        private int online_num;

        public int getOnline_num() {
            return online_num;
        }

        public void setOnline_num(int online_num) {
            this.online_num = online_num;
        }

        public int getHteam_id() {
            return hteam_id;
        }

        public void setHteam_id(int hteam_id) {
            this.hteam_id = hteam_id;
        }

        private int hteam_id;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private String score;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        /**
         * status_up and status_up_name are kept apart from status. Setting one pair never updates
         * the other, so a reader cannot assume they agree.
         */
        private int status_up;

        public int getStatus_up() {
            return status_up;
        }

        public void setStatus_up(int status_up) {
            this.status_up = status_up;
        }

        private int ateam_id;

        public int getAteam_id() {
            return ateam_id;
        }

        public void setAteam_id(int ateam_id) {
            this.ateam_id = ateam_id;
        }

        private String status_up_name;

        public String getStatus_up_name() {
            return status_up_name;
        }

        public void setStatus_up_name(String status_up_name) {
            this.status_up_name = status_up_name;
        }

        /**
         * The names, logos and time are plain strings stored exactly as given. Nothing here checks
         * their format or presence.
         */
        private String name;
        private int id;
        private String ateam_name;
        private String ateam_logo;
        private String time;
        private String hteam_name;
        private String hteam_logo;
        private int cid;
        private int status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAteam_name() {
            return ateam_name;
        }

        public void setAteam_name(String ateam_name) {
            this.ateam_name = ateam_name;
        }

        public String getAteam_logo() {
            return ateam_logo;
        }

        public void setAteam_logo(String ateam_logo) {
            this.ateam_logo = ateam_logo;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getHteam_name() {
            return hteam_name;
        }

        public void setHteam_name(String hteam_name) {
            this.hteam_name = hteam_name;
        }

        public String getHteam_logo() {
            return hteam_logo;
        }

        public void setHteam_logo(String hteam_logo) {
            this.hteam_logo = hteam_logo;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Covers all sixteen fields of the element. It quotes the string fields so an empty string
         * and null can be told apart: an empty value shows '' while a missing one shows 'null'.
         */
        @Override
        public String toString() {
            return "LikeMatchListBean{" +
                    "online_num=" + online_num +
                    ", hteam_id=" + hteam_id +
                    ", type=" + type +
                    ", score='" + score + '\'' +
                    ", status_up=" + status_up +
                    ", ateam_id=" + ateam_id +
                    ", status_up_name='" + status_up_name + '\'' +
                    ", name='" + name + '\'' +
                    ", id=" + id +
                    ", ateam_name='" + ateam_name + '\'' +
                    ", ateam_logo='" + ateam_logo + '\'' +
                    ", time='" + time + '\'' +
                    ", hteam_name='" + hteam_name + '\'' +
                    ", hteam_logo='" + hteam_logo + '\'' +
                    ", cid=" + cid +
                    ", status=" + status +
                    '}';
        }
    }
}
