/*
 * Lazily creates one shared holder whose user, video and audio config objects are built once and
 * returned as the same instances every time. A change made through one getter is therefore seen by
 * every later caller. The class itself keeps them in memory only.
 */
package com.example.android_online_video.video;

import com.example.android_online_video.model.AudioConfig;
import com.example.android_online_video.model.LocalUserConfig;
import com.example.android_online_video.model.VideoConfig;

/**
 * 本地配置单例：用户状态、视频与音频配置
 */
public class ConfigHelper {
    private static ConfigHelper sInstance;
    private final LocalUserConfig mLocalUserConfig = new LocalUserConfig();
    private final VideoConfig mVideoConfig = new VideoConfig();
    private final AudioConfig mAudioConfig = new AudioConfig();

    public static synchronized ConfigHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigHelper();
        }
        return sInstance;
    }

    public LocalUserConfig getLocalUserConfig() {
        return mLocalUserConfig;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }
}
