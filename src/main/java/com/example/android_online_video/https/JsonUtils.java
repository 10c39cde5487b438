/*
 * Turns JSON text into one object or a typed list with fastjson and silently swallows any
 * exception thrown while parsing.
 */
package com.example.android_online_video.https;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: JsonUtils
 * 解析json对象的帮助类
 */
public class JsonUtils {

    public static <T> T getObject(String json, Class<T> clazz) {
        T object = null;
        try {
            object = JSON.parseObject(json, clazz);
        } catch (Exception e) {
        }

        // Null when parsing threw, so callers cannot tell bad input from other failures.
        return object;
    }

    public static <T> List<T> getArray(String json, Class<T> clazz) {
        List<T> array = new ArrayList<T>();
        try {
            array = JSON.parseArray(json, clazz);
        } catch (Exception e) {
        }

        // Still the fresh empty list if parseArray threw.
        return array;
    }
}
