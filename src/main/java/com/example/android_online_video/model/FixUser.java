/*
 * Serializable bean describing one user in a room: a name, id and index, a flag and status, role
 * and group values, and audio and video switch values. Every field is private and is reached only
 * through a plain getter and setter that neither validates nor converts. Implementing Serializable
 * lets instances be written with Java serialization; each field is itself a String or a primitive
 * int.
 */
package com.example.android_online_video.model;

import java.io.Serializable;

/**
 * @ClassName: FixUser
 */
public class FixUser implements Serializable {

    /**
     * Room-scoped name and id strings; both stay null until their setters run.
     */
    private String userNameInRoom;

    private String userIdInRoom;

    /**
     * A primitive int, so it reads 0 when it has never been set.
     */
    private int userIndex;

    /**
     * 用户标识 : idcard
     */

    private String userFlag;

    /**
     * Free-form strings with no permitted values enforced here; split is a plain string, not a
     * parsed list.
     */
    private String userStatus;

    private String split;

    /**
     * Stays null until set, like every String field in this class.
     */
    private String appId;

    /**
     * 角色id
     */
    private int roleId;

    /**
     * 分组id
     */
    private int groupId;

    /**
     * 1单独操作，0合成操作
     */
    private int soloOn;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * Stored as an int with no range check, so any value a caller passes is kept.
     */
    private int show;


    /**
     * 七牛拉流参数
     */
    private String id;

    /**
     * The audio and video switches are ints rather than booleans, so values beyond 0 and 1 are
     * accepted unchanged; both default to 0.
     */
    private int swichAudio;

    private int swichVideo;


    /**
     * The accessors below only copy values in and out; none of them checks for null, range or
     * consistency between fields.
     */
    public String getUserNameInRoom() {
        return userNameInRoom;
    }

    public void setUserNameInRoom(String userNameInRoom) {
        this.userNameInRoom = userNameInRoom;
    }

    public String getUserIdInRoom() {
        return userIdInRoom;
    }

    public void setUserIdInRoom(String userIdInRoom) {
        this.userIdInRoom = userIdInRoom;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSoloOn() {
        return soloOn;
    }

    public void setSoloOn(int soloOn) {
        this.soloOn = soloOn;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSwichAudio() {
        return swichAudio;
    }

    public void setSwichAudio(int swichAudio) {
        this.swichAudio = swichAudio;
    }

    public int getSwichVideo() {
        return swichVideo;
    }

    public void setSwichVideo(int swichVideo) {
        this.swichVideo = swichVideo;
    }
}
