package me.relex.photodraweeview;

import android.view.View;

/** Stand-in for photodraweeview (not served by the registry): a single tap on the photo. */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
