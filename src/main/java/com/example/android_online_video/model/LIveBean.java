/*
 * One room row of the list parsed from the server's "rooms" response; unlike BaseBean it is not
 * Serializable and stays inside LoginActivity.
 */
package com.example.android_online_video.model;

/**
 * 房间列表的一行
 */
public class LIveBean {

    /**
     * Sent as the roomId value of the login request once this row is chosen.
     */
    private String roomId;

    private String roomName;

    private String userNameInRoom;

    private String startTime;

    private String endTime;

    /**
     * "0" 未加入，"1" 已加入
     */
    private String loginStatus;

    /**
     * Client-side selection flag. LoginActivity scans all rows and takes the last one with this
     * set, so if several rows are set the later one wins.
     */
    private boolean selected;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUserNameInRoom() {
        return userNameInRoom;
    }

    public void setUserNameInRoom(String userNameInRoom) {
        this.userNameInRoom = userNameInRoom;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
