/*
 * Renders top-level comments with nickname, avatar, like state, like count, timestamped text and a
 * nested list of replies. On each bind the replies go into a fresh CommentSecondListAdapter. When
 * there is more than one reply, only the first is shown and a toggle row expands or collapses the
 * rest. The liked icon comes from a preference stored per comment id. The time suffix is grayed
 * with a span over the combined text.
 */
package com.alrerix.yyim.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.CommentListBean;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.TimeToolKit2;

import java.util.Date;
import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<CommentListBean, BaseViewHolder> {
    public CommentListAdapter() {
        super(R.layout.listitem_comment_list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommentListBean commentListBean) {
        final List<CommentListBean> childList = commentListBean.childList;
        RecyclerView rv_second_data = baseViewHolder.getView(R.id.rv_second_data);
        // A null or empty childList hides both the nested list and the toggle, as the else branch
        // shows.
        if (childList != null && childList.size() > 0) {
            rv_second_data.setVisibility(View.VISIBLE);
            // A new nested adapter is built on every bind, so a recycled row starts collapsed and
            // never carries another comment's replies.
            final CommentSecondListAdapter commentSecondListAdapter = new CommentSecondListAdapter();
            if (childList.size() > 1) {
                baseViewHolder.setVisible(R.id.tv_reply_extend, true);
                // The label counts the hidden replies: with 4 replies the first one is shown and
                // the text reads 展开3条回复.
                baseViewHolder.setText(R.id.tv_reply_extend, "展开" + (childList.size() - 1) + "条回复");
                // This runs once with i = 0 and leaves exactly the first reply in the nested
                // adapter.
                for (int i = 0; i < 1; i++) {
                    commentSecondListAdapter.getData().clear();
                    commentSecondListAdapter.addData(childList.get(i));
                }
                TextView tv_reply_extend = baseViewHolder.getView(R.id.tv_reply_extend);
                // The tag records the toggle state: 0 means collapsed to one reply and 1 means
                // expanded to all replies.
                tv_reply_extend.setTag(0);
                tv_reply_extend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object tag = tv_reply_extend.getTag();
                        if (tag != null) {
                            if ((int) tag == 0) {
                                tv_reply_extend.setTag(1);
                                // Expanding replaces the nested data with the whole childList.
                                commentSecondListAdapter.setList(childList);
                                baseViewHolder.setText(R.id.tv_reply_extend, "收起");
                            } else {
                                for (int i = 0; i < 1; i++) {
                                    commentSecondListAdapter.getData().clear();
                                    commentSecondListAdapter.addData(childList.get(i));
                                }
                                baseViewHolder.setText(R.id.tv_reply_extend, "展开" + (childList.size() - 1) + "条回复");
                                tv_reply_extend.setTag(0);
                            }
                        }
                    }
                });
            } else {
                // With exactly one reply there is nothing to hide, so the toggle is removed and
                // the reply is shown directly.
                baseViewHolder.setGone(R.id.tv_reply_extend, true);
                commentSecondListAdapter.setList(childList);
            }
            rv_second_data.setAdapter(commentSecondListAdapter);
        } else {
            rv_second_data.setVisibility(View.GONE);
            baseViewHolder.setGone(R.id.tv_reply_extend, true);

        }

        TextView tv_good = baseViewHolder.getView(R.id.tv_good);
        // Any non-empty value stored under img_comment_list_ plus the comment id marks the comment
        // as liked. A missing key returns the empty default, which selects the unliked icon.
        String img_comment_list_userid = PreferencesToolkits.get(getContext(), "img_comment_list_" + commentListBean.commonId, "");
        if (!TextUtils.isEmpty(img_comment_list_userid)) {
            tv_good.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.ico_has_good), null, null);
        } else {
            tv_good.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.ico_un_good), null, null);
        }
        ImageView riv_avatar = baseViewHolder.getView(R.id.riv_avatar);
        baseViewHolder.setText(R.id.tv_nick_name, commentListBean.nickname);
        String goodNum = commentListBean.goodNum;
        // A missing or zero count leaves the like label blank, so only the icon shows.
        if (TextUtils.isEmpty(goodNum) || "0".equals(goodNum)) {
            baseViewHolder.setText(R.id.tv_good, "");
        } else {
            baseViewHolder.setText(R.id.tv_good, goodNum);
        }
        // This stays the shown time when createTime cannot be converted to a date.
        String time = "刚刚";
        Date date = TimeToolKit2.convertTimeToDate(commentListBean.createTime);
        if (date != null) {
            time = TimeToolKit2.format(date);
        }
        // Concatenation turns the Spanned from Html.fromHtml into plain text, so its color and
        // size markup do not survive. The span below restores the gray color.
        String sourceText = commentListBean.content + "  " + Html.fromHtml("<font color=\"#999999\"><small>"+time+"</small></font>");
        SpannableStringBuilder builder =new SpannableStringBuilder(sourceText);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        // The span starts at the end of the content and covers the two spaces and the time. For
        // example, content Hi with time 刚刚 gives Hi  刚刚, length 6, with the span from 2 to 6.
        builder.setSpan(redSpan, commentListBean.content.length(), sourceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.tv_content, builder);

        ImageCacheLoader.loadAvatarImgWithGlideNew(getContext(), commentListBean.userId, commentListBean.headUrl, riv_avatar, 30, R.drawable.default_avatar_yuan, false, false, commentListBean.nickname);
    }
}
