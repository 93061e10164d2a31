/*
 * Holds one comment; childList nests comments of the same type, forming a tree.
 */
package com.alrerix.yyim.bean;

import java.util.List;

public class CommentListBean {
    public String commonId;
    public String content;
    public String createTime;
    public String goodNum;
    public String headUrl;
    public String nickname;
    public String userId;
    public List<CommentListBean> childList;
}
