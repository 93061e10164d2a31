/*
 * Plain holders that a JSON parser fills for the football data tab; each getter returns its field
 * unchanged, so a section absent from the reply is null.
 */
package com.live.shuoqiudi.entity;

import java.util.List;

/** The football data tab (match/detail/tabs, type 1, tabtype 3): past meetings and both teams' recent matches (rows of
 *  strings), their next matches, injuries, and goals scored per quarter of an hour. */
public class TabFootballDataBean {
    public String code;
    public DataBeanX data;

    public String getCode() { return code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        public HistoryBean history;
        /**
         * Recent matches reuse the past-meetings shape: lists of string rows for vs, home and
         * away.
         */
        public HistoryBean recent_match;
        public InjuryBean injury;
        public GoalDistributionBean goal_distribution;

        public HistoryBean getHistory() { return history; }
        public HistoryBean getRecent_match() { return recent_match; }
        public InjuryBean getInjury() { return injury; }
        public GoalDistributionBean getGoal_distribution() { return goal_distribution; }

        public static class HistoryBean {
            public List<List<String>> vs, home, away;

            public List<List<String>> getVs() { return vs; }
            public List<List<String>> getHome() { return home; }
            public List<List<String>> getAway() { return away; }
        }

        public static class InjuryBean {
            /**
             * Both teams' lists hold the same player type, whatever its name says.
             */
            public List<AwayBeanXXX> home, away;

            public List<AwayBeanXXX> getHome() { return home; }
            public List<AwayBeanXXX> getAway() { return away; }

            /** An injured or suspended player. */
            public static class AwayBeanXXX {
                public int id;
                public String name, position, reason;

                /**
                 * Only id has a getter; name, position and reason are read straight from the
                 * public fields.
                 */
                public int getId() { return id; }
            }
        }

        public static class GoalDistributionBean {
            /**
             * Home and away share one side type, and only its "all" figures are mapped; other keys
             * in the reply are not kept.
             */
            public SideBean home, away;

            public SideBean getHome() { return home; }
            public SideBean getAway() { return away; }

            public static class SideBean {
                public AllBean all;

                public AllBean getAll() { return all; }
            }

            /** scored: per quarter of an hour, [goals, …]. */
            public static class AllBean {
                /**
                 * Counts arrive as boxed Integers, so unboxing one throws if the reply held null
                 * in its place.
                 */
                public List<List<Integer>> scored;

                public List<List<Integer>> getScored() { return scored; }
            }
        }
    }
}
