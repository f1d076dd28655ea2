/*
 * Builds a message from a Gson JsonObject, copying id, type, content and time only when each key
 * is present and not JSON null.
 */
package org.sybelia.model;

import com.google.gson.JsonObject;

/**
 * 推送消息
 */
public class MessageItem {

    public int id;
    public int type;
    public String content;
    //格式 yyyy-MM-dd HH:mm:ss
    public String time;

    //缺少的字段保留默认值
    public MessageItem(JsonObject obj) {
        // A value of the wrong kind, such as text for id, makes Gson's getter throw.
        if (has(obj, "id")) id = obj.get("id").getAsInt();
        if (has(obj, "type")) type = obj.get("type").getAsInt();
        if (has(obj, "content")) content = obj.get("content").getAsString();
        if (has(obj, "time")) time = obj.get("time").getAsString();
    }

    private static boolean has(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull();
    }
}
