/*
 * Lists feedback image attachments and loads an image for every row. The last row also shows an
 * add button instead of a delete button.
 */
package com.alrerix.yyim.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.R;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;

public class FeedBackAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public FeedBackAdapter() {
        super(R.layout.listitem_feedback);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String imgUrl) {
        // The position is found by searching the data for an equal string. The entry found last in
        // the list gets the add control.
        if (getItemPosition(imgUrl) == getItemCount() - 1) {
            baseViewHolder.setVisible(R.id.iv_add_img, true);
            baseViewHolder.setGone(R.id.iv_del, true);
        } else {
            baseViewHolder.setGone(R.id.iv_add_img, true);
            baseViewHolder.setVisible(R.id.iv_del, true);
        }
        String ICO_DOWNLOAD_URL = NetUrlConfig.MSG_URL_ROOT;
        // A path that does not start with http is prefixed with MSG_URL_ROOT, while a full URL
        // passes through unchanged.
        String url = ICO_DOWNLOAD_URL + imgUrl;
        if (imgUrl.startsWith("http"))
            url = imgUrl;
        ImageView iv = baseViewHolder.getView(R.id.iv_img);
        ImageCacheLoader.loadImgWithGlide(getContext(), url, null, iv, WidgetUtils.dip2px(getContext(), 2), R.drawable.default_avatar, R.drawable.default_avatar, false, false);
    }
}
