/*
 * Pages through zoomable images, creating one PhotoDraweeView per page from the bean's imgUrl and
 * removing it when the pager discards the page. A tap on the photo is reported through
 * OnClickCloseListener. A long press reports the page's URL through OnLongPressListener. Either
 * listener may be left null.
 */
package com.alrerix.yyim.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alrerix.yyim.bean.LookImgBean;

import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class ImgViewPagerAdapter extends PagerAdapter {
    /**
     * The list is kept by reference and read directly by getCount and instantiateItem, so changing
     * its contents calls for notifyDataSetChanged on this adapter.
     */
    private List<LookImgBean> mPic;
    private OnClickCloseListener onClickCloseListener = null;
    private OnLongPressListener onLongPressListener = null;

    public ImgViewPagerAdapter(List<LookImgBean> mPic) {
        this.mPic = mPic;
    }

    @Override
    public int getCount() {
        return mPic.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page object that instantiateItem returns is the view itself, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int currentPosition = position % mPic.size();
        PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
        final LookImgBean urlBean = mPic.get(position);
        Log.d("tttttt", "图片加载地址：" + urlBean.imgUrl);
        // An empty or null URL leaves the new view without a picture.
        if (!TextUtils.isEmpty(urlBean.imgUrl)) {
            photoDraweeView.refreshDrawableState();
            photoDraweeView.setPhotoUri(Uri.parse(urlBean.imgUrl));
        }
        photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Listeners are read when the event fires, so setting them after pages exist still
                // takes effect.
                if (onClickCloseListener != null) {
                    onClickCloseListener.onClickClose();
                }
            }
        });
        photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongPressListener != null) {
                    onLongPressListener.onLongPress(urlBean.imgUrl);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        container.addView(photoDraweeView);
        return photoDraweeView;
    }

    public interface OnClickCloseListener {
        void onClickClose();
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    public interface OnLongPressListener {
        void onLongPress(String imgUrl);
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This undoes the addView in instantiateItem, since the object is the page view.
        container.removeView((View) object);
    }
}
