/*
 * Draws the emoji category tabs. The first and last tabs use fixed drawables, and the tabs in
 * between render SVG text from their bean with Sharp. The selected tab also gets a highlight
 * background. setSelectPos stores the selection and rebinds all rows.
 */
package com.alrerix.yyim.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pixplicity.sharp.Sharp;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.EmojiClsBean;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class EmojiClsAdapter extends BaseQuickAdapter<EmojiClsBean, BaseViewHolder> {
    private static final String TAG = "EmojiClsAdapter";
    private int selectPos = 0;
    public EmojiClsAdapter() {
        super(R.layout.listitem_emoji_cls);
    }

    public void setSelectPos(int pos) {
        this.selectPos = pos;
        // A full refresh is used because both the previously selected tab and the new one change
        // appearance.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EmojiClsBean emojiClsBean) {
        ImageView iv = baseViewHolder.getView(R.id.iv_emoji);
        int pos = getItemPosition(emojiClsBean);
        if (pos == 0) {
            baseViewHolder.setImageResource(R.id.iv_emoji, pos == selectPos ? R.drawable.ico_face_emoji_select : R.drawable.ico_face_emoji_unselect);
        } else if (pos == getItemCount() - 1) {
            baseViewHolder.setImageResource(R.id.iv_emoji, pos == selectPos ? R.drawable.ico_face_emoji_coll_select : R.drawable.ico_face_emoji_coll);
        } else {
            // Middle tabs parse selectKey or key as SVG markup. An empty string skips loading and
            // leaves whatever the recycled view last showed.
            if (pos == selectPos) { //选中启用选中资源
                if (!TextUtils.isEmpty(emojiClsBean.selectKey))
                Sharp.loadString(emojiClsBean.selectKey).into(iv);
            } else { //未选中用正常的资源
                if (!TextUtils.isEmpty(emojiClsBean.key))
                Sharp.loadString(emojiClsBean.key).into(iv);
            }
        }
        if (selectPos == pos) {
            iv.setBackgroundResource(R.drawable.bg_emoji_select);
        } else {
            // Resource 0 clears the background, so a recycled tab loses the highlight.
            iv.setBackgroundResource(0);
        }
    }

    /**
     * Performs a blocking GET of the URL and returns the body as text. Any exception yields null,
     * including NetworkOnMainThreadException when it is called on the main thread.
     */
    public static String getSVGData(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        try {
            return okHttpClient.newCall(request).execute().body().string();
        } catch (Exception e) {
            return null;
        }
    }
}
