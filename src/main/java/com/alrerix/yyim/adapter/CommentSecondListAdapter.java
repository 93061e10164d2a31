/*
 * Binds one reply row inside a comment's nested list: nickname, avatar, and content followed by a
 * gray relative time. CommentListAdapter fills it and decides whether it holds one reply or all of
 * them.
 */
package com.alrerix.yyim.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.CommentListBean;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.utils.TimeToolKit2;

import java.util.Date;

public class CommentSecondListAdapter extends BaseQuickAdapter<CommentListBean, BaseViewHolder> {
    public CommentSecondListAdapter() {
        super(R.layout.listitem_comment_child_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommentListBean commentListBean) {
        // Reply rows never show a like counter, although the count is still written into the
        // hidden view below.
        baseViewHolder.setGone(R.id.tv_good,true);
        ImageView riv_avatar = baseViewHolder.getView(R.id.riv_avatar);
        baseViewHolder.setText(R.id.tv_nick_name, commentListBean.nickname);
        baseViewHolder.setText(R.id.tv_good, commentListBean.goodNum);
        // This is used as the time when createTime cannot be turned into a date.
        String time = "刚刚";
        Date date = TimeToolKit2.convertTimeToDate(commentListBean.createTime);
        if (date != null) {
            time = TimeToolKit2.format(date);
        }
        // As in the top-level list, the Html result is flattened to text here. Gray is reapplied
        // by a span that runs from the end of the content to the end of the string.
        String sourceText = commentListBean.content + "  " + Html.fromHtml("<font color=\"#999999\"><small>"+time+"</small></font>");
        SpannableStringBuilder builder =new SpannableStringBuilder(sourceText);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        builder.setSpan(redSpan, commentListBean.content.length(), sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.tv_content, builder);

        ImageCacheLoader.loadAvatarImgWithGlideNew(getContext(), commentListBean.userId, commentListBean.headUrl, riv_avatar, 30, R.drawable.default_avatar_yuan,true, false, commentListBean.nickname);
    }
}
