/*
 * Serializable bean holding the local user's session state: video, audio, hand, lock, refresh and
 * full-screen flags, room, user, sign and app ids, a director id and a live id, a split value and
 * two orientation angles. Each field is private and reached through a getter and setter that
 * assign without checks. Boolean accessors drop the field's own is prefix in the setter, for
 * example isLock() paired with setLock(boolean).
 */
package com.example.android_online_video.model;

import java.io.Serializable;

public class LocalUserConfig implements Serializable {


    /**
     * Primitive booleans, so every unset flag reads as false.
     */
    private boolean isOpenVideo;
    private boolean isOpenAudio;

    private boolean isOpenHand;

    private boolean isLock;

    /**
     * These accessors come before the isRefresh field; Java lets a method body refer to a field
     * declared later in the class.
     */
    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    private boolean isRefresh;

    /**
     * 导播id
     */
    private String PgmUserId;

    /**
     * 七牛云id(本地)
     */
    private String LiveUserId;

    /**
     * The m-prefixed id strings are all null until their setters run; nothing here checks that
     * they belong together.
     */
    private String mRoomId;
    private String mUserId;
    private String mSign;
    private String mAppId;

    /**
     * Same ordering as isRefresh: the accessors precede the isInFullScreen field they use.
     */
    public boolean isInFullScreen() {
        return isInFullScreen;
    }

    public void setInFullScreen(boolean inFullScreen) {
        isInFullScreen = inFullScreen;
    }

    private boolean isInFullScreen;
    private String split;

    /**
     * 当前握手角度
     */
    private int FrontOrientation;

    /**
     * 旋转后角度
     */
    private int afterOrientation;

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public String getmRoomId() {
        return mRoomId;
    }

    public void setmRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmSign() {
        return mSign;
    }

    public void setmSign(String mSign) {
        this.mSign = mSign;
    }

    public String getmAppId() {
        return mAppId;
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getPgmUserId() {
        return PgmUserId;
    }

    /**
     * The field name is capitalized and the parameter is not, so the plain assignment reaches the
     * field without needing this.
     */
    public void setPgmUserId(String pgmUserId) {
        PgmUserId = pgmUserId;
    }

    public String getLiveUserId() {
        return LiveUserId;
    }

    public void setLiveUserId(String liveUserId) {
        LiveUserId = liveUserId;
    }

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        isOpenVideo = openVideo;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public boolean isOpenHand() {
        return isOpenHand;
    }

    public void setOpenHand(boolean openHand) {
        isOpenHand = openHand;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    /**
     * Orientation values are stored as given with no normalization, so a caller passing 450 keeps
     * 450 rather than 90.
     */
    public int getFrontOrientation() {
        return FrontOrientation;
    }

    /**
     * As with PgmUserId, the case difference between field and parameter lets the assignment skip
     * this.
     */
    public void setFrontOrientation(int frontOrientation) {
        FrontOrientation = frontOrientation;
    }

    public int getAfterOrientation() {
        return afterOrientation;
    }

    public void setAfterOrientation(int afterOrientation) {
        this.afterOrientation = afterOrientation;
    }

    /**
     * Split is a plain string, kept as text and not parsed here.
     */
    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }
}
