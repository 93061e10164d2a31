/*
 * Draws a vertical column of 28 index labels (an up arrow, A to Z, then #), each in an
 * equal-height cell, and reports which label the finger is over. On down and move, the touch y is
 * mapped to a cell index; the listener hears only about changes of index, and the touched label is
 * redrawn as a white letter on an accent circle. Lifting or cancelling clears the highlight and
 * sends the unselected callback. Cell sizes are set in onSizeChanged, and both drawing and touch
 * mapping read them.
 */
package com.alrerix.yyim.eva.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.alrerix.yyim.R;

public class LetterIndexBar extends View {

    private static final String TAG = "LetterIndexBar";
    /**
     * Array position is the cell index from top to bottom, so reordering entries moves both
     * drawing and touch mapping.
     */
    private static final String[] LETTERS = new String[]{"↑", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"};

    private int mCellWidth;
    /**
     * Kept as a float so the height splits evenly, for example 560 px tall / 28 labels = 20 px per
     * cell.
     */
    private float mCellHeight;

    private Paint mPaint;
    private float mTextSize;
    /**
     * -1 means no cell is highlighted.
     */
    private int mTouchIndex = -1;

    private OnLetterIndexSlectionListener mListener;

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 12 dp in pixels; at density 2.0 this is 24 px.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resolveColor(R.color.quick_index_side_bar));
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mCellWidth = getMeasuredWidth();
        mCellHeight = getMeasuredHeight() * 1.0f / LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //取消自带的背景色
        setBackgroundColor(Color.TRANSPARENT);

        for (int i = 0; i < LETTERS.length; i++) {
            String letter = LETTERS[i];

            //获得每个文字的宽的中心点
            int x = (int) (mCellWidth / 2f - mPaint.measureText(letter) / 2f);
            //获得文字的高
            Rect rect = new Rect();
            mPaint.getTextBounds(letter, 0, letter.length(), rect);
            int textHeight = rect.height();
            //每个文字的y坐标
            int y = (int) (mCellHeight / 2f + textHeight / 2f + mCellHeight * i);

            // A circle is drawn in every cell but is transparent except in the touched one; its
            // diameter is 1.6 times the text height.
            mPaint.setColor(mTouchIndex == i ? resolveColor(R.color.colorAccent_light) : Color.TRANSPARENT);
            canvas.drawCircle(mCellWidth / 2F, (i * 1.0F + 0.5F) * mCellHeight, textHeight * 1.6F / 2, mPaint);

            // The paint color must be set again after the circle, because the same Paint draws
            // both.
            mPaint.setColor(resolveColor(mTouchIndex == i ? R.color.white : R.color.quick_index_side_bar));
            canvas.drawText(letter, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The division truncates, so y = 45 with 20 px cells gives index 2.
                int touchIndex = (int) (event.getY() / mCellHeight);
                // Moves that stay in the same cell are ignored, so the listener fires once per
                // entered cell.
                if (touchIndex >= 0 && touchIndex < LETTERS.length
                        && touchIndex != mTouchIndex) {
                    // The index is stored and the view redrawn only when a listener is set.
                    if (mListener != null) {
                        mListener.onLetterIndexSelected(LETTERS[touchIndex]);
                        mTouchIndex = touchIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                if (mListener != null) {
                    mListener.onLetterIndexUnselected();
                }
                invalidate();
                break;
            default:

        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    private int resolveColor(int color) {
        return getResources().getColor(color);
    }

    public void setOnLetterIndexSelectionListener(OnLetterIndexSlectionListener listener) {
        mListener = listener;
    }

    /**
     * Clears the highlight without calling the listener.
     */
    public void resetTouchIndex() {
        mTouchIndex = -1;
        invalidate();
    }

    public interface OnLetterIndexSlectionListener {
        void onLetterIndexSelected(String index);

        void onLetterIndexUnselected();
    }
}
