/*
 * Holds a bet-data response as plain mutable beans: a msg and code pair, plus a DataBean that
 * groups four same-shaped bet groups (SfBean, DxBean, JqBean, RqBean), a list of DashenBetBean
 * entries with their own NowBetListBean lists, a nowtime string and a userBalance. Values go in
 * only through setters and come out through getters. No method checks, converts or copies
 * anything, so a getter returns exactly the reference last set. Each toString calls down into the
 * nested beans, so printing one BetBean prints the whole tree as a single string.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

/**
 * All three fields start null and no constructor sets them, so a bean that has not gone through
 * its setters returns null from every getter.
 */
public class BetBean {
    private String msg;
    /**
     * Kept as a String, not a number, so it has to be compared as text with equals; the text "0"
     * is not equal to the int 0.
     */
    private String code;
    /**
     * Null until setData is called, so a chain such as getData().getSf() throws
     * NullPointerException unless data is checked first.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Keeps the given DataBean by reference, so later changes made through that object show up
     * here and in toString.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Worked example: msg null, code "0" and data null give BetBean{msg='null', code='0',
     * data=null}. A null String is concatenated as the text null inside the literal quotes, while
     * data is printed without quotes.
     */
    @Override
    public String toString() {
        return "BetBean{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so it can be created without a BetBean instance. Its seven fields are
     * independent of each other, and none is derived from another.
     */
    public static class DataBean {
        /**
         * Stays null when never set, which is not the same as an empty list for code that iterates
         * it.
         */
        private List<DashenBetBean> dashenBet;
        private SfBean sf;
        private DxBean dx;
        private JqBean jq;
        /**
         * Raw text; nothing here parses it, so any format check has to happen where it is read.
         */
        private String nowtime;
        /**
         * Primitive int, so an unset balance reads as 0 and cannot be told apart from a real zero;
         * the largest value it can hold is 2147483647.
         */
        private int userBalance;
        private RqBean rq;

        /**
         * Returns the stored list itself, not a copy, so adding or removing elements through it
         * changes this bean.
         */
        public List<DashenBetBean> getDashenBet() {
            return dashenBet;
        }

        public void setDashenBet(List<DashenBetBean> dashenBet) {
            this.dashenBet = dashenBet;
        }

        /**
         * Returns the SfBean as stored, which is null until setSf; the same object is shared with
         * every other holder of that reference.
         */
        public SfBean getSf() {
            return sf;
        }

        public void setSf(SfBean sf) {
            this.sf = sf;
        }

        public DxBean getDx() {
            return dx;
        }

        public void setDx(DxBean dx) {
            this.dx = dx;
        }

        public JqBean getJq() {
            return jq;
        }

        public void setJq(JqBean jq) {
            this.jq = jq;
        }

        public String getNowtime() {
            return nowtime;
        }

        public void setNowtime(String nowtime) {
            this.nowtime = nowtime;
        }

        public int getUserBalance() {
            return userBalance;
        }

        public void setUserBalance(int userBalance) {
            this.userBalance = userBalance;
        }

        public RqBean getRq() {
            return rq;
        }

        public void setRq(RqBean rq) {
            this.rq = rq;
        }

        /**
         * Output order follows this concatenation, not the declaration order. Only nowtime is
         * wrapped in quotes, so a fresh bean prints nowtime='null', userBalance=0 and null for the
         * other five fields.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "dashenBet=" + dashenBet +
                    ", sf=" + sf +
                    ", dx=" + dx +
                    ", jq=" + jq +
                    ", nowtime='" + nowtime + '\'' +
                    ", userBalance=" + userBalance +
                    ", rq=" + rq +
                    '}';
        }

        /**
         * First of four bet groups with the same field names. It differs from RqBean, JqBean and
         * DxBean only in that sumNumPeople is a boxed Integer.
         */
        public static class SfBean {
            /**
             * Boxed, so it stays null when never set. getSumNumPeople returns that null, and
             * assigning the result to an int unboxes it and throws NullPointerException.
             */
            private Integer sumNumPeople;
            /**
             * Plain int with no range check; any int is accepted, and an unset value reads 0.
             */
            private int bettype;
            private int sumAmount;
            /**
             * Declared with Object elements, so the list accepts anything. Readers must cast each
             * element to the type they expect, which throws ClassCastException on a mismatch.
             */
            private List<Object> pankou;
            /**
             * Typed with SfBean's own nested BetListBean. That is a distinct class from the
             * same-named classes inside RqBean, JqBean and DxBean, so these lists cannot be
             * assigned to one another even though their fields match.
             */
            private List<BetListBean> betList;

            public Integer getSumNumPeople() {
                return sumNumPeople;
            }

            public void setSumNumPeople(Integer sumNumPeople) {
                this.sumNumPeople = sumNumPeople;
            }

            /**
             * Hands back the raw untyped list given to setPankou, or null if it was never set.
             */
            public List<Object> getPankou() {
                return pankou;
            }

            public void setPankou(List<Object> pankou) {
                this.pankou = pankou;
            }

            public List<BetListBean> getBetList() {
                return betList;
            }

            public void setBetList(List<BetListBean> betList) {
                this.betList = betList;
            }

            public int getBettype() {
                return bettype;
            }

            public void setBettype(int bettype) {
                this.bettype = bettype;
            }

            public int getSumAmount() {
                return sumAmount;
            }

            public void setSumAmount(int sumAmount) {
                this.sumAmount = sumAmount;
            }

            /**
             * Prints sumNumPeople, pankou, betList, bettype, sumAmount, which is not declaration
             * order. An unset SfBean prints sumNumPeople=null, where the int-typed groups print 0.
             */
            @Override
            public String toString() {
                return "SfBean{" +
                        "sumNumPeople=" + sumNumPeople +
                        ", pankou=" + pankou +
                        ", betList=" + betList +
                        ", bettype=" + bettype +
                        ", sumAmount=" + sumAmount +
                        '}';
            }

            /**
             * One row within an SfBean. All four counters are int and read 0 when unset, and none
             * is checked against another; for example, userBetAmount may exceed totalAmount.
             */
            public static class BetListBean {
                private int totalAmount;
                private int userBetAmount;
                private int betvalue;
                private int numPeople;

                public int getTotalAmount() {
                    return totalAmount;
                }

                public void setTotalAmount(int totalAmount) {
                    this.totalAmount = totalAmount;
                }

                public int getUserBetAmount() {
                    return userBetAmount;
                }

                public void setUserBetAmount(int userBetAmount) {
                    this.userBetAmount = userBetAmount;
                }

                public int getBetvalue() {
                    return betvalue;
                }

                public void setBetvalue(int betvalue) {
                    this.betvalue = betvalue;
                }

                public int getNumPeople() {
                    return numPeople;
                }

                public void setNumPeople(int numPeople) {
                    this.numPeople = numPeople;
                }

                /**
                 * Worked example: totalAmount 500, userBetAmount 0, betvalue 1 and numPeople 3
                 * give BetListBean{totalAmount=500, userBetAmount=0, betvalue=1, numPeople=3}. The
                 * other three BetListBean classes produce the same text, so the string alone does
                 * not show which group a row came from.
                 */
                @Override
                public String toString() {
                    return "BetListBean{" +
                            "totalAmount=" + totalAmount +
                            ", userBetAmount=" + userBetAmount +
                            ", betvalue=" + betvalue +
                            ", numPeople=" + numPeople +
                            '}';
                }
            }
        }

        /**
         * Same layout as SfBean except that sumNumPeople is a primitive int, so an unset count
         * here reads 0 instead of null.
         */
        public static class RqBean {
            private int sumNumPeople;
            private int bettype;
            private int sumAmount;
            private List<Object> pankou;
            /**
             * The bare name BetListBean resolves to the nearest enclosing declaration, so this is
             * RqBean.BetListBean and not SfBean.BetListBean.
             */
            private List<BetListBean> betList;

            public int getSumNumPeople() {
                return sumNumPeople;
            }

            public void setSumNumPeople(int sumNumPeople) {
                this.sumNumPeople = sumNumPeople;
            }

            public List<Object> getPankou() {
                return pankou;
            }

            /**
             * Stores the list by reference; its untyped elements are not checked when set.
             */
            public void setPankou(List<Object> pankou) {
                this.pankou = pankou;
            }

            public List<BetListBean> getBetList() {
                return betList;
            }

            public void setBetList(List<BetListBean> betList) {
                this.betList = betList;
            }

            public int getBettype() {
                return bettype;
            }

            public void setBettype(int bettype) {
                this.bettype = bettype;
            }

            public int getSumAmount() {
                return sumAmount;
            }

            public void setSumAmount(int sumAmount) {
                this.sumAmount = sumAmount;
            }

            @Override
            public String toString() {
                return "RqBean{" +
                        "sumNumPeople=" + sumNumPeople +
                        ", pankou=" + pankou +
                        ", betList=" + betList +
                        ", bettype=" + bettype +
                        ", sumAmount=" + sumAmount +
                        '}';
            }

            /**
             * A separate class from the other three BetListBean types despite identical fields, so
             * code handling rows from several groups cannot take them as one type.
             */
            public static class BetListBean {
                private int totalAmount;
                private int userBetAmount;
                private int betvalue;
                private int numPeople;

                public int getTotalAmount() {
                    return totalAmount;
                }

                public void setTotalAmount(int totalAmount) {
                    this.totalAmount = totalAmount;
                }

                public int getUserBetAmount() {
                    return userBetAmount;
                }

                public void setUserBetAmount(int userBetAmount) {
                    this.userBetAmount = userBetAmount;
                }

                public int getBetvalue() {
                    return betvalue;
                }

                public void setBetvalue(int betvalue) {
                    this.betvalue = betvalue;
                }

                public int getNumPeople() {
                    return numPeople;
                }

                public void setNumPeople(int numPeople) {
                    this.numPeople = numPeople;
                }

                @Override
                public String toString() {
                    return "BetListBean{" +
                            "totalAmount=" + totalAmount +
                            ", userBetAmount=" + userBetAmount +
                            ", betvalue=" + betvalue +
                            ", numPeople=" + numPeople +
                            '}';
                }
            }
        }

        /**
         * Third group with the RqBean layout. sumNumPeople and sumAmount are stored values, and
         * nothing here keeps sumAmount equal to the total of the betList rows.
         */
        public static class JqBean {
            private int sumNumPeople;
            private int bettype;
            private int sumAmount;
            private List<Object> pankou;
            /**
             * Resolves to JqBean.BetListBean, the class declared inside this one.
             */
            private List<BetListBean> betList;

            public int getSumNumPeople() {
                return sumNumPeople;
            }

            public void setSumNumPeople(int sumNumPeople) {
                this.sumNumPeople = sumNumPeople;
            }

            public List<Object> getPankou() {
                return pankou;
            }

            public void setPankou(List<Object> pankou) {
                this.pankou = pankou;
            }

            public List<BetListBean> getBetList() {
                return betList;
            }

            public void setBetList(List<BetListBean> betList) {
                this.betList = betList;
            }

            public int getBettype() {
                return bettype;
            }

            public void setBettype(int bettype) {
                this.bettype = bettype;
            }

            public int getSumAmount() {
                return sumAmount;
            }

            public void setSumAmount(int sumAmount) {
                this.sumAmount = sumAmount;
            }

            @Override
            public String toString() {
                return "JqBean{" +
                        "sumNumPeople=" + sumNumPeople +
                        ", pankou=" + pankou +
                        ", betList=" + betList +
                        ", bettype=" + bettype +
                        ", sumAmount=" + sumAmount +
                        '}';
            }

            /**
             * Outside JqBean it has to be written as BetBean.DataBean.JqBean.BetListBean, or
             * imported under that path, to avoid mixing it up with the other groups' row classes.
             */
            public static class BetListBean {
                private int totalAmount;
                private int userBetAmount;
                private int betvalue;
                private int numPeople;

                public int getTotalAmount() {
                    return totalAmount;
                }

                public void setTotalAmount(int totalAmount) {
                    this.totalAmount = totalAmount;
                }

                public int getUserBetAmount() {
                    return userBetAmount;
                }

                public void setUserBetAmount(int userBetAmount) {
                    this.userBetAmount = userBetAmount;
                }

                public int getBetvalue() {
                    return betvalue;
                }

                public void setBetvalue(int betvalue) {
                    this.betvalue = betvalue;
                }

                public int getNumPeople() {
                    return numPeople;
                }

                public void setNumPeople(int numPeople) {
                    this.numPeople = numPeople;
                }

                @Override
                public String toString() {
                    return "BetListBean{" +
                            "totalAmount=" + totalAmount +
                            ", userBetAmount=" + userBetAmount +
                            ", betvalue=" + betvalue +
                            ", numPeople=" + numPeople +
                            '}';
                }
            }
        }

        /**
         * Fourth group, field for field the same as RqBean and JqBean. An unset DxBean reads
         * sumNumPeople 0, bettype 0, sumAmount 0 and null lists.
         */
        public static class DxBean {
            private int sumNumPeople;
            private int bettype;
            private int sumAmount;
            private List<Object> pankou;
            private List<BetListBean> betList;

            public int getSumNumPeople() {
                return sumNumPeople;
            }

            public void setSumNumPeople(int sumNumPeople) {
                this.sumNumPeople = sumNumPeople;
            }

            public List<Object> getPankou() {
                return pankou;
            }

            public void setPankou(List<Object> pankou) {
                this.pankou = pankou;
            }

            public List<BetListBean> getBetList() {
                return betList;
            }

            public void setBetList(List<BetListBean> betList) {
                this.betList = betList;
            }

            public int getBettype() {
                return bettype;
            }

            public void setBettype(int bettype) {
                this.bettype = bettype;
            }

            public int getSumAmount() {
                return sumAmount;
            }

            public void setSumAmount(int sumAmount) {
                this.sumAmount = sumAmount;
            }

            /**
             * Each pankou element is printed through its own toString, whatever its class, because
             * the list is typed Object.
             */
            @Override
            public String toString() {
                return "DxBean{" +
                        "sumNumPeople=" + sumNumPeople +
                        ", pankou=" + pankou +
                        ", betList=" + betList +
                        ", bettype=" + bettype +
                        ", sumAmount=" + sumAmount +
                        '}';
            }

            public static class BetListBean {
                private int totalAmount;
                private int userBetAmount;
                private int betvalue;
                private int numPeople;

                public int getTotalAmount() {
                    return totalAmount;
                }

                public void setTotalAmount(int totalAmount) {
                    this.totalAmount = totalAmount;
                }

                public int getUserBetAmount() {
                    return userBetAmount;
                }

                public void setUserBetAmount(int userBetAmount) {
                    this.userBetAmount = userBetAmount;
                }

                public int getBetvalue() {
                    return betvalue;
                }

                public void setBetvalue(int betvalue) {
                    this.betvalue = betvalue;
                }

                public int getNumPeople() {
                    return numPeople;
                }

                public void setNumPeople(int numPeople) {
                    this.numPeople = numPeople;
                }

                @Override
                public String toString() {
                    return "BetListBean{" +
                            "totalAmount=" + totalAmount +
                            ", userBetAmount=" + userBetAmount +
                            ", betvalue=" + betvalue +
                            ", numPeople=" + numPeople +
                            '}';
                }
            }
        }

        /**
         * One entry of DataBean.dashenBet. uid, level, index and sumAmount are ints that default
         * to 0, while winResult, winRate and bettime are kept as text and never parsed here.
         */
        public static class DashenBetBean {
            private int uid;
            private String winResult;
            private int level;
            private String nickname;
            /**
             * Stored as given; nothing ties it to the entry's position in the dashenBet list, so
             * the two can differ.
             */
            private int index;
            private String levelName;
            /**
             * Text rather than a number, so sorting on it compares characters, and "9" sorts after
             * "10".
             */
            private String winRate;
            private String bettime;
            private int sumAmount;
            /**
             * No size is enforced; the list may hold any number of items or be null.
             */
            private List<String> tenMatch;
            private List<NowBetListBean> nowBetList;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getWinResult() {
                return winResult;
            }

            public void setWinResult(String winResult) {
                this.winResult = winResult;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public List<String> getTenMatch() {
                return tenMatch;
            }

            public void setTenMatch(List<String> tenMatch) {
                this.tenMatch = tenMatch;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public String getLevelName() {
                return levelName;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public String getWinRate() {
                return winRate;
            }

            public void setWinRate(String winRate) {
                this.winRate = winRate;
            }

            public String getBettime() {
                return bettime;
            }

            public void setBettime(String bettime) {
                this.bettime = bettime;
            }

            /**
             * Returns the stored list itself, so changes made through it alter this entry.
             */
            public List<NowBetListBean> getNowBetList() {
                return nowBetList;
            }

            public void setNowBetList(List<NowBetListBean> nowBetList) {
                this.nowBetList = nowBetList;
            }

            public int getSumAmount() {
                return sumAmount;
            }

            public void setSumAmount(int sumAmount) {
                this.sumAmount = sumAmount;
            }

            /**
             * Output order differs from declaration: tenMatch follows level, nowBetList comes
             * before sumAmount, and sumAmount is last. All five String fields are quoted, so unset
             * ones print as 'null'.
             */
            @Override
            public String toString() {
                return "DashenBetBean{" +
                        "uid=" + uid +
                        ", winResult='" + winResult + '\'' +
                        ", level=" + level +
                        ", tenMatch=" + tenMatch +
                        ", nickname='" + nickname + '\'' +
                        ", index=" + index +
                        ", levelName='" + levelName + '\'' +
                        ", winRate='" + winRate + '\'' +
                        ", bettime='" + bettime + '\'' +
                        ", nowBetList=" + nowBetList +
                        ", sumAmount=" + sumAmount +
                        '}';
            }

            /**
             * One item of a DashenBetBean's nowBetList, with two ints and two Strings, none of
             * them validated.
             */
            public static class NowBetListBean {
                private String createtime;
                private int betvalue;
                /**
                 * Raw text that nothing here parses; its accessors keep the underscore, as
                 * getResult_pankou and setResult_pankou.
                 */
                private String result_pankou;
                private int bettype;

                public String getCreatetime() {
                    return createtime;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

                public int getBetvalue() {
                    return betvalue;
                }

                public void setBetvalue(int betvalue) {
                    this.betvalue = betvalue;
                }

                public String getResult_pankou() {
                    return result_pankou;
                }

                public void setResult_pankou(String result_pankou) {
                    this.result_pankou = result_pankou;
                }

                public int getBettype() {
                    return bettype;
                }

                public void setBettype(int bettype) {
                    this.bettype = bettype;
                }

                /**
                 * Worked example: createtime null, betvalue 2, result_pankou null and bettype 1
                 * give NowBetListBean{createtime='null', betvalue=2, result_pankou='null',
                 * bettype=1}.
                 */
                @Override
                public String toString() {
                    return "NowBetListBean{" +
                            "createtime='" + createtime + '\'' +
                            ", betvalue=" + betvalue +
                            ", result_pankou='" + result_pankou + '\'' +
                            ", bettype=" + bettype +
                            '}';
                }
            }
        }
    }
}
