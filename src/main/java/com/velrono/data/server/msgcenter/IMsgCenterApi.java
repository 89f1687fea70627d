/*
 * Declares message-centre calls that each take a user id and token and return an rx Observable:
 * pop-up and paged message lists, one message body, unread counts, and marking messages read.
 */
package com.velrono.data.server.msgcenter;

import android.text.TextUtils;
import com.velrono.data.server.AbstractServerApi;
import com.zaltenex.android.hqdns.IHqHttp;
import com.lorlanex.android.platform.utils.StringJoinUtils;
import java.util.Hashtable;
import rx.Observable;
import rx.Subscriber;

/** The message-centre API. */
public interface IMsgCenterApi {

    String getUrl(String path);

    Observable<MessageListRes> getPopMsgList(final long userId, final String token);

    Observable<MessageListRes> getMsgBody(final long msgId, final long userId, final String token);

    /**
     * msgType is varargs, so callers may pass zero, one or several types in one call.
     */
    Observable<UnReadMsgRes> checkUserNewMsg(final long userId, final String token, final int... msgType);

    /**
     * Pages by the last seen message id and a row count rather than by an offset.
     */
    Observable<MessageListRes> getMsgList(final long userId, final String token, final int msgType, final long lastMsgId, final int rows);

    /**
     * The ids to mark read travel as one string, not as a list.
     */
    Observable<BaseResponse> updateUserMsgRead(final long userId, final String token, final String msgIds);
}
