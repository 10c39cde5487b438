/*
 * Runs a video room screen. It reads the room configuration from the launching intent, copies it
 * into the shared ConfigHelper settings, starts the TRTC SDK through TRTCCloudManager and
 * TRTCRemoteUserManager, and shows the members' video tiles in a ViewPager paged in groups of
 * four. The managers call back into this activity through their listener and IView methods to add
 * or remove tiles and to report muting, volume, first frames and custom command messages. Command
 * id 1 carries chat text, and command id 10 carries control commands that msgManager splits and
 * applies to local audio, video, lock and hand state. Shared state includes the user list and tile
 * map received in addVideoView, the current page, the full-screen big and overlay user ids, and
 * the flags in ConfigHelper. initView finds every view before it calls enterRoom, because SDK
 * setup writes the room title.
 */
package com.example.android_online_video.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.android_online_video.R;
import com.example.android_online_video.adapter.RoomVideoAdapter;
import com.example.android_online_video.base.BaseActivity;
import com.example.android_online_video.base.BaseApplication;
import com.example.android_online_video.eventbus.MessageBus;
import com.example.android_online_video.eventbus.MessageWrap;
import com.example.android_online_video.model.BaseBean;
import com.example.android_online_video.model.FixUser;
import com.example.android_online_video.model.LocalUserConfig;
import com.example.android_online_video.model.VideoConfig;
import com.example.android_online_video.utils.LogToFileUtils;
import com.example.android_online_video.video.ConfigHelper;
import com.example.android_online_video.video.TRTCCloudManager;
import com.example.android_online_video.video.TRTCCloudManagerListener;
import com.example.android_online_video.video.TRTCRemoteUserManager;
import com.example.android_online_video.view.layout.ChatPopup;
import com.example.android_online_video.view.layout.CustomPopupWindow;
import com.example.android_online_video.view.layout.LIveTipPopup;
import com.example.android_online_video.view.layout.LIveVideoGroupLayout;
import com.example.android_online_video.view.layout.LiveVideoView;
import com.example.android_online_video.view.layout.LiveVideoViewPager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own listener for page changes, SDK events, manager view callbacks, tile
 * gestures, both popups and audio focus, so all these callbacks arrive on this one object.
 */
public class LiveActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, TRTCCloudManagerListener, TRTCCloudManager.IView, TRTCRemoteUserManager.IView, LiveVideoView.LiveSubViewListener, CustomPopupWindow.OnItemClickListener, ChatPopup.OnItemClickListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "LiveActivity";
    /**
     * Used only to clear the local tile's loading state one second after a camera switch.
     */
    protected MyHandler mHandler = new MyHandler(this);
    private TRTCCloudDef.TRTCParams mTRTCParams;
    private TRTCCloudManager mTRTCCloudManager;
    private TRTCRemoteUserManager mTRTCRemoteUserManager;
    private Button mGuest, mSwitch, mAudio, mVideo, mHand, mChat;
    private LinearLayout guest_layout, btn_switch_ll, btn_mute_audio_ll, btn_mute_video_ll, btn_hand_ll, btn_guest_ll;
    private RecyclerView mGuestRecycler;
    private ImageView guest_back_img;
    private TextView mExit, mSingleChatTxt, mHand_txt, mAudio_txt, mVideo_txt, chat_info, live_page_txt, live_top_title, guest_userSize;
    private RelativeLayout live_top_layout, btn_chat_ll;

    private LiveVideoViewPager mViewPager;
    //video views keyed by userId
    private HashMap<String, LiveVideoView> mVideoViewMap;
    //Remote user list
    private List<FixUser> mRemoteList;
    private RoomVideoAdapter mVideoAdapter;
    //current page
    private int mCurrentPosition = 0;
    //total pages
    private int mPageSize;
    /**
     * Local audio state saved when a private CUE talk starts, so that the end of the talk can set
     * the open-audio flag from it.
     */
    private boolean mCueAudio;
    /**
     * In full-screen mode, the id of the user shown in the small overlay view, or empty when there
     * is no overlay.
     */
    private String mMiniViewUserId;
    /**
     * Id of the user who fills the screen in full-screen mode; removeVideoView compares a leaving
     * user against it to decide whether full screen ends.
     */
    private String mBigViewUserId;
    //rtc sdk sdkAppId
    private String mAppId;
    private String mUserId;
    private String mRoomId;
    private String mSign;
    private BaseBean mCFGBean;
    private TRTCCloud mTRTCCloud;
    /**
     * Set by an EXIT control command that names this user, then read in onExitRoom to choose exit
     * type 2 instead of 1.
     */
    private boolean mExitFlag;
    private ChatPopup mChatPop;
    private CustomPopupWindow mPop;
    private AudioManager mAudioManager;

    @Override
    protected void initConfig() {
        // Android accepts requestWindowFeature only before the content view is set; the two
        // setFlags calls make the window fullscreen and keep the screen on while in the room.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置当前窗体为全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept for onResume and onDestroy, which switch the audio mode and request or release
        // audio focus.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //取得相机的方向
        Camera.CameraInfo mBehindCameraInfo = new Camera.CameraInfo();
        Camera.CameraInfo mFrontCameraInfo = new Camera.CameraInfo();
        // Camera.getCameraInfo fills each CameraInfo in place; only the sensor orientation of each
        // camera is kept, in the shared local user config.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, mBehindCameraInfo);
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, mFrontCameraInfo);
        ConfigHelper.getInstance().getLocalUserConfig().setFrontOrientation(mFrontCameraInfo.orientation);
        ConfigHelper.getInstance().getLocalUserConfig().setAfterOrientation(mBehindCameraInfo.orientation);

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_room;
    }

    @Override
    protected void initView() {
        mChat = findViewById(R.id.live_btn_chat);
        btn_chat_ll = findViewById(R.id.btn_chat_ll);
        chat_info = findViewById(R.id.live_chat_info_txt);
        main_loading = findViewById(R.id.main_loading);
        mViewPager = findViewById(R.id.room_live_viewpager);
        btn_mute_audio_ll = findViewById(R.id.btn_mute_audio_ll);
        btn_mute_video_ll = findViewById(R.id.btn_mute_video_ll);
        btn_guest_ll = findViewById(R.id.btn_guest_ll);
        live_top_layout = findViewById(R.id.live_top_layout);
        btn_switch_ll = findViewById(R.id.btn_switch_ll);
        mAudio = findViewById(R.id.live_btn_mute_audio);
        mVideo = findViewById(R.id.live_btn_mute_video);
        mHand = findViewById(R.id.live_btn_hand);
        mHand_txt = findViewById(R.id.live_btn_hand_txt);
        btn_hand_ll = findViewById(R.id.btn_hand_ll);
        mGuest = findViewById(R.id.live_btn_guest_info);
        mSwitch = findViewById(R.id.live_btn_switch_camera);
        mExit = findViewById(R.id.live_txt_exit);
        mAudio_txt = findViewById(R.id.live_btn_mute_audio_txt);
        mVideo_txt = findViewById(R.id.live_btn_mute_video_txt);
        live_page_txt = findViewById(R.id.live_page_txt);
        mSingleChatTxt = findViewById(R.id.single_chat_txt);
        live_top_title = findViewById(R.id.live_top_title);
        mGuestRecycler = findViewById(R.id.guest_recyclerView);
        guest_layout = findViewById(R.id.guest_layout);
        guest_back_img = findViewById(R.id.guest_back_img);
        guest_userSize = findViewById(R.id.guest_userSize);

        // Both a button and its surrounding layout are wired here, and click() handles each pair
        // of ids in one case, so a tap on either has the same effect.
        btn_mute_audio_ll.setOnClickListener(this);
        btn_mute_video_ll.setOnClickListener(this);
        btn_switch_ll.setOnClickListener(this);
        btn_guest_ll.setOnClickListener(this);
        btn_hand_ll.setOnClickListener(this);
        mAudio.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mGuest.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mHand.setOnClickListener(this);
        mChat.setOnClickListener(this);
        btn_chat_ll.setOnClickListener(this);
        guest_back_img.setOnClickListener(this);
        mPop = new CustomPopupWindow(LiveActivity.this);
        mPop.setOnItemClickListener(this);
        mViewPager.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Every touch on the pager is fed to a gesture detector whose onDown toggles the top info
        // bar; because onDown returns true, the touch is reported as consumed.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                GestureDetector mDetector = new GestureDetector(LiveActivity.this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        if (live_top_layout.getVisibility() != View.VISIBLE) {
                            live_top_layout.setVisibility(View.VISIBLE);

                        } else {
                            live_top_layout.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
                return mDetector.onTouchEvent(motionEvent);
            }
        });
        // Runs last, so the title view and pager are already found before SDK setup writes to them
        // and callbacks begin adding tiles.
        enterRoom();
    }

    /**
     * Initialize Tencent Real-Time Audio and Video SDK
     */
    private void initTRTCSDK() {
        Log.e(TAG, "enter initTRTCSDK ");
        // live-room encapsulation
        mTRTCParams = new TRTCCloudDef.TRTCParams();
        //sdkAppId ,userID,userSig, roomId
        mTRTCParams.sdkAppId = Integer.valueOf(mAppId);
        mTRTCParams.userId = mUserId;
        mTRTCParams.roomId = Integer.parseInt(mRoomId);
        mTRTCParams.userSig = mSign;
        // Joins as an anchor, the TRTC role that can publish its own audio and video.
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAnchor;
        // RTC SDK single instance method
        mTRTCCloud = TRTCCloud.sharedInstance(this);
        // 初始化 tencent cloud 会议管理类
        mTRTCCloudManager = new TRTCCloudManager(LiveActivity.this, mTRTCCloud, mTRTCParams);
        // This activity receives both the manager's view callbacks and its SDK event callbacks;
        // both are set before initTRTCManager and before preview or audio start.
        mTRTCCloudManager.setViewListener(LiveActivity.this);
        mTRTCCloudManager.setTRTCListener(LiveActivity.this);
        mTRTCCloudManager.setCFGBean(mCFGBean);
        mTRTCCloudManager.initTRTCManager();
        //  初始化remote user
        mTRTCRemoteUserManager = new TRTCRemoteUserManager(LiveActivity.this, mTRTCCloud, LiveActivity.this, LiveActivity.this, mCFGBean);
        mTRTCRemoteUserManager.setUserId(mTRTCParams.userId);
        // 调用 sdk 摄像头预览
        mTRTCCloudManager.startLocalPreview();
        // 调用 sdk 音频
        mTRTCCloudManager.startLocalAudio();
        // Capture starts, but the microphone is muted at once, matching setOpenAudio(false) in
        // enterRoom, so each user joins silent until they unmute.
        mTRTCCloud.muteLocalAudio(true);
        live_top_title.setText(mCFGBean.getRoomName());

        // Built after the cloud manager exists, because the chat popup is given that manager.
        mChatPop = new ChatPopup(LiveActivity.this, mTRTCCloudManager);
        mChatPop.setOnItemClickListener(this);
    }

    protected void enterRoom() {
        Intent intent = getIntent();
        if (intent != null) {
            // 获取传入的房间配置
            mCFGBean = (BaseBean) intent.getSerializableExtra("CFG");
            mUserId = mCFGBean.getUserIdInRoom();
            mRoomId = mCFGBean.getRoomId();
            mSign = mCFGBean.getUserSign();
            mAppId = mCFGBean.getAppId();
            ConfigHelper.getInstance().getLocalUserConfig().setmUserId(mCFGBean.getUserIdInRoom());
            ConfigHelper.getInstance().getLocalUserConfig().setmRoomId(mCFGBean.getRoomId());
            ConfigHelper.getInstance().getLocalUserConfig().setmSign(mCFGBean.getUserSign());
            ConfigHelper.getInstance().getLocalUserConfig().setmAppId(mCFGBean.getAppId());
            // Per-room state is reset here: video on, microphone off, not full screen and
            // horizontal paging allowed, so none of it carries over from an earlier room.
            ConfigHelper.getInstance().getLocalUserConfig().setOpenVideo(true);
            //本地音频进房时静音，全屏状态不带到新房间
            ConfigHelper.getInstance().getLocalUserConfig().setOpenAudio(false);
            ConfigHelper.getInstance().getLocalUserConfig().setInFullScreen(false);
            LiveVideoViewPager.canScrollHorizontally = true;
            // The room counts as locked only when isLock is exactly 1; while locked, click()
            // refuses the audio, video, hand and camera buttons.
            ConfigHelper.getInstance().getLocalUserConfig().setLock(mCFGBean.getIsLock() == 1);
            //自定义消息分割
            ConfigHelper.getInstance().getLocalUserConfig().setSplit(mCFGBean.getSplit());
            // Encoder fps, bitrate and resolution come from the configuration's regular encoding
            // parameters and go into the shared video config; the microphone volume goes into the
            // shared audio config.
            VideoConfig mVideoConfig = ConfigHelper.getInstance().getVideoConfig();
            mVideoConfig.setVideoFps(mCFGBean.getLocalConfig().getRegularCfg().getEncParams().getVideoFps());
            mVideoConfig.setVideoBitrate(mCFGBean.getLocalConfig().getRegularCfg().getEncParams().getVideoBitrate());
            mVideoConfig.setVideoResolution(mCFGBean.getLocalConfig().getRegularCfg().getEncParams().getVideoResolution());
            ConfigHelper.getInstance().getAudioConfig().setRecordVolume(mCFGBean.getLocalConfig().getMicVolume());
        }
        initTRTCSDK();

    }

    /**
     * Called from addVideoView with the id of the user just added. The local user's tile gets
     * custom rendering at once, while a remote tile shows loading until onFirstVideoFrame clears
     * it.
     */
    private void setListView(String mCurrentId) {
        if (mUserId.equals(mCurrentId)) {
            //监听本地用户渲染view
            mTRTCCloudManager.startLocalCustomRender(mVideoViewMap.get(mCurrentId));
        } else {
            mVideoViewMap.get(mCurrentId).setLoading(true);
        }
        // The adapter is created only once, on the first tile, with one offscreen page kept on
        // each side; later calls only pass it the current map and list.
        if (mVideoAdapter == null) {
            mViewPager.setOffscreenPageLimit(1);
            mVideoAdapter = new RoomVideoAdapter(this);
            mViewPager.setAdapter(mVideoAdapter);
            mVideoAdapter.setViewPager(mViewPager);
        }
        mVideoAdapter.setVideoViewMap(mVideoViewMap);
        mVideoAdapter.setVideoList(mRemoteList);
        //重新设置分页文本
        resetPageText();
        //如果不是处于全屏状态
        if (!ConfigHelper.getInstance().getLocalUserConfig().isInFullScreen()) {
            mVideoAdapter.notifyDataSetChanged();
        } else {
            ConfigHelper.getInstance().getLocalUserConfig().setRefresh(true);
        }
    }

    /**
     * 显示视频流状态
     */
    private void userVideoAvailable(String userID, boolean available) {
        // Updates the user's video flag in the list, then posts a type 302 event with the id and
        // state, so the EventBus subscribers, which include the tiles, can react.
        updateUserListData(userID, available, true);
        //true---打开画面  false--关闭画面
        MessageBus mMessageBus = new MessageBus();
        mMessageBus.type = 302;
        mMessageBus.userId = userID;
        mMessageBus.available = available;
        EventBus.getDefault().post(MessageWrap.getInstance(mMessageBus));
        //关闭
        if (!available) {
            //停止远端的view的显示画面
            mTRTCCloud.stopRemoteView(userID);
        } else {
            // A remote stream is bound only when the user already has a tile; otherwise
            // startRemoteView is not called.
            if (mVideoViewMap.get(userID) != null) {
                mTRTCCloud.startRemoteView(userID, mVideoViewMap.get(userID).getVideoView());
            }
        }
    }

    private void resetPageText() {
        //计算占用的页数
        int mSize = mRemoteList == null ? 0 : mRemoteList.size();
        // This is the ceiling of size / 4. With 6 users, 6 / 4 = 1 and the remainder 6 - 4 = 2 is
        // positive, so there are 2 pages and the first page shows "1/2". With 4 users there is
        // exactly 1 page, and with 0 users there are 0 pages; in both cases the counter is hidden.
        int mVideoSize = (mSize / 4) + ((mSize - (4 * (mSize / 4)) > 0) ? 1 : 0);
        mPageSize = mVideoSize;
        if (mVideoSize > 1) {
            live_page_txt.setVisibility(View.VISIBLE);
            live_page_txt.setText((mCurrentPosition + 1) + "/" + mVideoSize);
        } else {
            live_page_txt.setVisibility(View.GONE);
        }
    }

    /**
     * 单击屏幕，开关信息层。
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent, FixUser user) {
        // Returning false leaves the tap unconsumed after the info bar has been toggled.
        if (live_top_layout.getVisibility() != View.VISIBLE) {
            live_top_layout.setVisibility(View.VISIBLE);
        } else {
            live_top_layout.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * 双击
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent, LiveVideoView liveVideoView, FixUser user) {
        String mGuestUserId = "";
        //获取根的全屏布局
        LIveVideoGroupLayout mLayout = (LIveVideoGroupLayout) liveVideoView.getParent();
        LocalUserConfig mLocalUserConfig = ConfigHelper.getInstance().getLocalUserConfig();
        if (mLayout != null) {
            //在全屏布局的模式下
            if (mLayout.isInFullScreenMode()) {
                //双击小屏幕的用户时隐藏该小屏幕
                if (liveVideoView.getUser().getUserIdInRoom().equals(mMiniViewUserId)) {
                    liveVideoView.setVisibility(View.INVISIBLE);
                    return true;
                }
                //如果小屏幕的用户不为空
                if (TextUtils.isEmpty(mMiniViewUserId) == false) {
                    LiveVideoView mMiniLiveVideoView = mVideoViewMap.get(mMiniViewUserId);
                    if (mMiniLiveVideoView != null) {
                        mMiniLiveVideoView.setVisibility(View.VISIBLE);
                        mMiniLiveVideoView.setText(mMiniLiveVideoView.getUser().getRoleId(), mMiniLiveVideoView.getUser().getUserNameInRoom());
                    }
                }

                //获取点击的child
                int index = -1;
                int mIndex = mLayout.indexOfChild(liveVideoView);
                //改变全屏状态
                mLayout.setFullScreenIndex(!mLayout.isInFullScreenMode(), mIndex, index);
                mLayout.requestLayout();
                //close set
                mLocalUserConfig.setInFullScreen(false);
                mMiniViewUserId = "";
                //全屏期间列表有变化时刷新
                if (mLocalUserConfig.isRefresh()) {
                    mVideoAdapter.notifyDataSetChanged();
                    mLocalUserConfig.setRefresh(false);
                }
            } else {
                // Looks for a user with role 4; if several exist, the last one in the list wins.
                for (int i = 0; i < mRemoteList.size(); i++) {
                    if (mRemoteList.get(i).getRoleId() == 4) {
                        mGuestUserId = mRemoteList.get(i).getUserIdInRoom();
                    }
                }
                int index = -1;
                // Chooses the overlay. When the local user is enlarged, the role-4 user, if
                // present, becomes the overlay; when a role 4 or 5 user is enlarged, the local
                // user becomes the overlay; in every other case index stays -1 and there is no
                // overlay. setNoText hides the overlay's label.
                if (user.getUserIdInRoom().equals(mUserId)) {
                    if (!TextUtils.isEmpty(mGuestUserId)) {
                        //get guest view index
                        index = mLayout.indexOfChild(mVideoViewMap.get(mGuestUserId));
                        mMiniViewUserId = mGuestUserId;
                        mVideoViewMap.get(mGuestUserId).setNoText();
                    }
                } else if (user.getRoleId() == 4 || user.getRoleId() == 5) {
                    //其他用户：自己的画面作为小屏幕
                    index = mLayout.indexOfChild(mVideoViewMap.get(mUserId));
                    mVideoViewMap.get(mUserId).setNoText();
                    mMiniViewUserId = mUserId;
                }
                // Remembered so that removeVideoView can tell whether the enlarged user itself
                // left.
                mBigViewUserId = user.getUserIdInRoom();
                int mIndex = mLayout.indexOfChild(liveVideoView);
                mLayout.setFullScreenIndex(!mLayout.isInFullScreenMode(), mIndex, index);
                mLayout.requestLayout();
                //更改全屏的状态/显示区域
                mLocalUserConfig.setInFullScreen(true);
                return true;
            }
        }
        return true;
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.live_btn_mute_audio://   关闭声音按钮
            case R.id.btn_mute_audio_ll:
                // While the room is locked, the audio, video, hand and camera buttons only show a
                // toast; the guest, chat, back and exit controls are not blocked.
                if (ConfigHelper.getInstance().getLocalUserConfig().isLock()) {
                    showToast("节目房间已上锁");
                    return;
                }
                //关闭音频消息
                mTRTCCloudManager.muteLocalAudio(mAudio, mAudio_txt);
                break;
            case R.id.live_btn_mute_video://  关闭视频按钮
            case R.id.btn_mute_video_ll:
                if (ConfigHelper.getInstance().getLocalUserConfig().isLock()) {
                    showToast("节目房间已上锁");
                    return;
                }
                //关闭视频消息
                mTRTCCloudManager.muteVideo(mVideo, mVideo_txt);
                break;
            case R.id.live_btn_hand:// 举手的按钮
            case R.id.btn_hand_ll:
                if (ConfigHelper.getInstance().getLocalUserConfig().isLock()) {
                    showToast("节目房间已上锁");
                    return;
                }
                //ui
                mTRTCCloudManager.localHand(mHand, mHand_txt);
                //send msg Remote User
                mTRTCCloudManager.sendRaiseCMD();
                break;
            case R.id.live_btn_guest_info://  嘉宾列表按钮
            case R.id.btn_guest_ll:
                mTRTCRemoteUserManager.setGuestAdapter(mGuestRecycler);
                break;
            case R.id.live_btn_chat://聊天
            case R.id.btn_chat_ll:
                // The chat popup opens at the right edge of the root layout, and then the manager
                // scrolls the chat list.
                mChatPop.showAtLocation((View) findViewById(R.id.room_rl), Gravity.RIGHT, 0, 0);
                mTRTCCloudManager.scrollChatList();

                break;
            case R.id.live_btn_switch_camera://   切换摄像头的按钮
            case R.id.btn_switch_ll:
                if (ConfigHelper.getInstance().getLocalUserConfig().isLock()) {
                    showToast("节目房间已上锁");
                    return;
                }
                // The local tile shows loading during the switch; the message sent one second
                // later clears it in MyHandler, whether or not a new frame has arrived.
                if (mVideoViewMap.get(mUserId) != null)
                    mVideoViewMap.get(mUserId).setLoading(true);
                //设置为1秒后执行一次。
                mHandler.sendEmptyMessageDelayed(0, 1000);
                mTRTCCloudManager.switchCamera();
                break;
            case R.id.guest_back_img:// 点击关闭显示的列表
                guest_layout.setVisibility(View.GONE);
                break;
            case R.id.live_txt_exit://   退出房间
                // Exit only opens the confirmation popup; the room is left in setConfirmClick.
                mPop.showAtLocation((View) findViewById(R.id.room_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    public void addVideoView(List<FixUser> mUserLists, HashMap<String, LiveVideoView> mVideoViews, FixUser mUser) {
        // The activity keeps the very list and map objects it is given, so later changes made to
        // those objects are seen here without another call, and onDestroy clears them.
        mVideoViewMap = mVideoViews;
        mRemoteList = mUserLists;
        setListView(mUser.getUserIdInRoom());
    }

    @Override
    public void removeVideoView(String userID) {
        //过滤全屏自己主屏的用户
        if (ConfigHelper.getInstance().getLocalUserConfig().isInFullScreen() && userID.equals(mBigViewUserId) == false) {
            postEvent(501, userID);
            //退出全屏时再刷新分页
            ConfigHelper.getInstance().getLocalUserConfig().setRefresh(true);
        } else {
            mVideoAdapter.notifyDataSetChanged();
            mMiniViewUserId = "";
            mBigViewUserId = "";
            ConfigHelper.getInstance().getLocalUserConfig().setInFullScreen(false);
            LiveVideoViewPager.canScrollHorizontally = true;
        }
        //计算占用的页数
        resetPageText();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //position 切换页面的position
        if (mCurrentPosition != position) {
            //静音所有远端音频
            mTRTCCloud.muteAllRemoteAudio(true);
            //获取用户的userId
            List<String> mCurrentLists = remoteUserIds(position);
            for (int i = 0; i < mCurrentLists.size(); i++) {
                //接收当前页用户的音视频
                mTRTCCloud.muteRemoteVideoStream(mCurrentLists.get(i), false);
                mTRTCCloud.muteRemoteAudio(mCurrentLists.get(i), false);
            }
            mCurrentPosition = position;
            // Uses the page count stored by the last resetPageText call.
            live_page_txt.setText((mCurrentPosition + 1) + "/" + mPageSize);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 视频开关
     *
     * @param available
     */
    @Override
    public void onMuteLocalVideo(boolean available) {
        // Same flow as a remote video change with the local id and type 302, but no remote view is
        // started or stopped.
        updateUserListData(mUserId, available, true);
        MessageBus mMessageBus = new MessageBus();
        mMessageBus.type = 302;
        mMessageBus.userId = mUserId;
        mMessageBus.available = available;
        EventBus.getDefault().post(MessageWrap.getInstance(mMessageBus));
    }

    /**
     * 麦克风开关
     *
     * @param available
     */
    @Override
    public void onMuteLocalAudio(boolean available) {
        // Local microphone changes use type 301, the audio event type that onUserAudioAvailable
        // also uses.
        updateUserListData(mUserId, available, false);
        MessageBus mMessageBus = new MessageBus();
        mMessageBus.type = 301;
        mMessageBus.userId = mUserId;
        mMessageBus.available = available;
        EventBus.getDefault().post(MessageWrap.getInstance(mMessageBus));
    }

    //修改本地数据源
    private void updateUserListData(String userId, boolean available, boolean video) {
        // Every entry whose id matches is updated, with 1 for on and 0 for off; an id that is not
        // in the list changes nothing.
        for (int i = 0; i < mRemoteList.size(); i++) {
            if (userId.equals(mRemoteList.get(i).getUserIdInRoom())) {
                if (video) {
                    mRemoteList.get(i).setSwichVideo(available ? 1 : 0);
                } else {
                    mRemoteList.get(i).setSwichAudio(available ? 1 : 0);
                }
            }
        }
    }

    //显示嘉宾列表
    @Override
    public void showGuestView(int guestSize) {
        // Fills the guest count into the panel title, shows the panel and hides the top info bar.
        guest_userSize.setText("嘉宾列表（" + guestSize + "人)");
        guest_layout.setVisibility(View.VISIBLE);
        live_top_layout.setVisibility(View.GONE);
    }

    //进房回调
    @Override
    public void onEnterRoom(long result) {
        Log.e(TAG, "onEnterRoom" + result);
        // A non-negative result means the room was entered, and the local user is then added
        // through the same addUser path as remote users. A negative result is an error code that
        // showExitDialog turns into a message.
        if (result >= 0) {
            // 进入房间成功需要将自己加入远端列表
            mTRTCRemoteUserManager.addUser(mUserId);
            //更新用户登录状态
            mTRTCCloudManager.updateUserLoginStatus();
        } else {
            showExitDialog((int) result);
        }
    }

    @Override
    public void onExitRoom(int reason) {
        Log.e(TAG, "onExitRoom" + reason);
        // Reason 1 sets exit type 2 if an EXIT command named this user, and 1 otherwise; reason 2
        // sets exit type 3; both end through finishLogin. Any other reason is only logged.
        if (reason == 1) {
            //被踢出房间
            if (mExitFlag) {
                BaseApplication.getInstance().setExitType(2);
            } else {
                BaseApplication.getInstance().setExitType(1);
            }
            BaseApplication.getInstance().finishLogin();
        } else if (reason == 2) {
            BaseApplication.getInstance().setExitType(3);
            BaseApplication.getInstance().finishLogin();
        } else {
            Log.e(TAG, "自己退房");
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        // The remote user manager keeps the user list; this activity only forwards the joining or
        // leaving id.
        mTRTCRemoteUserManager.addUser(userId);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        mTRTCRemoteUserManager.removeRemoteUser(userId);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        userVideoAvailable(userId, available);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        // Same as the video path but with the audio flag and type 301, and no view is bound.
        updateUserListData(userId, available, false);
        //true---打开声音  false--关闭声音
        MessageBus mMessageBus = new MessageBus();
        mMessageBus.type = 301;
        mMessageBus.userId = userId;
        mMessageBus.available = available;
        EventBus.getDefault().post(MessageWrap.getInstance(mMessageBus));
    }

    //开始渲染本地或远程用户的首帧画面
    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        // Does nothing until the first tile exists; an empty userId is taken to mean the local
        // user.
        if (mVideoViewMap != null && mVideoViewMap.size() != 0) {
            if (TextUtils.isEmpty(userId)) {
                userId = mUserId;
            }
            if (mVideoViewMap.get(userId) != null) {
                mVideoViewMap.get(userId).setLoading(false);
            }
        }

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
    }

    //获取到声音的渲染列表
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // Each reported user that has a tile gets its volume passed to setAudioAnimation; users
        // without a tile are skipped.
        if (userVolumes.size() > 0) {
            for (int i = 0; i < userVolumes.size(); i++) {
                final TRTCCloudDef.TRTCVolumeInfo mTRTCVolumeInfo = userVolumes.get(i);
                if (mVideoViewMap.get(mTRTCVolumeInfo.userId) != null) {
                    mVideoViewMap.get(mTRTCVolumeInfo.userId).setAudioAnimation(mTRTCVolumeInfo.volume);
                }
            }
        }
    }

    @Override
    public void onAudioFocusChange(int i) {
        //焦点变化的监听
    }

    /**
     * cmdId 该命令 ID ，驱动层将原样回传
     * seq 该消息的序列号，驱动层将原样回传
     */
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message) {
        //不要做耗时的操作
        String mCmdMessage = null;
        try {
            // Every Java platform supports UTF-8, so the catch block is not reached in practice,
            // and mCmdMessage holds the decoded text.
            mCmdMessage = new String(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "CMDMSG==" + mCmdMessage);
        // Command id 1 is chat, id 10 is a control command, and every other id is ignored.
        switch (cmdId) {
            case 1: {
                //聊天消息
                if (TextUtils.isEmpty(mCmdMessage)) {
                    return;
                }
                //更新列表--for both send and received
                chat_info.setVisibility(View.VISIBLE);
                mTRTCCloudManager.RemoteUserMsg(userId, mCmdMessage);
            }
            break;
            case 10: {
                // Control commands are split on the first comma-separated item of the split
                // setting, which String.split treats as a regular expression; for example, the
                // setting "#,;" splits "EXIT#u1" into "EXIT" and "u1". With no split setting,
                // control commands are ignored.
                if (TextUtils.isEmpty(mCFGBean.getSplit())) {
                    return;
                }
                //控制命令，按配置的分隔符拆分
                msgManager(mCmdMessage.split(mCFGBean.getSplit().split(",")[0]));
            }
            break;

            default:
                break;
        }
    }

    //sei custom infomation
    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
    }

    private List<String> remoteUserIds(int position) {
        // Four users per page: for 9 users, position 2 gives start 8 and end min(9, 12) = 9, which
        // is one id. A position past the end gives an empty list.
        int start = position * 4;
        int end = Math.min(mRemoteList.size(), start + 4);
        List<String> list = new ArrayList<>();
        for (int i = start; i < end; i++) {
            list.add(mRemoteList.get(i).getUserIdInRoom());
        }
        return list;
    }

    @Override
    public void updateUserInfo(FixUser user) {
        // Only users that already have a tile get their role and name label refreshed.
        if (mVideoViewMap.get(user.getUserIdInRoom()) != null) {
            mVideoViewMap.get(user.getUserIdInRoom()).setText(user.getRoleId(), user.getUserNameInRoom());
        }
    }

    /**
     * 自定义消息通讯
     *
     * @param parse
     */
    protected void msgManager(String[] parse) {
        // parse[0] is the command name. Each case checks the minimum number of fields before
        // reading any and returns early when there are too few; unknown names do nothing.
        switch (parse[0]) {
            case "DISMISS":
                //结束会议
                Log.e("===== 退房", parse[0]);
                break;
            case "EXIT":
                //踢用户下麦
                if (parse.length < 2)
                    return;
                // Only remembered here; onExitRoom reads the flag when the SDK reports the exit.
                if (mUserId.equals(parse[1])) {
                    mExitFlag = true;
                }
                break;
            case "FEEDBACK":
                if (parse.length < 2)
                    return;
                // A receipt addressed to this user sets the open-hand flag and resets the hand
                // button's text and icon.
                if (parse[1].equals(mUserId)) {
                    //举手的回执信息
                    ConfigHelper.getInstance().getLocalUserConfig().setOpenHand(true);
                    mHand_txt.setText("举手");
                    mHand.setBackground(getResources().getDrawable(R.mipmap.raisehands));
                }
                break;
            case "CONTROLLOCK":
                //会议室锁定
                if (parse.length < 2)
                    return;
                // Only the value "1" locks the room; any other value unlocks it.
                ConfigHelper.getInstance().getLocalUserConfig().setLock(parse[1].equals("1"));
                break;
            case "UPDATECFG":
                //更新当前服务端配置
                if (parse.length < 3)
                    return;
                // The two fields are passed to the manager unchanged.
                mTRTCCloudManager.receiveUpdateConfigCMD(parse[1], parse[2]);
                break;
            case "UPDATEUSER":
                //更新当前用户信息
                if (parse.length < 5)
                    return;
                // The four fields are passed to the remote user manager unchanged.
                mTRTCRemoteUserManager.receiveUpdateUserCMD(parse[1], parse[2], parse[3], parse[4]);
                break;
            case "MUTEALL": {
                //关闭所有人音频
                if (parse.length < 3)
                    return;
                // parse[1] is not read; the open-audio flag becomes true only for "1" in parse[2],
                // and then muteLocalAudio is called with the audio button and text.
                boolean flag = parse[2].equals("1");
                ConfigHelper.getInstance().getLocalUserConfig().setOpenAudio(flag);
                //ui
                mTRTCCloudManager.muteLocalAudio(mAudio, mAudio_txt);
            }
            break;
            case "AV": {
                //打开或关闭摄像头
                if (parse.length < 4)
                    return;
                //设置是否打开摄像头与音频
                if (parse[1].equals(mUserId)) {
                    LocalUserConfig mLocalUserConfig = ConfigHelper.getInstance().getLocalUserConfig();
                    mLocalUserConfig.setOpenAudio(parse[2].equals("0"));
                    mTRTCCloudManager.muteLocalAudio(mAudio, mAudio_txt);
                    if (mLocalUserConfig.isOpenVideo() == parse[3].equals("0")) {
                        mLocalUserConfig.setOpenVideo(parse[3].equals("0"));
                        mTRTCCloudManager.muteVideo(mVideo, mVideo_txt);
                    }
                }
            }
            break;
            case "CUE": {
                //私密接口
                if (parse.length < 4)
                    return;
                // Fields are the listener id, the speaker id and "1" for start. When this user is
                // the listener, every remote user except the speaker is muted, the current audio
                // state is saved in mCueAudio, the microphone flag is turned off and a banner is
                // shown.
                if (mUserId.equals(parse[1])) {
                    if (parse[3].equals("1")) {
                        mTRTCCloud.muteAllRemoteAudio(true);
                        mTRTCCloud.muteRemoteAudio(parse[2], false);
                        mCueAudio = ConfigHelper.getInstance().getLocalUserConfig().isOpenAudio();
                        ConfigHelper.getInstance().getLocalUserConfig().setOpenAudio(false);
                        mTRTCCloudManager.muteLocalAudio(mAudio, mAudio_txt);
                        mSingleChatTxt.setVisibility(View.VISIBLE);
                        // The banner falls back to "节目组" when the speaker is not in the list; if
                        // several entries match, the last one wins.
                        String mLastText = "节目组";
                        for (FixUser mUser : mRemoteList) {
                            if (parse[2].equals(mUser.getUserIdInRoom())) {
                                mLastText = mUser.getUserNameInRoom();
                            }
                        }
                        mSingleChatTxt.setText(mLastText + "正在和你讲话...");
                    } else {
                        // At the end of the talk, all remote audio is unmuted, and the open-audio
                        // flag is set from the negation of mCueAudio before muteLocalAudio is
                        // called.
                        mTRTCCloud.muteAllRemoteAudio(false);
                        ConfigHelper.getInstance().getLocalUserConfig().setOpenAudio(!mCueAudio);
                        mTRTCCloudManager.muteLocalAudio(mAudio, mAudio_txt);
                        mSingleChatTxt.setVisibility(View.GONE);
                    }
                } else {
                    //其他用户私聊时，屏蔽私聊双方的音频
                    if (parse[3].equals("1")) {
                        // Everyone else is unmuted first, and then both the speaker and the
                        // listener are muted; at the end all remote audio is unmuted again.
                        mTRTCCloud.muteAllRemoteAudio(false);
                        mTRTCCloud.muteRemoteAudio(parse[2], true);
                        mTRTCCloud.muteRemoteAudio(parse[1], true);
                    } else {
                        mTRTCCloud.muteAllRemoteAudio(false);
                    }
                }
            }
            break;
            // STATUS has no action.
            case "STATUS": {
                //拉流信息
            }
        }
    }

    //Activity重回到前台
    @Override
    protected void onResume() {
        super.onResume();
        // On every resume a portrait screen is switched to landscape, the audio mode is set to
        // in-call and focus is requested for the voice-call stream; onAudioFocusChange ignores
        // focus changes.
        if (this.getResources().getConfiguration().orientation
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            Log.e("000==", "5");
            //请求音频焦点
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    //根据错误码显示进房失败提示
    private void showExitDialog(int errorCode) {
        String title = "进房失败";
        String content = "";
        // Known entry error codes get a specific message, and any other code gets the generic
        // failure text.
        switch (errorCode) {
            case -3318:
                content = "进房参数 roomId 错误";
                break;
            case -3319:
                content = "进房参数 userID 不正确";
                break;
            case -3320:
                content = "进房参数 userSig 不正确";
                break;
            case -3317:
                content = "进房参数 sdkAppId 错误";
                break;
            case -3316:
                content = "进房参数为空";
                break;
            case -100013:
                content = "服务不可用。";
                break;
            case -3308:
                content = "请求进房超时，请检查网络.";
                break;
            default:
                content = "进入房间失败";
                break;
        }

        LIveTipPopup tipPopup = new LIveTipPopup(this);
        tipPopup.setType(title, content);
        tipPopup.showAtLocation((View) findViewById(R.id.room_rl), Gravity.CENTER, 0, 0);
        // The popup has only a confirm action, which leaves the SDK room and ends the session
        // through finishLogin.
        tipPopup.setOnItemClickListener(new LIveTipPopup.OnItemClickListener() {
            @Override
            public void setConfirmClick(View view) {
                tipPopup.dismiss();
                mTRTCCloudManager.exitRoom();
                //结束会议
                BaseApplication.getInstance().finishLogin();
            }
        });
    }

    //手机的返回按键
    @Override
    public void onBackPressed() {
        // Does not call super, so Back never closes the screen directly; it opens the same exit
        // popup as the exit button.
        if (mPop != null) {
            mPop.showAtLocation((View) findViewById(R.id.room_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void setConfirmClick(View view) {
        //离开房间
        Log.d(TAG, "点击了结束房间");
        // The loading view is shown while the SDK room is left and exitHttpRoom is called;
        // onExitRoom receives the SDK's exit reason.
        main_loading.setVisibility(View.VISIBLE);
        mTRTCCloudManager.exitRoom();
        mTRTCCloudManager.exitHttpRoom();
    }

    @Override
    public void setCancel(View view) {
        // Cancel only closes the popup and stays in the room.
        mPop.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "执行了onDestroy");
        // Undoes onResume: audio focus is released and the normal audio mode is restored.
        if (mAudioManager != null) {
            mAudioManager.unloadSoundEffects();
            //释放音频焦点，恢复普通音频模式
            mAudioManager.abandonAudioFocus(this);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Tiles are unregistered so that posted events no longer reach them, and then the map and
        // list received in addVideoView are emptied.
        if (mVideoViewMap != null) {
            //视窗不再接收事件
            for (LiveVideoView view : mVideoViewMap.values()) {
                EventBus.getDefault().unregister(view);
            }
            mVideoViewMap.clear();
            mRemoteList.clear();
        }
        // Both managers are destroyed after the tiles are detached.
        mTRTCCloudManager.destroy();
        mTRTCRemoteUserManager.destroy();
        if (mPop != null) {
            mPop.dismiss();
        }
        if (mChatPop != null) {
            mChatPop.dismiss();
        }
    }

    @Override
    public void setChatCancel(View view) {
        //关闭popup
        chat_info.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void eventMsg(MessageWrap messageWrap) {

    }

    //Handler
    protected class MyHandler extends Handler {
        /**
         * Held weakly so that a pending delayed message does not keep the activity alive;
         * handleMessage ignores msg.what, so any message clears the local tile's loading state.
         */
        private final WeakReference<BaseActivity> mActivity;

        private MyHandler(BaseActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mActivity.get();
            if (activity != null && mVideoViewMap.get(mUserId) != null) {
                mVideoViewMap.get(mUserId).setLoading(false);
            }
        }
    }
}
