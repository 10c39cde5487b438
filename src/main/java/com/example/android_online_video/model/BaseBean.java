/*
 * Holds the room session that the login request returns and JsonUtils parses. LoginActivity passes
 * it to LiveActivity as the "CFG" extra, which is why it must be Serializable. TRTCCloudManager
 * reads the room id, the split marker and the user list from it.
 */
package com.example.android_online_video.model;

import java.io.Serializable;
import java.util.List;

/**
 * 房间配置：登录接口返回，作为 "CFG" 传给直播间
 */
public class BaseBean implements Serializable {

    private String userIdInRoom;

    private String roomId;

    private String userSign;

    private String appId;

    /**
     * 1 房间已上锁
     */
    private int isLock;

    /**
     * 自定义消息分隔符，逗号隔开，取第一个
     */
    private String split;

    private String roomName;

    private LocalConfigBean localConfig;

    private List<FixUser> userList;

    public String getUserIdInRoom() {
        return userIdInRoom;
    }

    public void setUserIdInRoom(String userIdInRoom) {
        this.userIdInRoom = userIdInRoom;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    /**
     * TRTCCloudManager keeps only the part before the first comma: e.g. "#,|" gives "#", so
     * sendRaiseCMD sends "RAISE#" followed by the user id. It must be non-null before a raise-hand
     * command is sent.
     */
    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public LocalConfigBean getLocalConfig() {
        return localConfig;
    }

    public void setLocalConfig(LocalConfigBean localConfig) {
        this.localConfig = localConfig;
    }

    /**
     * TRTCCloudManager.RemoteUserMsg searches this list to turn a user id into a display name, so
     * it must be non-null before chat lines are added.
     */
    public List<FixUser> getUserList() {
        return userList;
    }

    public void setUserList(List<FixUser> userList) {
        this.userList = userList;
    }
}
