package com.alrerix.yyim.logic;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view a full turn on the Y axis.
 */
//绕着轴进行旋转动画
public class Rotate3dAnimation extends Animation {
    /**
     * Pivot point in the view's own coordinates; the turn happens about this point.
     */
    private final float mCenterX;
    private final float mCenterY;
    private Camera mCamera;

    /**
     * Creates a new 3D rotation on the Y axis around the given pivot point.
     */
    public Rotate3dAnimation(float centerX, float centerY) {
        mCenterX = centerX;
        mCenterY = centerY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // initialize runs when the animation starts, so these override any duration or
        // interpolator set earlier: 500 ms, accelerating.
        mCamera = new Camera();
        setDuration(500);
        setInterpolator(new AccelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // interpolatedTime runs from 0 to 1, so the angle goes from 0 to 360 degrees; for example,
        // 0.5 gives 180, showing the view from behind.
        camera.rotateY(interpolatedTime * 360);
        camera.getMatrix(matrix);
        camera.restore();

        // The view is shifted so the pivot sits at the origin before the rotation and is shifted
        // back after it, so the view turns around (centerX, centerY) rather than its top-left
        // corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
