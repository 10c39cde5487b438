/*
 * Draws a solid divider between the items of a linear RecyclerView list. getItemOffsets reserves
 * mHeight pixels after every item: below it in vertical lists, to its right otherwise. onDraw
 * paints a rectangle in mPaint's color into that gap for each attached child except the last one.
 */
package com.example.android_online_video.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：行与行之间一条指定颜色和粗细的线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    /**
     * Only compared with LinearLayoutManager.VERTICAL, so any other value is laid out and drawn as
     * a horizontal list.
     */
    private final int mOrientation;
    private final int mHeight;

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param height      线的粗细 px
     * @param colorRes    线的颜色
     */
    public DividerItemDecoration(Context context, int orientation, int height, int colorRes) {
        mOrientation = orientation;
        mHeight = height;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * The gap is reserved for every item, including the final one, so the space after the last row
     * stays unpainted.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //最后一行之后不画
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Spans the parent's width inside its left and right padding, from the child's
                // bottom edge down mHeight pixels; e.g. a bottom of 120 with height 2 fills 120 to
                // 122.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + mHeight, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + mHeight,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
