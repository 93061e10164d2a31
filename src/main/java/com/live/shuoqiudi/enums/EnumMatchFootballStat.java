/*
 * Maps the integer codes of football match events and statistics to display labels, and turns a
 * raw code back into a constant through getByCode, which falls back to UNKNOWN. Each constant's
 * code and label are fixed once the enum has been initialized.
 */
package com.live.shuoqiudi.enums;

import com.live.shuoqiudi.utils.FanYiUtils;

public enum EnumMatchFootballStat {
    //28 VAR(视频助理裁判)
    //27 点球大战结束
    //26 加时赛结束
    //25 控球率
    //24 危险进攻
    //23 进攻
    //22 射偏
    //21 射正
    //20
    //19 伤停补时
    //18
    //17 乌龙球
    //16 比赛推迟
    //15 两黄变红
    //14
    //13 半场比分
    //12 结束
    //11 中场
    //10 比赛开始
    //9 换人
    //8 点球
    //7 球门球
    //6任意球
    //5 界外球
    //4 红牌
    //3 黄牌
    //2 角球
    //1进 球


    STAT28(28, "VAR(视频助理裁判)"),
    STAT27(27, "点球大战结束"),
    STAT26(26, "加时赛结束"),
    STAT25(25, "控球率"),
    /**
     * Labels built with FanYiUtils.getValue are computed only once, when the enum class
     * initializes, so a later change in what getValue would return never reaches these constants.
     */
    STAT24(24, FanYiUtils.getValue("match_dangerousAttack", "危险进攻")),
    STAT23(23, FanYiUtils.getValue("match_attack", "进攻")),
    STAT22(22, FanYiUtils.getValue("match_shootDeviation", "射偏")),
    STAT21(21, FanYiUtils.getValue("match_shootRight", "射正")),
    /**
     * Codes 20, 18 and 14 carry an empty label, so a caller showing getInfo gets blank text for
     * them.
     */
    STAT20(20, ""),
    STAT19(19, "伤停补时"),
    STAT18(18, ""),
    STAT17(17, FanYiUtils.getValue("match_ownGoal", "乌龙球")),
    STAT16(16, "比赛推迟"),
    STAT15(15, "两黄变红"),
    STAT14(14, ""),
    STAT13(13, "半场比分"),
    STAT12(12, "结束"),
    STAT11(11, FanYiUtils.getValue("fbMatch_status3", "中场")),
    STAT10(10, "比赛开始"),
    STAT9(9, FanYiUtils.getValue("match_replacement", "换人")),
    STAT8(8, FanYiUtils.getValue("match_penaltyKick", "点球")),
    STAT7(7, "球门球"),
    STAT6(6, "任意球"),
    STAT5(5, "界外球"),
    STAT4(4, FanYiUtils.getValue("match_redCard", "红牌")),
    STAT3(3, FanYiUtils.getValue("match_yellowCard", "黄牌")),
    STAT2(2, FanYiUtils.getValue("match_corner", "角球")),
    STAT1(1, FanYiUtils.getValue("match_getGoal", "进球")),
    UNKNOWN(0, "未知")
    ;



    private int code;
    private String info;

    EnumMatchFootballStat(int code, String info) {
        this.code = code;
        this.info = info;
    }


    /**
     * Linear scan over values(). For example, getByCode(21) returns STAT21, while 0 or any code
     * with no constant, such as 29, returns UNKNOWN.
     */
    public static EnumMatchFootballStat getByCode(int code) {
        for (EnumMatchFootballStat item : EnumMatchFootballStat.values()) {
            if (item.code == code) {
                return item;
            }
        }
        return UNKNOWN;
    }


    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        // Prints the code and label inside brackets, so STAT7 gives "[7-球门球]".
        return String.format("[%s-%s]", code, info);
    }
}
