/*
 * Turns only while the finger drags and stops where it is lifted, with no inertia after a fling
 * and no selection listener, unlike LoopView, which keeps turning after a fling and reports the
 * item it settles on.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LoopView 0.1.x (com.weigan:loopview, not served), with the members the app calls: a wheel
 * picker showing five rows around the selected item. A vertical drag turns the wheel one item per row
 * height it moves (dragging up selects later items); a tap on a row above or below the middle selects it.
 * It wraps around at the ends unless setNotLoop was called.
 */
public class LoopView extends View {

    private static final int VISIBLE = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean loop = true;
    private int selected;
    private float textSize;
    private float lastY, downY, offset;
    private boolean dragged;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setTextSize(16f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNotLoop() {
        loop = false;
    }

    /** The items shown; the selection stays where it was, within the new items. */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selected = clamp(selected);
        invalidate();
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        selected = clamp(position);
        offset = 0;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    private int itemHeight() {
        return Math.max(1, (int) (textSize * 2.2f));
    }

    private int clamp(int position) {
        if (items.isEmpty()) {
            return 0;
        }
        if (loop) {
            return ((position % items.size()) + items.size()) % items.size();
        }
        return Math.max(0, Math.min(items.size() - 1, position));
    }

    private void move(int steps) {
        selected = clamp(selected + steps);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragged = false;
                offset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - downY) > touchSlop) {
                    dragged = true;
                }
                offset += y - lastY;
                lastY = y;
                int h = itemHeight();
                while (offset >= h) {
                    offset -= h;
                    move(-1);
                }
                while (offset <= -h) {
                    offset += h;
                    move(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    move((int) Math.floor((y - getHeight() / 2f) / itemHeight() + 0.5f));
                }
                offset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        int h = itemHeight();
        float middle = getHeight() / 2f;
        for (int i = -VISIBLE / 2; i <= VISIBLE / 2; i++) {
            int index = selected + i;
            if (loop) {
                index = clamp(index);
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            float baseline = middle + i * h + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, baseline, paint);
        }
    }
}
