/*
 * Lays out live video tiles (LiveVideoView children) either as a two-column grid or as one
 * full-screen tile with an optional small inset tile in the top-right corner. setData adds or
 * removes tiles so they match the user list, and setFullScreenIndex switches mode and picks the
 * main and inset children. onMeasure sizes the children and onLayout places them. The first
 * full-screen layout records the child order in mViews and raises the inset above the main tile,
 * and the next grid layout restores that order. A MessageWrap event of type 501 removes a user's
 * tile.
 */
package com.example.android_online_video.view.layout;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.android_online_video.eventbus.MessageWrap;
import com.example.android_online_video.model.FixUser;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LIveVideoGroupLayout extends ViewGroup {
    private boolean isRefresh;              //如果某个人的视窗被关闭，则不再刷新全屏布局
    private List<FixUser> mVideoList;       //存储视频播放视窗信息
    private boolean isInFullScreenMode;     //是否全屏显示状态
    /**
     * Child index of the full-screen tile; onLayout rewrites it after reordering so that it keeps
     * pointing at the same tile.
     */
    private int mFullScreenIndex = 0;       //主屏
    /**
     * Child index of the inset tile; -1 means full screen shows no inset, and every child other
     * than the main one is then laid out with zero size.
     */
    private int mSubFullIndex;              //子屏
    /**
     * Only the value 0 matters here: it lets onLayout centre a lone third tile in the grid.
     */
    private int mCurrentPosition;           //  当前位置
    private int mPageCount;                 //  单页显示视频view个数
    private ArrayList<LiveVideoView> mViews;//  存放视窗顺序
    /**
     * The inset tile found on the first full-screen layout; reorderView raises it last so it is
     * drawn above the main tile.
     */
    private View miniView;                  //  小屏
    private ValueAnimator valueAnimator;

    public LIveVideoGroupLayout(Context context) {
        super(context);
        init();
    }

    public LIveVideoGroupLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public LIveVideoGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LIveVideoGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        /**
         * 设置动画对象
         */
        setLayoutTransition(new LayoutTransition());
        // EventBus throws if the same subscriber is registered twice, so any earlier registration
        // is dropped first.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
    }

    /**
     * 设置布局对于状态
     *
     * @param inFullScreenMode 是否全屏
     */
    public void setInFullScreenMode(boolean inFullScreenMode) {
        isInFullScreenMode = inFullScreenMode;
    }

    /**
     * 获取是否全屏
     *
     * @return 是否全屏
     */
    public boolean isInFullScreenMode() {
        return isInFullScreenMode;
    }

    /**
     * 设置单页显示视频view个数
     *
     * @param pageCount 显示的个数
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    /**
     * 单页显示视频view个数
     *
     * @return 个数
     */
    public int getPageCount() {
        return mPageCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();

        // With no tiles, the layout measures itself with the default ViewGroup sizing.
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        /**
         *  测量高度
         */
        final int height = MeasureSpec.getSize(heightMeasureSpec
                - getPaddingTop() - getPaddingBottom());

        // A single tile on a one-per-page layout takes the whole padded area.
        if (mPageCount == 1 && count == 1) {
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            getChildAt(0).measure(widthSpec, heightSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (isInFullScreenMode) {
                if (i == mFullScreenIndex) {
                    child.measure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                } else if (mSubFullIndex != -1 && i == mSubFullIndex) {
                    // The inset is a quarter of the width and a third of the height, so a width of
                    // 1080 and a height of 1920 give 270 x 640.
                    int width_temp = width / 4;
                    int height_temp = height / 3;
                    child.measure(
                            MeasureSpec.makeMeasureSpec(width_temp, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height_temp, MeasureSpec.EXACTLY));
                } else {
                    // These tiles are still measured at grid size, but in full screen onLayout
                    // collapses them to an empty rectangle.
                    int width_temp = width / 2;
                    int height_temp = height / 2;
                    child.measure(
                            MeasureSpec.makeMeasureSpec(width_temp, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height_temp, MeasureSpec.EXACTLY));
                }
            } else {
                // Grid mode: each tile gets one cell of a 2 x 2 grid.
                int width_temp = width / 2;
                int height_temp = height / 2;
                child.measure(
                        MeasureSpec.makeMeasureSpec(width_temp, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height_temp, MeasureSpec.EXACTLY));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        if (count == 0) {
            return;
        }

        if (mPageCount == 1 && count == 1) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            View singleChild = getChildAt(0);
            singleChild.layout(left, top,
                    left + singleChild.getMeasuredWidth(),
                    top + singleChild.getMeasuredHeight());
            return;
        }

        if (isInFullScreenMode) {
            // Set after a 501 event removes a tile, so the full-screen placement is left as it is
            // until setFullScreenIndex clears the flag.
            if (isRefresh) {
                return;
            } else {
                int left = getPaddingLeft();
                int top = getPaddingTop();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (i == mFullScreenIndex) {
                        child.layout(left, top,
                                left + child.getMeasuredWidth(),
                                top + child.getMeasuredHeight());
                    } else if (mSubFullIndex != -1) {
                        if (i == mSubFullIndex) {
                            child.layout(left, top,
                                    left + child.getMeasuredWidth(),
                                    top + child.getMeasuredHeight());
                            // Moving the tile by three of its own widths less 20 puts its right
                            // edge 20 px inside the layout. With a width of 1080, a tile 270 wide
                            // moves 790 px and ends at 1060.
                            child.offsetLeftAndRight(child.getMeasuredWidth() * 3 - 20);
                            child.offsetTopAndBottom(20);
                        } else {
                            // A zero rectangle hides the tile without removing it, so the grid can
                            // show it again later.
                            child.layout(0, 0, 0, 0);
                        }
                    } else {
                        child.layout(0, 0, 0, 0);
                    }
                }
                // mViews records child order once, when full screen starts, so restoreView can bring
                // the windows forward again in that order when leaving full screen.
                if (mViews != null) {
                    return;
                }
                mViews = new ArrayList<LiveVideoView>();
                // Captured before reorderView, because bringChildToFront changes every index.
                View fullView = getChildAt(mFullScreenIndex);
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (i == mSubFullIndex) {
                        miniView = child;
                    }
                    LiveVideoView txV = (LiveVideoView) child;
                    mViews.add(txV);
                }
                // Raises every other tile in recorded order, then the inset last, so the inset is
                // drawn on top.
                reorderView((LiveVideoView) miniView);
                //重排后主屏、子屏序号跟随各自的视窗，之后的布局仍是同样的用户
                mFullScreenIndex = indexOfChild(fullView);
                if (mSubFullIndex != -1) {
                    mSubFullIndex = indexOfChild(miniView);
                }
            }
        } else {
            // Puts back the child order recorded on entering full screen, before the grid cells
            // are computed from child indices.
            restoreView();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Column is i % 2 and row is i / 2, so child 3 sits one tile width right and one
                // tile height down.
                int viewLeft = left + (i % 2) * child.getMeasuredWidth();
                int viewTop = top + (i / 2) * child.getMeasuredHeight();
                int viewRight = child.getMeasuredWidth() + viewLeft;
                int viewBottom = child.getMeasuredHeight() + viewTop;
                // With exactly three tiles on position 0, the third tile is moved right by a
                // quarter of the screen width. This centres it in the bottom row when the layout
                // spans the screen.
                if (i == 2 && getChildCount() == 3 && mCurrentPosition == 0) {
                    child.layout(viewLeft + getScreenWidth() / 4, viewTop, viewRight + getScreenWidth() / 4, viewBottom);
                } else {
                    child.layout(viewLeft, viewTop, viewRight, viewBottom);
                }
            }
        }
    }

    /**
     * Does nothing until onLayout has recorded mViews and found an inset tile.
     */
    private void reorderView(LiveVideoView miniView) {
        if (miniView == null) {
            return;
        }
        if (mViews == null) {
            return;
        }
        for (int i = 0; i < mViews.size(); i++) {
            TXCloudVideoView txView = mViews.get(i).getVideoView();
            // Tiles are matched by user id, not by reference, so the inset tile is skipped here
            // and raised only once, after the loop.
            if (txView.getUserId().equals(miniView.getVideoView().getUserId())) {
                continue;
            }
            bringChildToFront(mViews.get(i));
        }
        bringChildToFront(miniView);
    }

    /**
     * Raising each recorded tile in order rebuilds the child order that existed when full screen
     * started.
     */
    private void restoreView() {
        if (mViews == null) {
            return;
        }
        for (int i = 0; i < mViews.size(); i++) {
            bringChildToFront(mViews.get(i));
        }
        //只恢复一次，之后的布局不再重排
        mViews = null;
    }

    /**
     * Linear search by user id in the room; an empty list returns false.
     */
    boolean hasUserId(List<FixUser> allUserList, String userId) {
        for (int i = 0; i < allUserList.size(); i++) {
            FixUser fixUser = allUserList.get(i);
            if (fixUser.getUserIdInRoom().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every child is assumed to be a LiveVideoView; any other kind of child would cause a
     * ClassCastException.
     */
    boolean hasVideoView(String userId) {
        for (int i = 0; i < getChildCount(); i++) {
            LiveVideoView videoView = (LiveVideoView) getChildAt(i);
            if (videoView.getVideoView().getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 切换布局，按用户列表增减视窗
     *
     * @param allUserList      包括主播在内的直播用户
     * @param videoViewMap     用户id对应的视频视窗
     * @param position         当前位置
     */
    public void setData(List<FixUser> allUserList, HashMap<String, LiveVideoView> videoViewMap, int position) {
        // The list and position are stored even when the list is empty, but the tiles are then
        // left unchanged.
        mVideoList = allUserList;
        mCurrentPosition = position;
        if (mVideoList == null || mVideoList.size() == 0) {
            return;
        }
        // More tiles than users means some users left. The views are collected first and removed
        // afterwards, because removing inside the first loop would shift the indices it walks.
        if (getChildCount() > mVideoList.size()) {
            /**
             * 关闭一个视窗
             */
            List<LiveVideoView> removeVideoView = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                LiveVideoView liveVideoView = (LiveVideoView) getChildAt(i);
                if (!hasUserId(allUserList, liveVideoView.getVideoView().getUserId())) {
                    removeVideoView.add(liveVideoView);
                }
            }
            for (int i = 0; i < removeVideoView.size(); i++) {
                removeView(removeVideoView.get(i));
            }
        } else {
            /**
             * 增加一个视窗
             */
            for (int i = 0; i < mVideoList.size(); i++) {
                FixUser originUser = mVideoList.get(i);
                if (!hasVideoView(originUser.getUserIdInRoom())) {
                    // videoViewMap must already hold a view for every new user id; a missing
                    // entry throws NullPointerException.
                    LiveVideoView videoView = videoViewMap.get(originUser.getUserIdInRoom());
                    // A View can have only one parent, and addView would throw if the tile were
                    // still attached elsewhere.
                    if (videoView.getParent() != null) {
                        LIveVideoGroupLayout parent = (LIveVideoGroupLayout) videoView.getParent();
                        parent.removeView(videoView);
                    }
                    // Padding is reset first, then 4 px gaps are added on the inner edges of cells
                    // 0, 2 and 3 to draw the grid dividers.
                    videoView.setPadding(0, 0, 0, 0);
                    if (i == 0) {
                        videoView.setPadding(0, 0, 4, 0);
                    }
                    if (i == 2) {
                        videoView.setPadding(0, 4, 4, 0);
                    }
                    if (i == 3) {
                        videoView.setPadding(0, 4, 0, 0);
                    }
                    videoView.setVisibility(VISIBLE);
                    videoView.setText(originUser.getRoleId(), originUser.getUserNameInRoom());
                    addView(videoView, i);
                }
            }
        }
    }

    /**
     * Removes the tile whose bound user matches the id. If several match, the last one found is
     * removed; an unknown id does nothing.
     */
    public void removeView(String userId) {
        int position = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (((LiveVideoView) getChildAt(i)).getUser().getUserIdInRoom().equals(userId)) {
                position = i;
            }
        }
        if (position != -1) {
            removeViewAt(position);
        }
    }

    /**
     * 设置是否全屏
     */
    public void setFullScreenIndex(boolean isInFullScreenMode, int fullScreenIndex, int subFullIndex) {
        // The static pager flag blocks swiping between pages while a tile is full screen.
        LiveVideoViewPager.canScrollHorizontally = !isInFullScreenMode;
        this.isInFullScreenMode = isInFullScreenMode;
        mFullScreenIndex = fullScreenIndex;
        mSubFullIndex = subFullIndex;
        // The new indices only take effect on the next layout pass, which this method does not
        // request.
        isRefresh = false;
    }

    public List<FixUser> getVideoList(){
        return mVideoList;
    }

    /**
     * The default display width in pixels, used only to centre the lone third tile.
     */
    public int getScreenWidth() {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //页面移出后不再接收事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MessageWrap messageWrap) {

        // Type 501 carries the user id in str.
        switch (messageWrap.message.type) {
            /**
             * 关闭某个用户视窗
             */
            case 501:
                removeView(messageWrap.message.str);
                isRefresh = true;
                break;
            default:
                break;
        }
    }
}
