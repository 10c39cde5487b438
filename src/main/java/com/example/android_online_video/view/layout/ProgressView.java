/*
 * Draws a horizontal bar filled from the left edge in proportion to a percentage, using a red
 * paint by default.
 */
package com.example.android_online_video.view.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义进度条View
 */
public class ProgressView extends View {
    private int progress;   //当前进度
    /**
     * 画笔
     */
    private Paint mPaint;

    private int mWidth;
    private int mHeight;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);//设置防抖动
        mPaint.setAntiAlias(true);//设置是否抗锯齿
        mPaint.setStrokeWidth(10);//设置画笔宽度
        mPaint.setColor(Color.RED);  //设置画笔颜色
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Size is cached here and is zero until the first layout, so nothing is drawn before then.
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps the integer precision: a width of 400 at progress 25
        // fills 100 px. Values outside 0 to 100 are not clamped.
        canvas.drawRect(0, 0, mWidth * progress / 100, mHeight, mPaint);
        super.onDraw(canvas);
    }

    /**
     * 设置当前进度，范围 0~100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置画笔颜色
     */
    public void setColor(int color) {
        // No redraw is requested, so the new color shows on the next draw.
        this.mPaint.setColor(color);
    }

}
