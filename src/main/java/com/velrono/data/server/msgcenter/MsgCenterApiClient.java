/*
 * Builds calls to the message-center HTTP service, each wrapped in an RxJava 1 Observable. Every
 * call takes a fresh parameter table from newParams, adds user and request fields, resolves its
 * endpoint through getUrl and passes both to the shared httpClient along with the response class
 * to parse into. Nothing is sent until the Observable is subscribed, and each subscription sends a
 * new request. Any exception thrown while building parameters or fetching goes to onError instead
 * of escaping the call.
 */
package com.velrono.data.server.msgcenter;

import com.velrono.data.ApiConfig;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrono.data.server.AbstractServerApi;
import com.zaltenex.android.hqdns.IHqHttp;
import com.lorlanex.android.platform.utils.StringJoinUtils;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscriber;

public class MsgCenterApiClient extends AbstractServerApi implements IMsgCenterApi {

    public MsgCenterApiClient(IHqHttp httpClient, String appId, String version) {
        super(httpClient, appId, version);
    }

    @Override
    public String getUrl(@NonNull String path) {
        return ApiConfig.MSG_CENTER_URL + "/v1/umsgcenter" + path;
    }

    @Override
    public Hashtable<String, String> newParams() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("_os", "1");
        params.put("platform", "and");
        params.put("appid", appId);
        params.put("_t", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    @Override
    public Observable<MessageListRes> getPopMsgList(final long userId, final String token) {
        return Observable.create(new Observable.OnSubscribe<MessageListRes>() {
            @Override
            public void call(Subscriber<? super MessageListRes> subscriber) {
                try {
                    String url = getUrl("/queryPopMsgList");
                    Hashtable<String, String> nameValuePairs = newParams();
                    if (userId > 0) {
                        nameValuePairs.put("uid", String.valueOf(userId));
                    }
                    if (!TextUtils.isEmpty(token)) {
                        nameValuePairs.put("token", token);
                    }

                    MessageListRes msgListRes = (MessageListRes) httpClient.get(url, nameValuePairs, MessageListRes.class);
                    // onNext and then onCompleted run only after the response has been parsed;
                    // every method below keeps this same order.
                    subscriber.onNext(msgListRes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }

    @Override
    public Observable<MessageListRes> getMsgBody(final long msgId, final long userId, final String token) {
        return Observable.create(new Observable.OnSubscribe<MessageListRes>() {
            @Override
            public void call(Subscriber<? super MessageListRes> subscriber) {
                try {
                    String url = getUrl("/queryMsgBody");
                    Hashtable<String, String> nameValuePairs = newParams();
                    nameValuePairs.put("uid", String.valueOf(userId));
                    nameValuePairs.put("token", token);
                    nameValuePairs.put("msgid", String.valueOf(msgId)); // 消息ID
                    MessageListRes msgListRes = (MessageListRes) httpClient.get(url, nameValuePairs, MessageListRes.class);
                    subscriber.onNext(msgListRes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }

    @Override
    public Observable<UnReadMsgRes> checkUserNewMsg(final long userId, final String token, final int... msgType) {
        return Observable.create(new Observable.OnSubscribe<UnReadMsgRes>() {
            @Override
            public void call(Subscriber<? super UnReadMsgRes> subscriber) {
                try {
                    String url = getUrl("/checkUserNewMsg");
                    Hashtable<String, String> nameValuePairs = newParams();
                    nameValuePairs.put("uid", String.valueOf(userId));
                    nameValuePairs.put("token", token);

                    // The varargs types are boxed into a list and passed to StringJoinUtils.join
                    // with a comma separator. Passing no types gives an empty list, while a null
                    // array makes Arrays.stream throw into onError.
                    String mtypelist = StringJoinUtils.join(",", java.util.Arrays.stream(msgType).boxed().collect(java.util.stream.Collectors.toList()));
                    nameValuePairs.put("mtypelist", mtypelist);

                    UnReadMsgRes unReadCountResult = (UnReadMsgRes) httpClient.get(url, nameValuePairs, UnReadMsgRes.class);
                    subscriber.onNext(unReadCountResult);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        });
    }

    @Override
    public Observable<MessageListRes> getMsgList(final long userId, final String token, final int msgType, final long lastMsgId, final int rows) {
        return Observable.create(new Observable.OnSubscribe<MessageListRes>() {
            @Override
            public void call(Subscriber<? super MessageListRes> subscriber) {
                try {
                    String url = getUrl("/queryUserMsgList");
                    Hashtable<String, String> nameValuePairs = newParams();
                    nameValuePairs.put("uid", String.valueOf(userId));
                    nameValuePairs.put("token", token);
                    nameValuePairs.put("msgtype", String.valueOf(msgType));

                    if (lastMsgId > 0) {
                        nameValuePairs.put("lmsgid", String.valueOf(lastMsgId)); // 上次拉到消息的最后的消息ID
                    }

                    if (rows > 0) {
                        nameValuePairs.put("rows", String.valueOf(rows)); // 拉取的消息条数
                    }
                    MessageListRes msgListRes = (MessageListRes) httpClient.get(url, nameValuePairs, MessageListRes.class);
                    subscriber.onNext(msgListRes);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<BaseResponse> updateUserMsgRead(final long userId, final String token, final String msgIds) {
        return Observable.create(new Observable.OnSubscribe<BaseResponse>() {
            @Override
            public void call(Subscriber<? super BaseResponse> subscriber) {
                try {
                    String url = getUrl("/updateUserMsgRead");
                    Hashtable<String, String> nameValuePairs = newParams();
                    nameValuePairs.put("uid", String.valueOf(userId));
                    nameValuePairs.put("token", token);
                    nameValuePairs.put("msgidlist", msgIds); // 消息Id，多个以，为分隔

                    BaseResponse baseResponse = (BaseResponse) httpClient.get(url, nameValuePairs, BaseResponse.class);
                    subscriber.onNext(baseResponse);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
