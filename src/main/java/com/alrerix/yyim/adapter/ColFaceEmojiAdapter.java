/*
 * Shows face stickers in a grid, either as a collection whose first cell is an add button or as a
 * plain list of stickers. Each sticker key becomes an image URL that is loaded through
 * ImageCacheLoader. setCol switches between the two modes.
 */
package com.alrerix.yyim.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.FaceEmojiBean;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;

public class ColFaceEmojiAdapter extends BaseQuickAdapter<FaceEmojiBean, BaseViewHolder> {
    private static final String TAG = "ColFaceEmojiAdapter";

    /**
     * Starts in collection mode. setCol does not notify the adapter, so a change shows only in
     * rows bound after it.
     */
    private boolean isCol = true;
    public ColFaceEmojiAdapter() {
        super(R.layout.listitem_col_face_emoji);
    }

    public void setCol(boolean col) {
        isCol = col;
    }

    public boolean isCol() {
        return isCol;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FaceEmojiBean faceEmojiBean) {
        ImageView iv = baseViewHolder.getView(R.id.iv_col_face);
        if (isCol) {
            // In collection mode the item's position decides the cell type: position 0 shows the
            // add icon and loads nothing.
            int pos = getItemPosition(faceEmojiBean);
            if (pos == 0) {
                baseViewHolder.setImageResource(R.id.iv_col_face, R.drawable.ico_face_emoji_add);
            } else {
                String ICO_DOWNLOAD_URL = NetUrlConfig.MSG_URL_ROOT;
                // A relative key is appended to MSG_URL_ROOT, so a key face/1.gif becomes
                // MSG_URL_ROOT followed by face/1.gif. A key that starts with http is used as the
                // full URL instead.
                String url = ICO_DOWNLOAD_URL + faceEmojiBean.getKey();
                if (faceEmojiBean.getKey().startsWith("http"))
                    url = faceEmojiBean.getKey();
                ImageCacheLoader.loadImgWithGlide(getContext(), url, null, iv, WidgetUtils.dip2px(getContext(), 2), R.drawable.default_avatar, R.drawable.default_avatar, false, false);
            }
        } else {
            String ICO_DOWNLOAD_URL = NetUrlConfig.MSG_URL_ROOT;
            String url = ICO_DOWNLOAD_URL + faceEmojiBean.getKey();
            if (faceEmojiBean.getKey().startsWith("http"))
                url = faceEmojiBean.getKey();
            ImageCacheLoader.loadImgWithGlide(getContext(), url, null, iv, WidgetUtils.dip2px(getContext(), 2), R.drawable.default_avatar, R.drawable.default_avatar, false, false);
        }
    }
}
