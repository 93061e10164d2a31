/*
 * Builds random Chinese names from one surname character followed by one or two given-name
 * characters, each drawn from a fixed set.
 */
package com.live.shuoqiudi.utils;

import java.util.Random;

public class ChineseNameTool {
    private static final String SURNAMES = "赵钱孙李周吴郑王冯陈褚卫蒋沈韩杨朱秦尤许何吕施张孔曹严华金魏陶姜";
    private static final String GIVEN = "伟芳娜敏静丽强磊军洋勇艳杰娟涛明超秀霞平刚桂英华飞鹏宇浩然子轩";
    private static final Random RANDOM = new Random();

    /** A random Chinese name: a surname and one or two given characters. */
    public static String getChineseName() {
        StringBuilder name = new StringBuilder().append(SURNAMES.charAt(RANDOM.nextInt(SURNAMES.length())));
        // nextInt(2) returns 0 or 1, so a name has two or three characters.
        int given = 1 + RANDOM.nextInt(2);
        for (int i = 0; i < given; i++) name.append(GIVEN.charAt(RANDOM.nextInt(GIVEN.length())));
        return name.toString();
    }
}
