/*
 * Shows picked local media as thumbnails with a fixed height of 74dp, loading each item's path
 * through ImageCacheLoader.
 */
package com.alrerix.yyim.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.alrerix.yyim.R;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.manager.YYIMManager;

public class MultiImgAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    private int imgHeight = 0;
    public MultiImgAdapter() {
        super(R.layout.listitem_multi_img);
        // The height is converted once at construction, so YYIMManager.contextSDK must already be
        // set when the adapter is created.
        imgHeight = WidgetUtils.dip2px(YYIMManager.contextSDK,74);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LocalMedia localMedia) {
        ImageView iv = baseViewHolder.getView(R.id.iv);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // The height is forced on every bind, so all thumbnails match whatever height the layout
        // declares.
        layoutParams.height = imgHeight;
        iv.setLayoutParams(layoutParams);
        ImageCacheLoader.loadImgWithGlide(getContext(), localMedia.getPath(), "", iv, 0, R.drawable.default_avatar, R.drawable.default_avatar, false, false);
    }
}
