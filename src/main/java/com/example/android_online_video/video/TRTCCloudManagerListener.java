/*
 * Receives the SDK callbacks that TRTCCloudManager forwards unchanged from its TRTCCloudListener.
 * The screen gets room, user, stream, network, volume and message events without talking to the
 * SDK itself.
 */
package com.example.android_online_video.video;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * TRTCCloudManager 转交给界面的 sdk 回调
 */
public interface TRTCCloudManagerListener {

    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    /**
     * From this app's senders, chat arrives as UTF-8 text with cmdId 1 and raise-hand text with
     * cmdId 10.
     */
    void onRecvCustomCmdMsg(String userId, int cmdId, int seq, byte[] message);

    void onRecvSEIMsg(String userId, byte[] message);
}
