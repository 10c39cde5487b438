/*
 * Stand-in for Tencent's TRTCCloud (LiteAVSDK_TRTC), whose native libraries and cloud cannot run here.
 * It keeps what it is told and answers as the cloud would: callbacks are posted to the main looper,
 * never run inside the call that caused them. The other people in the room are played by calling the
 * callbacks of getListener(); getSentCmdMsgs() shows the custom commands that went out.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {
    private static TRTCCloud sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private TRTCCloudDef.TRTCVideoEncParam mEncParam;
    private int mAudioCaptureVolume = 100;
    private boolean mInRoom;
    private boolean mPreview;
    private boolean mFrontCamera = true;
    private boolean mLocalAudio;
    private boolean mLocalAudioMuted;
    private boolean mLocalVideoMuted;
    private boolean mAllRemoteAudioMuted;
    private final Map<String, Boolean> mRemoteAudioMuted = new HashMap<>();
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final List<String> mSentCmdMsgs = new ArrayList<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mListener = null;
            sInstance.mInRoom = false;
        }
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public TRTCCloudListener getListener() {
        return mListener;
    }

    /** Answers onEnterRoom with the elapsed time, or with the error code of a missing or invalid parameter. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        mParams = params;
        final int error;
        if (params == null || (params.sdkAppId == 0 && params.roomId == 0
                && TextUtils.isEmpty(params.userId) && TextUtils.isEmpty(params.userSig))) {
            error = -3316;
        } else if (params.sdkAppId <= 0) {
            error = -3317;
        } else if (params.roomId <= 0) {
            error = -3318;
        } else if (TextUtils.isEmpty(params.userId)) {
            error = -3319;
        } else if (TextUtils.isEmpty(params.userSig)) {
            error = -3320;
        } else {
            error = 0;
        }
        mInRoom = error == 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onEnterRoom(error == 0 ? SystemClock.elapsedRealtime() - start : error);
                }
            }
        });
    }

    public void exitRoom() {
        mInRoom = false;
        mRemoteViews.clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onExitRoom(0);
                }
            }
        });
    }

    public TRTCCloudDef.TRTCParams getParams() {
        return mParams;
    }

    public boolean isInRoom() {
        return mInRoom;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        mEncParam = param;
    }

    public TRTCCloudDef.TRTCVideoEncParam getVideoEncoderParam() {
        return mEncParam;
    }

    public void setAudioCaptureVolume(int volume) {
        mAudioCaptureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        return mAudioCaptureVolume;
    }

    /**
     * The view is ignored in this stub; the real TRTCCloud draws the camera preview into it.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mPreview = true;
    }

    public void stopLocalPreview() {
        mPreview = false;
    }

    public boolean isPreviewing() {
        return mPreview;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public void startLocalAudio() {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public boolean isLocalAudioStarted() {
        return mLocalAudio;
    }

    public void muteLocalAudio(boolean mute) {
        mLocalAudioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return mLocalAudioMuted;
    }

    public void muteLocalVideo(boolean mute) {
        mLocalVideoMuted = mute;
    }

    public boolean isLocalVideoMuted() {
        return mLocalVideoMuted;
    }

    /**
     * This stub only records the view; the real TRTCCloud renders that user's video into it.
     */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    public boolean isRemoteViewStarted(String userId) {
        return mRemoteViews.containsKey(userId);
    }

    /** Sets every remote user's audio; a later muteRemoteAudio overrides it for one user. */
    public void muteAllRemoteAudio(boolean mute) {
        mAllRemoteAudioMuted = mute;
        mRemoteAudioMuted.clear();
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        mRemoteAudioMuted.put(userId, mute);
    }

    public boolean isRemoteAudioMuted(String userId) {
        Boolean mute = mRemoteAudioMuted.get(userId);
        return mute == null ? mAllRemoteAudioMuted : mute;
    }

    /** No video reaches this stand-in, so there is no stream to pause. */
    public void muteRemoteVideoStream(String userId, boolean mute) {
    }

    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return setRemoteVideoRenderListener("", pixelFormat, bufferType, listener);
    }

    /** Only I420 frames in byte arrays are supported; other formats answer -1. No camera or video reaches this stand-in, so no frames follow. */
    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener listener) {
        return pixelFormat == TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420 && bufferType == TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY ? 0 : -1;
    }

    /** Sent only while in the room; kept as "cmdID:message" for getSentCmdMsgs. */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        if (!mInRoom) {
            return false;
        }
        mSentCmdMsgs.add(cmdID + ":" + new String(data, StandardCharsets.UTF_8));
        return true;
    }

    public List<String> getSentCmdMsgs() {
        return mSentCmdMsgs;
    }
}
