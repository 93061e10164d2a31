/*
 * Binds each applet entry to a list row, showing its name and loading its icon from appletImage
 * through ImageCacheLoader with a default picture drawable.
 */
package com.alrerix.yyim.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.cache.ImageCacheLoader;

public class AppletAdapter extends BaseQuickAdapter<AppletListBean, BaseViewHolder> {

    public AppletAdapter() {
        super(R.layout.listitem_applet);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppletListBean appletListBean) {
        baseViewHolder.setText(R.id.tv_applet_title, appletListBean.appletName);
        ImageView imageView = baseViewHolder.getView(R.id.iv_applet_ico);
        // The same common_mall_default_pic drawable is passed in both drawable positions of the
        // loader.
        ImageCacheLoader.loadImgWithGlide(getContext(), appletListBean.appletImage, "", imageView, 10, R.drawable.common_mall_default_pic, R.drawable.common_mall_default_pic, false, false);
    }
}
