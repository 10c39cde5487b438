/*
 * Tracks the remote users of a live room and builds their video views and guest list from a user
 * list copied once from the config bean. addUser looks up each joining id in that list, skipping
 * role ids 2 and 3. Users with show 1 join the remote (on-mic) list, which is re-sorted; each gets
 * a new LiveVideoView that is handed to IView. Other users become guests. removeRemoteUser drops
 * an id from both lists, and setGuestAdapter shows on-mic users and guests merged in the same
 * order. Custom rendering keeps one RenderVideoFrame per user id until stopCustomRender or destroy
 * stops it.
 */
package com.example.android_online_video.video;

import android.content.Context;
import android.util.Log;
import android.view.TextureView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_online_video.R;
import com.example.android_online_video.adapter.DividerItemDecoration;
import com.example.android_online_video.adapter.LiveAdapter;
import com.example.android_online_video.model.BaseBean;
import com.example.android_online_video.model.FixUser;
import com.example.android_online_video.video.customcapture.RenderVideoFrame;
import com.example.android_online_video.view.layout.LiveVideoView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 远端用户状态管理类
 */
public class TRTCRemoteUserManager {
    private static final String TAG = TRTCRemoteUserManager.class.getName();
    private String mUserId ;
    /**
     * Render objects keyed by user id; an entry exists from startCustomRender until
     * stopCustomRender or destroy removes it.
     */
    private HashMap<String, RenderVideoFrame> mCustomRemoteRenderMap = new HashMap<>();
    private List<FixUser> mGuestList = new ArrayList<>();//嘉宾用户列表
    private HashMap<String, LiveVideoView> mVideoViewMap = new HashMap<>(); //参与连麦用户渲染视频view
    private List<FixUser> mRemoteList = new ArrayList<>();//远端用户列表
    /**
     * Filled from the config user list once in the constructor, so later changes to that list are
     * not seen here.
     */
    private List<FixUser> mDatas = new ArrayList<>();
    private TRTCCloud mTRTCCloud;
    private LiveVideoView.LiveSubViewListener mListener;
    private final TRTCRemoteUserManager.IView mIView;
    private BaseBean mCFGBean;
    private Context mContext;
    public TRTCRemoteUserManager(Context context , TRTCCloud trtcCloud , LiveVideoView.LiveSubViewListener listener , IView view , BaseBean cfgBean){
        mTRTCCloud = trtcCloud;
        mListener = listener;
        mIView = view;
        mCFGBean = cfgBean;
        mContext = context;
        // mCFGBean and its user list must be non-null, or construction throws.
        mDatas.addAll(mCFGBean.getUserList());
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * 添加用户
     */
    public void addUser(String userId) {
        // A repeated call adds no one twice: on-mic users are skipped here, off-mic ones below.
        Log.e(TAG, "长度：" + mRemoteList.size());
        //连麦用户去重
        for (int i = 0; i < mRemoteList.size(); i++) {
            if (userId.equals(mRemoteList.get(i).getUserIdInRoom())) {
                return;
            }
        }
        //更新嘉宾列表
        FixUser iUser = null;
        for (int i = 0; i < mDatas.size(); i++) {
            // Entries with role id 2 or 3 never become remote or guest users, whatever their show
            // value.
            if (userId.equals(mDatas.get(i).getUserIdInRoom()) && 3 != mDatas.get(i).getRoleId() && 2 != mDatas.get(i).getRoleId()) {
                //判断是否上麦(1表示上麦)
                if (mDatas.get(i).getShow()==1){
                    //上麦用户加入远端列表，默认关闭音频、开启视频
                    iUser = mDatas.get(i);
                    iUser.setSwichAudio(0);
                    iUser.setSwichVideo(1);
                    mRemoteList.add(iUser);
                }else if (!mGuestList.contains(mDatas.get(i))) {
                    mGuestList.add(mDatas.get(i));
                }
            }
        }

        //远端没有用户，直接返回
        if (iUser == null) {
            return;
        }
        //远端用户排序：PGM -> 直播角色 -> 本人 -> 按userIndex升序
        for (int i = 0; i < mRemoteList.size() - 1; i++) {
            for (int j = 0; j < mRemoteList.size() - i - 1; j++) {
                if (!sortList(mRemoteList.get(j), mRemoteList.get(j + 1))) {
                    FixUser rank = mRemoteList.get(j);
                    mRemoteList.set(j, mRemoteList.get(j + 1));
                    mRemoteList.set(j + 1, rank);
                }
            }
        }

        //视频view:状态更改
        LiveVideoView liveVideoView = new LiveVideoView(mContext);
        liveVideoView.setText(iUser.getRoleId(), iUser.getUserNameInRoom());
        liveVideoView.setUser(iUser);
        //音视频开关状态
        liveVideoView.setSwichAudio(iUser.getSwichAudio() == 1);
        liveVideoView.setSwichVideo(iUser.getSwichVideo() == 1);
        //设置子view监听事件
        liveVideoView.setLiveSubViewListener(mListener,liveVideoView ,iUser);

        mVideoViewMap.put(userId, liveVideoView);
        //更新数据源
        if (mIView != null) {
            //更新远端用户信息列表 and view显示状态更改
            mIView.addVideoView(mRemoteList, mVideoViewMap, iUser);
        }
    }

    /**
     * Returns true when userOne may stay ahead of userTwo, and the first tier in which they differ
     * decides: role 4, then role 5, then the local user, then the lower userIndex. For example,
     * two role 1 users who are not local, with indexes 3 and 7, give 3 < 7, which is true, so they
     * keep their order. Equal indexes within the same tier return false.
     */
    protected boolean sortList(FixUser userOne, FixUser userTwo) {
        if (isPGM(userOne.getRoleId()) && !isPGM(userTwo.getRoleId())) {
            return true;
        } else if (!isPGM(userOne.getRoleId()) && isPGM(userTwo.getRoleId())) {
            return false;
        } else if (isLive(userOne.getRoleId()) && !isLive(userTwo.getRoleId())) {
            return true;
        } else if (!isLive(userOne.getRoleId()) && isLive(userTwo.getRoleId())) {
            return false;
        } else if (isUser(userOne.getUserIdInRoom()) && !isUser(userTwo.getUserIdInRoom())) {
            return true;
        } else if (!isUser(userOne.getUserIdInRoom()) && isUser(userTwo.getUserIdInRoom())) {
            return false;
        } else {
            return userOne.getUserIndex() < userTwo.getUserIndex();
        }
    }

    private boolean isUser(String userIdInRoom) {
        // Until setUserId is called, mUserId is null, so nobody matches and this tier never
        // decides the order; userIdInRoom must be non-null.
        return userIdInRoom.equals(mUserId);
    }

    private boolean isPGM(int roleId) {
        return roleId == 4;
    }

    private boolean isLive(int roleId) {
        return roleId == 5;
    }

    /**
     * 移除用户
     */
    public void removeRemoteUser(String userId) {
        // Removes the matching on-mic entry and its view; an unknown id changes nothing.
        for (int i = 0; i < mRemoteList.size(); i++) {
            if (userId.equals(mRemoteList.get(i).getUserIdInRoom())) {
                //删除远端用户信息列表
                mRemoteList.remove(i);
                //移除 连麦列表中view，不再接收事件
                LiveVideoView removed = mVideoViewMap.remove(userId);
                if (removed != null) {
                    EventBus.getDefault().unregister(removed);
                }
                //更改状态
                if (mIView != null) {
                    mIView.removeVideoView(userId);
                }
            }
        }
        for (int i = 0; i < mGuestList.size(); i++) {
            if (userId.equals(mGuestList.get(i).getUserIdInRoom())) {
                //删除嘉宾用户信息列表
                mGuestList.remove(i--);
            }
        }
    }

    /**
     * 自定义渲染远端用户视频
     *
     * @param targetTxCloudVideoView       TXCloudVideoView
     */
    public void startCustomRender(String userId,final TXCloudVideoView targetTxCloudVideoView) {
        // Frames arrive as I420 byte arrays through the listener set below, and customRender draws
        // them onto a TextureView placed inside the target view.
        RenderVideoFrame customRender = new RenderVideoFrame(userId);
        //创建渲染view
        TextureView textureView = new TextureView(targetTxCloudVideoView.getContext());
        targetTxCloudVideoView.addVideoView(textureView);
        //设置远端视频画面回调
        mTRTCCloud.setRemoteVideoRenderListener(userId, TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, customRender);
        //激活渲染view
        customRender.start(textureView);
        mCustomRemoteRenderMap.put(userId, customRender);
        // The view argument is null because the picture is drawn by the custom render listener
        // rather than by a view passed to TRTC.
        mTRTCCloud.startRemoteView(userId, null);
    }

    /**
     * 停止视频流图像渲染
     *
     * @param userId 指定 userId 暂停视频流播放
     */
    public void stopCustomRender(String userId) {
        // Removing the entry first means a second stop for the same id finds nothing and does
        // nothing. Only the local renderer is stopped here, not the remote stream.
        RenderVideoFrame customRender = mCustomRemoteRenderMap.remove(userId);
        if (customRender != null) {
            customRender.stop();
        }
    }

    /**
     * Created on the first setGuestAdapter call and reused afterwards.
     */
    private LiveAdapter adapter;
    /**
     * 设置嘉宾adapter 数据
     */
    public void setGuestAdapter(RecyclerView guestRecyclerView) {
        // The layout manager, divider and adapter are attached only on the first call, so repeated
        // calls refresh data without stacking dividers.
        if (adapter == null) {
            adapter = new LiveAdapter(mContext);
            guestRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, R.color.color_A9A9A9);
            guestRecyclerView.addItemDecoration(dividerItemDecoration);
            guestRecyclerView.setAdapter(adapter);
        }
        List<FixUser> guestList = sortGuestList();
        adapter.setDataList(guestList);
        adapter.notifyDataSetChanged();

        if (mIView!=null){
            // The count covers on-mic users and guests together.
            mIView.showGuestView(guestList.size());
        }
    }

    /**
     * 给嘉宾 连麦列表重新排序
     */
    private List<FixUser> sortGuestList() {
        // With no guests, mRemoteList itself is returned (already ordered by addUser), so the
        // adapter shares that live list rather than a copy.
        if (mGuestList.size()==0){
            return mRemoteList;
        }

        // Otherwise a new list is sorted with the same sortList rules as addUser, so guests
        // interleave with on-mic users by role, local user and userIndex.
        List<FixUser> guestList = new ArrayList<>();
        guestList.addAll(mRemoteList);
        guestList.addAll(mGuestList);
        for (int i = 0; i < guestList.size() - 1; i++) {
            for (int j = 0; j < guestList.size() - i - 1; j++) {
                if (!sortList(guestList.get(j), guestList.get(j + 1))) {
                    FixUser user = guestList.get(j);
                    guestList.set(j, guestList.get(j + 1));
                    guestList.set(j + 1, user);
                }
            }
        }
        return guestList;
    }

    /**
     * 接收:更新用户信息CMD消息
     */
    public void receiveUpdateUserCMD(String action, String userId, String userName, String userHeadName) {
        // Only "UPDATE" has an effect; "ADD", "DELETE" and unknown actions are ignored, and a null
        // action throws NullPointerException from the string switch.
        switch (action) {
            case "UPDATE":
                FixUser updateUser = null;
                //更新远端用户列表数据
                for (FixUser user : mRemoteList) {
                    // Only on-mic users are renamed; guest entries and userHeadName are left
                    // untouched. If several entries share the id, all are renamed and the last one
                    // is reported.
                    if (user.getUserIdInRoom().equals(userId)) {
                        //修改用户名
                        user.setUserNameInRoom(userName);
                        updateUser = user;
                    }
                }
                //更新视频view显示
                if (mIView != null && updateUser!=null) {
                    mIView.updateUserInfo(updateUser);
                }
                break;
            case "ADD":
                break;
            case "DELETE":
                break;
        }
    }

    /**
     * remote用户操作接口
     */
    public interface IView {
        /**
         * Called after each accepted addUser with the whole sorted remote list, the view map and
         * the newly added user.
         */
        void addVideoView(List<FixUser> mRemoteUserList, HashMap<String, LiveVideoView> mVideoViewMap,
                          FixUser remoteUser);

        void removeVideoView(String userId);

        void updateUserInfo(FixUser remoteUser);

        /**
         * numPeople is the size of the merged on-mic and guest list built in setGuestAdapter.
         */
        void showGuestView(int numPeople);
    }

    /**
     * Stops every active custom renderer and empties the map; the user lists, the views and their
     * EventBus registrations are left as they are.
     */
    public void destroy() {
        if (mCustomRemoteRenderMap != null) {
            for (RenderVideoFrame renderObj : mCustomRemoteRenderMap.values()) {
                if (renderObj != null) {
                    renderObj.stop();
                }
            }
            mCustomRemoteRenderMap.clear();
        }
    }
}
