/*
 * Binds one zoomable PhotoDraweeView per row and sets its URI straight from the row's string. A
 * Glide-based helper clears the view when loading throws. A string lookup goes through the SDK's
 * static context.
 */
package com.alrerix.yyim.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alrerix.yyim.R;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.ImageViewActivity2;
import com.alrerix.yyim.manager.YYIMManager;

import me.relex.photodraweeview.PhotoDraweeView;

public class LookLargeImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private static final String TAG = "LookLargeImgAdapter";

    public LookLargeImgAdapter() {
        super(R.layout.large_img_listitem);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String car_urlStr) {
        PhotoDraweeView imageView = baseViewHolder.getView(R.id.common_image_view_viewImage);
        Log.d("tttttt", "图片加载地址：" + car_urlStr);
        // For a null or empty string the image is cleared, so a recycled view does not keep the
        // image it showed before.
        if (!TextUtils.isEmpty(car_urlStr)) {
            imageView.refreshDrawableState();
            imageView.setPhotoUri(Uri.parse(car_urlStr));
        } else {
            imageView.setPhotoUri(null);
        }
    }

    private void showImg(PhotoDraweeView mycarImg, String url, ImageViewActivity2.ImageDataType imageDataType) {
        try {
            // This loads through ImageCacheLoader, passing the no-border default image in both
            // drawable positions.
            ImageCacheLoader.loadImgWithGlide(getContext(), url, null, mycarImg, 0, R.drawable.common_default_img_no_border_50dp_3x, R.drawable.common_default_img_no_border_50dp_3x, false, false);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, e.getMessage(), e);
            mycarImg.setImageDrawable(null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            mycarImg.setImageDrawable(null);
        }
    }

    // Returns the string resource with the given id.
    public String $$(int resourceId) {
        // This reads YYIMManager.contextSDK rather than the adapter's context, so it works only
        // after that static field has been set.
        return YYIMManager.contextSDK.getResources().getString(resourceId);
    }
}
