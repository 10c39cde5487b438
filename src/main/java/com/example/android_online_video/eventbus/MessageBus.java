/*
 * Mutable event payload whose public fields are read and written directly, without accessors.
 */
package com.example.android_online_video.eventbus;

public class MessageBus {
    public int type;//类别
    public String userId;//ID
    public String str;
    public int volume;//音量
    public boolean available;//状态
    public Object object;

}
