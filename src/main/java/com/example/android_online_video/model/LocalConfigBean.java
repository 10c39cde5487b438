/*
 * Serializable bean holding local audio and video settings: processing switches, channel and
 * sample rate, volumes, speed, environment, role type, fill mode and rotation, plus nested groups
 * for beauty values and for regular settings. The regular group nests one more level for encoder
 * parameters. Most values are kept as strings even where they read as numbers or flags; only
 * micVolume is an int, and mirror, pureAudioStyle, showAudioVolume and clouldMixTranscoding are
 * booleans. The nested types are inner, not static, classes, so each one can only be built through
 * an existing enclosing instance.
 */
package com.example.android_online_video.model;

import java.io.Serializable;

public class LocalConfigBean implements Serializable {
    /**
     * These audio switches are strings, not booleans, so whatever text is supplied is kept and
     * callers must compare or parse it themselves.
     */
    private String agcOn;
    private String aecOn;
    private String ansOn;
    /**
     * Channel and sample rate are also held as text, so a value such as "48000" stays a string
     * until a caller converts it.
     */
    private String  audioChannel;
    private String audioOn;
    private String audioSampleRate;
    /**
     * Nested setting groups; both are null until set, and creating either needs an enclosing
     * LocalConfigBean because their types are inner classes.
     */
    private beautyCfg beautyCfg;
    private boolean clouldMixTranscoding;
    /**
     * The microphone volume is an int defaulting to 0, while speakerVolume below is a string, so
     * the two volumes cannot be compared without converting one.
     */
    private int micVolume;
    private boolean mirror;
    private boolean pureAudioStyle;
    private regularCfg regularCfg;
    private boolean showAudioVolume;
    private String speakerVolume;
    /**
     * speed and speedDesc are separate strings; nothing here keeps the description in step with
     * the value.
     */
    private String speed;
    private String speedDesc;
    private String testEnv;
    private String trtcRoleType;
    /**
     * Fill mode, video switch and rotation are strings; a rotation such as "90" is not checked
     * against any allowed set.
     */
    private String videoFillMode;
    private String videoOn;
    private String videoRotation;

    public String getAgcOn() {
        return agcOn;
    }

    public void setAgcOn(String agcOn) {
        this.agcOn = agcOn;
    }

    public String getAecOn() {
        return aecOn;
    }

    public void setAecOn(String aecOn) {
        this.aecOn = aecOn;
    }

    public String getAnsOn() {
        return ansOn;
    }

    public void setAnsOn(String ansOn) {
        this.ansOn = ansOn;
    }

    public String getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(String audioChannel) {
        this.audioChannel = audioChannel;
    }

    public String getAudioOn() {
        return audioOn;
    }

    public void setAudioOn(String audioOn) {
        this.audioOn = audioOn;
    }

    public String getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(String audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    /**
     * The field shares its name with its type; the qualified name spells out that the nested type
     * is meant here.
     */
    public LocalConfigBean.beautyCfg getBeautyCfg() {
        return beautyCfg;
    }

    public void setBeautyCfg(LocalConfigBean.beautyCfg beautyCfg) {
        this.beautyCfg = beautyCfg;
    }

    /**
     * Boolean getters use the is prefix, so JavaBeans-style tools derive the property name
     * clouldMixTranscoding from isClouldMixTranscoding.
     */
    public boolean isClouldMixTranscoding() {
        return clouldMixTranscoding;
    }

    public void setClouldMixTranscoding(boolean clouldMixTranscoding) {
        this.clouldMixTranscoding = clouldMixTranscoding;
    }

    public int getMicVolume() {
        return micVolume;
    }

    public void setMicVolume(int micVolume) {
        this.micVolume = micVolume;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isPureAudioStyle() {
        return pureAudioStyle;
    }

    public void setPureAudioStyle(boolean pureAudioStyle) {
        this.pureAudioStyle = pureAudioStyle;
    }

    /**
     * Returns the stored group as is, which may be null if it was never set.
     */
    public LocalConfigBean.regularCfg getRegularCfg() {
        return regularCfg;
    }

    public void setRegularCfg(LocalConfigBean.regularCfg regularCfg) {
        this.regularCfg = regularCfg;
    }

    public boolean isShowAudioVolume() {
        return showAudioVolume;
    }

    public void setShowAudioVolume(boolean showAudioVolume) {
        this.showAudioVolume = showAudioVolume;
    }

    public String getSpeakerVolume() {
        return speakerVolume;
    }

    public void setSpeakerVolume(String speakerVolume) {
        this.speakerVolume = speakerVolume;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeedDesc() {
        return speedDesc;
    }

    public void setSpeedDesc(String speedDesc) {
        this.speedDesc = speedDesc;
    }

    public String getTestEnv() {
        return testEnv;
    }

    public void setTestEnv(String testEnv) {
        this.testEnv = testEnv;
    }

    public String getTrtcRoleType() {
        return trtcRoleType;
    }

    public void setTrtcRoleType(String trtcRoleType) {
        this.trtcRoleType = trtcRoleType;
    }

    public String getVideoFillMode() {
        return videoFillMode;
    }

    public void setVideoFillMode(String videoFillMode) {
        this.videoFillMode = videoFillMode;
    }

    public String getVideoOn() {
        return videoOn;
    }

    public void setVideoOn(String videoOn) {
        this.videoOn = videoOn;
    }

    public String getVideoRotation() {
        return videoRotation;
    }

    public void setVideoRotation(String videoRotation) {
        this.videoRotation = videoRotation;
    }

    /**
     * Inner class: each instance holds a hidden reference to the LocalConfigBean that created it,
     * so it must be made with outer.new beautyCfg(), and serializing it also serializes that outer
     * object.
     */
    public class beautyCfg implements Serializable{
        /**
         * beautyOpen is the only boolean in the group; the ruddiness, skin, style and white values
         * are strings with no range check.
         */
        private boolean beautyOpen;
        private  String beautyRuddiness;
        private String beautySkin;
        private String beautyStyle;
        private String beautyWhite;
        /**
         * A plain string carried alongside the beauty values; this class does not link it to any
         * other field.
         */
        private String localConfigId;

        public boolean isBeautyOpen() {
            return beautyOpen;
        }

        public void setBeautyOpen(boolean beautyOpen) {
            this.beautyOpen = beautyOpen;
        }

        public String getBeautyRuddiness() {
            return beautyRuddiness;
        }

        public void setBeautyRuddiness(String beautyRuddiness) {
            this.beautyRuddiness = beautyRuddiness;
        }

        public String getBeautySkin() {
            return beautySkin;
        }

        public void setBeautySkin(String beautySkin) {
            this.beautySkin = beautySkin;
        }

        public String getBeautyStyle() {
            return beautyStyle;
        }

        public void setBeautyStyle(String beautyStyle) {
            this.beautyStyle = beautyStyle;
        }

        public String getBeautyWhite() {
            return beautyWhite;
        }

        public void setBeautyWhite(String beautyWhite) {
            this.beautyWhite = beautyWhite;
        }

        public String getLocalConfigId() {
            return localConfigId;
        }

        public void setLocalConfigId(String localConfigId) {
            this.localConfigId = localConfigId;
        }
    }

    /**
     * Inner class with the same rules as beautyCfg; because encParams is nested inside it,
     * building encoder parameters needs a regularCfg instance, which in turn needs a
     * LocalConfigBean.
     */
    public class regularCfg implements Serializable{
        private String appScene;
        /**
         * Null until set; getEncParams returns it unchanged.
         */
        private encParams encParams;

        public String getAppScene() {
            return appScene;
        }

        public void setAppScene(String appScene) {
            this.appScene = appScene;
        }

        /**
         * Qualified with both enclosing names to name the nested type rather than the field of the
         * same name.
         */
        public LocalConfigBean.regularCfg.encParams getEncParams() {
            return encParams;
        }

        public void setEncParams(LocalConfigBean.regularCfg.encParams encParams) {
            this.encParams = encParams;
        }

        /**
         * Encoder parameters, two levels deep: bitrate, frame rate and resolution are ints
         * defaulting to 0, while resMode stays a string.
         */
        public class encParams implements Serializable{
            /**
             * Primitive boolean, so it reads false until set.
             */
            private boolean enableAdjustRes;
            private String resMode;
            private int videoBitrate;
            private int videoFps;
            /**
             * An int kept as given; its meaning is not decoded anywhere in this class.
             */
            private int videoResolution;

            public boolean isEnableAdjustRes() {
                return enableAdjustRes;
            }

            public void setEnableAdjustRes(boolean enableAdjustRes) {
                this.enableAdjustRes = enableAdjustRes;
            }

            public String getResMode() {
                return resMode;
            }

            public void setResMode(String resMode) {
                this.resMode = resMode;
            }

            public int getVideoBitrate() {
                return videoBitrate;
            }

            public void setVideoBitrate(int videoBitrate) {
                this.videoBitrate = videoBitrate;
            }

            public int getVideoFps() {
                return videoFps;
            }

            public void setVideoFps(int videoFps) {
                this.videoFps = videoFps;
            }

            public int getVideoResolution() {
                return videoResolution;
            }

            public void setVideoResolution(int videoResolution) {
                this.videoResolution = videoResolution;
            }
        }
    }


}
