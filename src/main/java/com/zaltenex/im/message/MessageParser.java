/*
 * Converts JSON from the IM library into ImMessage objects. The byte[] entry points decode UTF-8
 * and absorb JSONException: a single message yields null, and a list yields a new empty list, so
 * one bad element drops the whole list. parseMessages lets JSONException reach its caller. parse
 * reads every field through opt* getters, so a missing key only leaves a default; it throws only
 * when an array element is not an object or an image's content is a string that is not a JSON
 * object.
 */
package com.zaltenex.im.message;

import com.zaltenex.im.content.ContentType;
import com.zaltenex.im.content.ImageMessageContent;
import com.zaltenex.im.content.TextMessageContent;
import com.zaltenex.im.user.Assistant;
import com.zaltenex.im.user.ImConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析 IM 底层库给出的消息 JSON。一条消息为
 * {"msgId","localId","seq","type","partnerId","targetId","receiverId","senderId","senderName",
 * "senderRole","timestamp"(秒),"sendStatus"(0 成功),"status","recallStatus","recalled","revoked",
 * "revokerName","contentType"(0 文本, 1 图片),"content"（文本，或图片的
 * {"path","thumbnailUrl","width","height"}）,"extra"}。
 */
public final class MessageParser {

    private MessageParser() {
    }

    public static ImMessage parseMessage(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // Null input returns null before decoding, the same as malformed JSON.
            return parse(new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<ImMessage> parseMessageList(byte[] data) {
        if (data == null) {
            return new ArrayList<>();
        }
        try {
            // getJSONObject throws on any element that is not an object, and the catch then
            // discards even the messages already parsed.
            return parseMessages(new JSONArray(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The caller must handle JSONException, which is thrown for any element that is not a JSON
     * object.
     */
    public static List<ImMessage> parseMessages(JSONArray array) throws JSONException {
        List<ImMessage> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parse(array.getJSONObject(i)));
        }
        return list;
    }

    static ImMessage parse(JSONObject o) throws JSONException {
        ImMessage m = new ImMessage();
        m.setMessageId(o.optLong("msgId"));
        m.setLocalId(o.optLong("localId"));
        m.setSeq(o.optLong("seq"));
        // An unknown or missing "type" becomes ROOM.
        m.setConversationType(ConversationType.fromValue(o.optInt("type")));
        m.setPartnerId(o.optLong("partnerId"));
        m.setTargetId(o.optLong("targetId"));
        m.setReceiverId(o.optLong("receiverId"));
        // A sender is always built. A missing "senderRole" reads 0, which maps to STUDENT.
        m.setSender(new Assistant(o.optLong("senderId"), o.optString("senderName", ""),
                ImConfig.fromValue(o.optInt("senderRole"))));
        m.setTimestamp(o.optLong("timestamp"));
        // A missing key gives 0, which means SEND_SUCCESS; -1 gives SENDING; any other value gives
        // SEND_FAIL.
        m.setSendStatus(MessageSendStatus.fromValue(o.optInt("sendStatus")));
        m.setStatus(o.optInt("status"));
        m.setRecallStatus(o.optInt("recallStatus"));
        m.setRecalled(o.optBoolean("recalled"));
        m.setRevoked(o.optBoolean("revoked"));
        // Absent optional strings stay null here, unlike senderName and text content, which
        // default to "".
        m.setRevokerName(o.optString("revokerName", null));
        m.setExtra(o.optString("extra", null));
        // Only contentType 1 takes the image branch; every other value is treated as text.
        if (ContentType.fromValue(o.optInt("contentType")) == ContentType.IMAGE) {
            JSONObject c = o.optJSONObject("content");
            // content may be a nested object or a string holding JSON. For example,
            // "{\"path\":\"a.png\"}" is parsed here. A missing key becomes "{}", which gives path
            // "", width 0 and height 0.
            if (c == null) {
                c = new JSONObject(o.optString("content", "{}"));
            }
            m.setContent(new ImageMessageContent(c.optString("path", ""), c.optString("thumbnailUrl", ""),
                    c.optInt("width"), c.optInt("height")));
        } else {
            // The text branch reads "content" as a string; a missing key gives "".
            m.setContent(new TextMessageContent(o.optString("content", "")));
        }
        return m;
    }
}
