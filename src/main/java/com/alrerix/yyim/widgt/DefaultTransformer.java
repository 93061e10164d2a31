/*
 * Turns the pager's sideways page movement into a vertical slide that fades pages as they leave.
 */
package com.alrerix.yyim.widgt;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        view.setAlpha(alpha);

        // Cancels the pager's horizontal shift and moves the page down by the same fraction
        // instead: at position 0.25, alpha is 0.75 and the page sits a quarter of its height
        // lower.
        view.setTranslationX(view.getWidth() * -position);

        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);
    }
}
