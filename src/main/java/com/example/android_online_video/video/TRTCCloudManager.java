/*
 * Wraps one TRTCCloud instance for the local user. initTRTCManager forwards every SDK callback to
 * the TRTCCloudManagerListener, applies encoder and microphone settings from ConfigHelper and
 * enters the room. The toggle methods then flip flags in the shared LocalUserConfig and mirror
 * them into the SDK and the given buttons. Chat and raise-hand text go out as custom command
 * messages, chat lines are kept in mChatList behind an ArrayAdapter, and room status is reported
 * to the server through HttpUtils. Call setTRTCListener and setCFGBean before initTRTCManager.
 */
package com.example.android_online_video.video;

import android.content.Context;
import android.util.Log;
import android.view.TextureView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android_online_video.R;
import com.example.android_online_video.base.BaseApplication;
import com.example.android_online_video.https.HttpUtils;
import com.example.android_online_video.model.AudioConfig;
import com.example.android_online_video.model.BaseBean;
import com.example.android_online_video.model.FixUser;
import com.example.android_online_video.model.LocalUserConfig;
import com.example.android_online_video.model.VideoConfig;
import com.example.android_online_video.video.customcapture.RenderVideoFrame;
import com.example.android_online_video.view.layout.LiveVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地用户与房间管理类：进退房、本地音视频、自定义消息、聊天列表
 */
public class TRTCCloudManager {
    private static final String TAG = "TRTCCloudManager";
    private Context mContext;
    private TRTCCloud mTRTCCloud;
    private TRTCCloudDef.TRTCParams mTRTCParams;
    private IView mIView;
    private TRTCCloudManagerListener mTRTCListener;
    /**
     * Login result that supplies the split marker, the room id and the user list used to name chat
     * senders.
     */
    private BaseBean mCFGBean;
    private RenderVideoFrame mLocalRender;
    //聊天记录
    private List<String> mChatList = new ArrayList<>();
    private ListView mChatListView;
    /**
     * Built over mChatList itself, so lines added before setChatListView still appear once the
     * view is attached.
     */
    private ArrayAdapter<String> mChatAdapter;

    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams) {
        mContext = context;
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
    }

    public void setViewListener(IView view) {
        mIView = view;
    }

    public void setTRTCListener(TRTCCloudManagerListener listener) {
        mTRTCListener = listener;
    }

    public void setCFGBean(BaseBean cfgBean) {
        mCFGBean = cfgBean;
    }

    /**
     * 设置 sdk 回调，应用音视频配置并进房
     */
    public void initTRTCManager() {
        // Each override forwards without a null check, so mTRTCListener has to be set before this
        // call or the first callback throws.
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                mTRTCListener.onEnterRoom(result);
            }

            @Override
            public void onExitRoom(int reason) {
                mTRTCListener.onExitRoom(reason);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                mTRTCListener.onRemoteUserEnterRoom(userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                mTRTCListener.onRemoteUserLeaveRoom(userId, reason);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                mTRTCListener.onUserVideoAvailable(userId, available);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                mTRTCListener.onUserAudioAvailable(userId, available);
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                mTRTCListener.onFirstVideoFrame(userId, streamType, width, height);
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                mTRTCListener.onNetworkQuality(localQuality, remoteQuality);
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                mTRTCListener.onUserVoiceVolume(userVolumes, totalVolume);
            }

            @Override
            public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
                mTRTCListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
            }

            @Override
            public void onRecvSEIMsg(String userId, byte[] data) {
                mTRTCListener.onRecvSEIMsg(userId, data);
            }
        });
        // Encoder settings and capture volume are applied before enterRoom, so the first published
        // stream already uses them.
        setVideoEncoderParam();
        mTRTCCloud.setAudioCaptureVolume(ConfigHelper.getInstance().getAudioConfig().getRecordVolume());
        mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    private void setVideoEncoderParam() {
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = videoConfig.getVideoResolution();
        encParam.videoFps = videoConfig.getVideoFps();
        encParam.videoBitrate = videoConfig.getVideoBitrate();
        mTRTCCloud.setVideoEncoderParam(encParam);
    }

    /**
     * Uses the front camera (true) with no view; pair it with startLocalCustomRender to see the
     * picture.
     */
    public void startLocalPreview() {
        //画面由自定义渲染显示
        mTRTCCloud.startLocalPreview(true, null);
    }

    public void startLocalAudio() {
        mTRTCCloud.startLocalAudio();
    }

    public void switchCamera() {
        mTRTCCloud.switchCamera();
    }

    /**
     * Stops capture before leaving; the result of leaving arrives later through onExitRoom.
     */
    public void exitRoom() {
        mTRTCCloud.stopLocalPreview();
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
    }

    /**
     * Stops the local renderer first so it ignores frames, then detaches the listener so no
     * further callbacks reach the UI, before the shared SDK instance is released.
     */
    public void destroy() {
        if (mLocalRender != null) {
            mLocalRender.stop();
        }
        mTRTCCloud.setListener(null);
        TRTCCloud.destroySharedInstance();
    }

    /**
     * 本地画面渲染到自己的视窗
     */
    public void startLocalCustomRender(LiveVideoView liveVideoView) {
        // Needs mTRTCParams.userId, and adds a new TextureView to the given view on each call.
        mLocalRender = new RenderVideoFrame(mTRTCParams.userId);
        TextureView textureView = new TextureView(liveVideoView.getContext());
        liveVideoView.getVideoView().addVideoView(textureView);
        // I420 byte arrays match the only format and buffer type RenderVideoFrame draws; frames in
        // any other format would be skipped there.
        mTRTCCloud.setLocalVideoRenderListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY, mLocalRender);
        mLocalRender.start(textureView);
    }

    /**
     * 切换麦克风开关
     */
    public void muteLocalAudio(Button button, TextView textView) {
        // Toggles from the shared flag, so the UI follows whatever state ConfigHelper holds. E.g.
        // open true becomes false, the SDK is told muteLocalAudio(true), the closed icon shows and
        // the label offers unmuting.
        LocalUserConfig config = ConfigHelper.getInstance().getLocalUserConfig();
        boolean open = !config.isOpenAudio();
        config.setOpenAudio(open);
        mTRTCCloud.muteLocalAudio(!open);
        button.setBackgroundResource(open ? R.mipmap.live_audio_open : R.mipmap.live_audio_close);
        textView.setText(open ? "静音" : "解除静音");
        if (mIView != null) {
            mIView.onMuteLocalAudio(open);
        }
    }

    /**
     * 切换摄像头画面开关
     */
    public void muteVideo(Button button, TextView textView) {
        // Same toggle pattern as the microphone, using the openVideo flag and muteLocalVideo.
        LocalUserConfig config = ConfigHelper.getInstance().getLocalUserConfig();
        boolean open = !config.isOpenVideo();
        config.setOpenVideo(open);
        mTRTCCloud.muteLocalVideo(!open);
        button.setBackgroundResource(open ? R.mipmap.live_video_open : R.mipmap.live_video_close);
        textView.setText(open ? "关闭视频" : "开启视频");
        if (mIView != null) {
            mIView.onMuteLocalVideo(open);
        }
    }

    /**
     * 显示已举手
     */
    public void localHand(Button button, TextView textView) {
        // Sets the openHand flag to false and shows the raised-hand icon; it sends nothing, as
        // sendRaiseCMD does that.
        ConfigHelper.getInstance().getLocalUserConfig().setOpenHand(false);
        button.setBackgroundResource(R.mipmap.raisehands_s);
        textView.setText("已举手");
    }

    /**
     * 举手：RAISE + 分隔符 + 自己的 id
     */
    public void sendRaiseCMD() {
        // Command id 10 carries raise-hand text; e.g. split "#,|" and user id u1 give "RAISE#u1".
        sendCmd(10, "RAISE" + mCFGBean.getSplit().split(",")[0] + mTRTCParams.userId);
    }

    /**
     * 发送聊天消息，同时加入聊天列表
     */
    public void sendChatMsg(String msg) {
        // Command id 1 carries chat, and the sent text is also added locally through RemoteUserMsg
        // under the local user's id.
        sendCmd(1, msg);
        RemoteUserMsg(mTRTCParams.userId, msg);
    }

    private void sendCmd(int cmdId, String msg) {
        Log.e(TAG, "sendCmd " + cmdId + " " + msg);
        // Text is sent as UTF-8 bytes, with both reliable and ordered delivery requested.
        mTRTCCloud.sendCustomCmdMsg(cmdId, msg.getBytes(StandardCharsets.UTF_8), true, true);
    }

    public void setChatListView(ListView listView) {
        mChatListView = listView;
        mChatAdapter = new ArrayAdapter<>(mContext, R.layout.view_chat_item, mChatList);
        listView.setAdapter(mChatAdapter);
    }

    /**
     * 聊天列表加入一条 "名字: 消息"
     */
    public void RemoteUserMsg(String userId, String msg) {
        // Falls back to the raw id when no user matches. The loop does not stop early, so with
        // duplicate ids the last match names the line. mCFGBean and its user list must be set.
        String name = userId;
        for (FixUser user : mCFGBean.getUserList()) {
            if (user.getUserIdInRoom().equals(userId)) {
                name = user.getUserNameInRoom();
            }
        }
        mChatList.add(name + ": " + msg);
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }
        scrollChatList();
    }

    /**
     * 聊天列表滚到最新一条
     */
    public void scrollChatList() {
        // Skips when no view is attached or the list is empty, since index -1 is not a valid
        // selection.
        if (mChatListView != null && mChatList.size() > 0) {
            mChatListView.setSelection(mChatList.size() - 1);
        }
    }

    /**
     * 接收：更新配置 CMD 消息
     */
    public void receiveUpdateConfigCMD(String key, String value) {
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        // Values must parse as integers, or parseInt throws; unknown keys are ignored. Each video
        // key rewrites its one field and resends the whole encoder set, e.g. videoFps "15" keeps
        // the stored bitrate and resolution.
        switch (key) {
            case "micVolume":
                audioConfig.setRecordVolume(Integer.parseInt(value));
                mTRTCCloud.setAudioCaptureVolume(audioConfig.getRecordVolume());
                break;
            case "videoFps":
                videoConfig.setVideoFps(Integer.parseInt(value));
                setVideoEncoderParam();
                break;
            case "videoBitrate":
                videoConfig.setVideoBitrate(Integer.parseInt(value));
                setVideoEncoderParam();
                break;
            case "videoResolution":
                videoConfig.setVideoResolution(Integer.parseInt(value));
                setVideoEncoderParam();
                break;
            default:
                break;
        }
    }

    /**
     * 通知服务器已进房
     */
    public void updateUserLoginStatus() {
        // Sends loginStatus 1 for this room and user with no callback, so the outcome is not
        // checked.
        HttpUtils.get("status", null, "roomId", mCFGBean.getRoomId(), "userId", mTRTCParams.userId, "loginStatus", "1");
    }

    /**
     * 通知服务器已退房，之后回到登录页
     */
    public void exitHttpRoom() {
        HttpUtils.get("status", new HttpUtils.HttpCallback() {
            @Override
            public void onResult(int code, String body) {
                // Runs whatever the status code, including 0 for a failed connection, so leaving
                // never waits on the server.
                BaseApplication.getInstance().finishLogin();
            }
        }, "roomId", mCFGBean.getRoomId(), "userId", mTRTCParams.userId, "loginStatus", "0");
    }

    /**
     * 本地音视频开关回调
     */
    public interface IView {
        void onMuteLocalVideo(boolean available);

        void onMuteLocalAudio(boolean available);
    }
}
