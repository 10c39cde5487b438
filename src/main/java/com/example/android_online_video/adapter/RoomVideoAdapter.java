/*
 * Pages a list of users through a ViewPager four at a time, with one LIveVideoGroupLayout per
 * page. setVideoList and setVideoViewMap must be called before notifyDataSetChanged, because the
 * page count is computed there and getCount only returns that cached value. Each page gets its
 * slice of the list plus the shared map of video views. Created pages are kept by position so that
 * destroyItem can remove them.
 */
package com.example.android_online_video.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.android_online_video.model.FixUser;
import com.example.android_online_video.view.layout.LIveVideoGroupLayout;
import com.example.android_online_video.view.layout.LiveVideoView;

import java.util.HashMap;
import java.util.List;

public class RoomVideoAdapter extends PagerAdapter {
    private ViewPager viewPager;
    private Context mContext;
    private List<FixUser> mVideoList;
    private HashMap<String, LiveVideoView> mVideoViewMap;
    private SparseArray<View> mViewMap;
    /**
     * Cached page count, which stays 0 until notifyDataSetChanged runs.
     */
    private int mPageCount;

    public RoomVideoAdapter(Context mContext) {
        this.mContext = mContext;
        mViewMap = new SparseArray<>();
    }

    public void setVideoList(List<FixUser> mVideoList) {
        this.mVideoList = mVideoList;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }


    public void setVideoViewMap(HashMap<String, LiveVideoView> videoViewMap) {
        this.mVideoViewMap = videoViewMap;
    }

    @Override
    public int getCount() {
        //页数只在通知刷新时更新，全屏期间列表变化不影响ViewPager
        return mPageCount;
    }

    @Override
    public void notifyDataSetChanged() {
        int count = mVideoList == null ? 0 : mVideoList.size();
        //根据视频列表数量，计算页数，每4个一页
        mPageCount = count / 4 + (count - count / 4 * 4 > 0 ? 1 : 0);
        super.notifyDataSetChanged();
    }

    public int getListCount() {
        return mVideoList == null ? 0 : mVideoList.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //获取屏幕位置对应的数据
        List<FixUser> subVideoListForPosition = getSubVideoListForPosition(position);
        Log.d("VideoAdapter", "instantiateItem" + position);
        LIveVideoGroupLayout videoGroupLayout = createVideoGroupLayout(subVideoListForPosition, position);

        container.addView(videoGroupLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Stored by page index so that destroyItem removes the same view that was added here.
        mViewMap.put(position, videoGroupLayout);
        return videoGroupLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d("VideoAdapter", "destroyItem" + position);
        container.removeView(mViewMap.get(position));
        mViewMap.remove(position);
    }

    //设置屏幕数据
    private LIveVideoGroupLayout createVideoGroupLayout(List<FixUser> videoList, int position) {
        LIveVideoGroupLayout videoGroupLayout = new LIveVideoGroupLayout(mContext);
        // The layout receives the cached total page count along with its own page index.
        videoGroupLayout.setPageCount(getCount());
        videoGroupLayout.setData(videoList, mVideoViewMap, position);
        return videoGroupLayout;
    }

    //获取该页对应的视频数据
    private List<FixUser> getSubVideoListForPosition(int position) {
        // Page p covers indices 4p up to 4p+4, cut at the list size; with 9 users, page 2 is
        // subList(8, 9), a single user. The slice is a view backed by mVideoList, so a structural
        // change to that list makes the slice's behaviour undefined.
        int startPosition = position * 4;
        int endPosition = Math.min(startPosition + 4, mVideoList.size());
        return mVideoList.subList(startPosition, endPosition);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on each
        // notifyDataSetChanged, so pages follow the current list and count.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
