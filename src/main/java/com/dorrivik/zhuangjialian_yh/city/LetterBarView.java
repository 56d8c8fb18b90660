/*
 * Draws a vertical index of # and A to Z, each letter in an equal slice of the height, matching
 * what PinyinUtil.getFirstLetter returns, so a listener can pass the letter to
 * LetterListAdapter.getLetterPosition. onTouchEvent and onDraw share the touched index: a touch
 * sets it, shades the bar and highlights that letter, and lifting the finger clears all three.
 */
package com.dorrivik.zhuangjialian_yh.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrivik.zhuangjialian_yh.R;

/**
 * 功能：字母条。竖排 # 和 A-Z，手指按下或滑到一个字母上时通知 OnLetterSelectListener。
 */
public class LetterBarView extends View {

    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectListener listener;
    /** The letter under the finger, -1 when not touched. */
    private int touched = -1;

    public LetterBarView(Context context) {
        this(context, null);
    }

    public LetterBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // Size is 12 in scaled pixels, following the user's font-size setting; e.g. scaledDensity
        // 2.0 gives 24 px.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets height/27; e.g. a 540 px bar gives 20 px cells, letter i centred at
        // 20·i + 10. Subtracting (descent + ascent)/2 moves the baseline so each glyph sits in the
        // middle of its cell, since ascent is negative.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.parseColor("#666666"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = letterAt(event.getY());
                // Only a change of letter redraws and notifies, so sliding within one cell fires
                // the listener once, not on every move event.
                if (index != touched) {
                    touched = index;
                    setBackgroundColor(Color.parseColor("#22000000"));
                    invalidate();
                    if (listener != null) {
                        listener.onLetterSelect(LETTERS[index]);
                    }
                }
                // Returning true on DOWN keeps the MOVE, UP and CANCEL events of the gesture
                // coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight and shading without calling the
                // listener.
                touched = -1;
                setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int letterAt(float y) {
        // Maps y by proportion: y = 105 in a 540 px bar gives 105/540 × 27 = 5.25, cell 5, "E".
        // The clamp keeps a finger dragged above or below the bar on # or Z, so LETTERS[index]
        // stays in range.
        int index = getHeight() <= 0 ? 0 : (int) (y / getHeight() * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    public interface OnLetterSelectListener {
        void onLetterSelect(String letter);
    }
}
