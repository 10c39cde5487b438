/*
 * A ViewPager whose swiping can be turned off through one static flag that all instances share;
 * LIveVideoGroupLayout clears it in full-screen mode.
 */
package com.example.android_online_video.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 当前自定义ViewPager，可禁止横向滑动
 */
public class LiveVideoViewPager extends ViewPager {


    public static boolean canScrollHorizontally = true;

    public LiveVideoViewPager(Context context) {
        super(context);
    }

    public LiveVideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and in onInterceptTouchEvent stops paging and leaves the touches to
        // the children.
        if (canScrollHorizontally) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScrollHorizontally) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }
}
