/*
 * Holds the microphone capture volume that TRTCCloudManager passes to the SDK on entering the room
 * and on micVolume updates; it starts at 0.
 */
package com.example.android_online_video.model;

import java.io.Serializable;

/**
 * 本地音频配置
 */
public class AudioConfig implements Serializable {

    /**
     * 麦克风采集音量
     */
    private int recordVolume;

    public int getRecordVolume() {
        return recordVolume;
    }

    public void setRecordVolume(int recordVolume) {
        this.recordVolume = recordVolume;
    }
}
