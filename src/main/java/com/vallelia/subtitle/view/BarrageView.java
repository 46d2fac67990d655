package com.vallelia.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scrolling text of the LED screen. The text is drawn along the view's long side and moves
 * sepX pixels a frame: with direction 1 it comes in from the top (the start of the long side),
 * with direction 0 from the bottom.
 */
public class BarrageView extends View {
    private static final long FRAME_MILLIS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int mDirection;
    private int sepX = 20;
    /** How far the text has travelled from where it comes in. */
    private float offset;
    private boolean scrolling;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // A negative sepX moves the text backwards.
            offset += sepX;
            // The text restarts once it has crossed the long side plus its own width, that is,
            // once it is fully out of view. For example, a long side of 1920 and text 600 wide
            // reset after offset passes 2520.
            if (offset > longSide() + paint.measureText(text)) {
                offset = 0;
            }
            invalidate();
            // The frame reposts itself every 16 ms, about 60 frames a second, until stopScroll
            // removes it.
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(300f);
    }

    public void setText(String text) {
        // A null text becomes empty, so measureText and drawText never get null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setmDirection(int direction) {
        mDirection = direction;
        invalidate();
    }

    public void setSepX(int sepX) {
        // There is no invalidate here; the new step applies from the next frame.
        this.sepX = sepX;
    }

    public void setmTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setmTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void startScroll() {
        // The flag stops a second start from posting a second frame loop, which would double the
        // speed.
        if (!scrolling) {
            scrolling = true;
            postDelayed(frame, FRAME_MILLIS);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(frame);
    }

    /** Puts the text back where it comes in. */
    public void refreshScroll() {
        offset = 0;
        invalidate();
    }

    private int longSide() {
        return Math.max(getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int shortSide = Math.min(getWidth(), getHeight());
        if (getHeight() > getWidth()) {
            // Portrait: turn the canvas so the text runs down the long side.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        }
        float textWidth = paint.measureText(text);
        // With direction 1 the text's end enters at 0 and moves forward. Otherwise its start
        // enters at the long side and moves back.
        float x = mDirection == 1 ? offset - textWidth : longSide() - offset;
        // Ascent is negative, so this puts the middle between ascent and descent at half the short
        // side, centring the text across it.
        float y = (shortSide - paint.descent() - paint.ascent()) / 2;
        canvas.drawText(text, x, y, paint);
    }
}
