/*
 * Holds the frame rate, bitrate and resolution that TRTCCloudManager copies field by field into
 * the SDK encoder parameters, on entering the room and whenever one of them is updated. Every
 * field starts at 0 until set.
 */
package com.example.android_online_video.model;

import java.io.Serializable;

/**
 * 本地视频编码配置
 */
public class VideoConfig implements Serializable {

    private int videoFps;

    private int videoBitrate;

    private int videoResolution;

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }
}
