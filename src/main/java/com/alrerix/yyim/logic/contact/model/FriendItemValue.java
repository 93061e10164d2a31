/*
 * Wraps one roster entry with an index letter computed once at construction. compareTo orders
 * entries by that letter, puts "#" last, and breaks ties by display name ignoring case.
 */
package com.alrerix.yyim.logic.contact.model;

import com.alrerix.yyim.bean.RosterElementEntity2;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 好友列表中的一个好友：其信息及索引分类（显示名的首字母 A～Z，汉字取其拼音的首字母，其它为 "#"）。
 */
public class FriendItemValue implements Comparable<FriendItemValue> {
    private final RosterElementEntity2 userInfo;
    private final String category;

    public FriendItemValue(RosterElementEntity2 userInfo) {
        this.userInfo = userInfo;
        String name = userInfo.getNickNameWithRemark();
        // A null or empty display name goes straight to "#".
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        // a Chinese name goes under the first letter of its pinyin
        String[] pinyin = c == '#' ? null : PinyinHelper.toHanyuPinyinStringArray(c);
        // Example: "李四" gives '李', whose first pinyin reading "li3" yields 'L'. "anna" yields 'A',
        // because pinyin4j has no reading for Latin letters. "3x" stays '3' and becomes "#".
        if (pinyin != null && pinyin.length > 0) c = Character.toUpperCase(pinyin[0].charAt(0));
        this.category = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public RosterElementEntity2 getUserInfo() {
        return userInfo;
    }

    public String getCategory() {
        return category;
    }

    /** 按分类排序（"#" 在最后），同类按显示名。 */
    @Override
    public int compareTo(FriendItemValue o) {
        if (!category.equals(o.category)) {
            if ("#".equals(category)) return 1;
            if ("#".equals(o.category)) return -1;
            return category.compareTo(o.category);
        }
        // A null name compares as the text "null".
        String a = String.valueOf(userInfo.getNickNameWithRemark()), b = String.valueOf(o.userInfo.getNickNameWithRemark());
        return a.compareToIgnoreCase(b);
    }
}
