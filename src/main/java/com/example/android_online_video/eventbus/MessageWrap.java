/*
 * Wraps one MessageBus payload; the constructor is private, so getInstance is the only way to
 * build one and each call returns a new wrapper.
 */
package com.example.android_online_video.eventbus;

public class MessageWrap {
    public MessageBus message;

    public static MessageWrap getInstance(MessageBus message) {
        return new MessageWrap(message);
    }

    private MessageWrap(MessageBus message) {
        this.message = message;
    }
}
