/*
 * Calls three goods-service endpoints over the injected HTTP client: a restudy-and-refund status
 * check, a restudy application and a refund application. Each method builds its URL with getUrl,
 * starts from the map newParams() returns, adds its own fields and decodes the reply into a
 * response class. The status check comes in two forms that send identical requests: a lazy
 * Observable and a blocking call. The Observable methods do nothing until subscribed, and each
 * subscription sends a fresh request.
 */
package com.velrono.data.server.refund;

import com.velrono.data.ApiConfig;
import androidx.annotation.NonNull;

import com.velrono.data.server.AbstractServerApi;
import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;

import rx.Observable;
import rx.Subscriber;

public class RefundReStudyApiImpl extends AbstractServerApi implements IRefundReStudyApi {

    public RefundReStudyApiImpl(IHqHttp httpClient, String channel, String platform) {
        super(httpClient, channel, platform);
    }

    @Override
    public String getUrl(@NonNull String path) {
        // The path is appended verbatim, so it must begin with a slash: "/checkReStudyAndRefund"
        // becomes API_HOST + "/web/goods/checkReStudyAndRefund".
        return ApiConfig.API_HOST + "/web/goods" + path;
    }

    @Override
    public Observable<RequestRefundRestudyStatusRes> getGoodsRefundRestudyStatus(final int goodsId,
                                                                                 final long buyOrderId,
                                                                                 final int buyType,
                                                                                 final int secondCategoryId,
                                                                                 final String token) {
        // The request runs on whichever thread subscribes, once per subscription, so keeping it
        // off the main thread depends on the scheduler the subscriber chooses.
        return Observable.create(new Observable.OnSubscribe<RequestRefundRestudyStatusRes>() {
            @Override
            public void call(Subscriber<? super RequestRefundRestudyStatusRes> subscriber) {
                try {
                    String url = getUrl("/checkReStudyAndRefund");
                    Hashtable<String, String> params = newParams();
                    // Hashtable rejects null values, so a null token throws NullPointerException
                    // here, and the catch below turns it into onError.
                    params.put("zaltenex_token", token);
                    params.put("goods_id", String.valueOf(goodsId));
                    params.put("buy_order_id", String.valueOf(buyOrderId));
                    params.put("buy_type", String.valueOf(buyType));
                    params.put("second_category_id", String.valueOf(secondCategoryId));
                    // Issues a GET with these parameters and decodes the body into
                    // RequestRefundRestudyStatusRes; any exception it throws also reaches onError.
                    RequestRefundRestudyStatusRes res = httpClient.get(url, params, RequestRefundRestudyStatusRes.class);
                    // One onNext followed by onCompleted; if anything earlier throws, the
                    // subscriber receives only onError.
                    subscriber.onNext(res);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Blocking twin of getGoodsRefundRestudyStatus, sending the same five fields to the same
     * endpoint on the caller's thread.
     */
    @Override
    public RequestRefundRestudyStatusRes getGoodsRefundRestudyStatusRes(int goodsId, long buyOrderId,
                                                                        int buyType, int secondCategoryId,
                                                                        String token) throws Exception {
        try {
            String url = getUrl("/checkReStudyAndRefund");
            Hashtable<String, String> params = newParams();
            params.put("zaltenex_token", token);
            params.put("goods_id", String.valueOf(goodsId));
            params.put("buy_order_id", String.valueOf(buyOrderId));
            params.put("buy_type", String.valueOf(buyType));
            params.put("second_category_id", String.valueOf(secondCategoryId));
            return httpClient.get(url, params, RequestRefundRestudyStatusRes.class);
        } catch (Exception e) {
            // Every failure is rewrapped, so callers see a plain Exception whose getCause() is the
            // original, for example the NullPointerException from a null token.
            throw new Exception(e);
        }
    }

    @Override
    public Observable<RefundRestudySubmitRes> submitReStudyMaterial(final int goodsId,
                                                                    final long buyOrderId,
                                                                    final int buyType,
                                                                    final int secondCategoryId,
                                                                    final String scoreImageUrl,
                                                                    final String token) {
        return Observable.create(new Observable.OnSubscribe<RefundRestudySubmitRes>() {
            @Override
            public void call(Subscriber<? super RefundRestudySubmitRes> subscriber) {
                try {
                    // Targets /web/goods/submitReStudyApply with the same four purchase fields as
                    // the status check, plus the image URL.
                    String url = getUrl("/submitReStudyApply");
                    Hashtable<String, String> params = newParams();
                    params.put("zaltenex_token", token);
                    params.put("goods_id", String.valueOf(goodsId));
                    params.put("buy_order_id", String.valueOf(buyOrderId));
                    params.put("buy_type", String.valueOf(buyType));
                    params.put("second_category_id", String.valueOf(secondCategoryId));
                    // A null scoreImageUrl makes Hashtable.put throw, which ends the stream with
                    // onError before any request is sent.
                    params.put("score_image_url", scoreImageUrl);
                    // Unlike the status check, this endpoint is called with POST.
                    RefundRestudySubmitRes res = httpClient.post(url, params, RefundRestudySubmitRes.class);
                    subscriber.onNext(res);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Sends the applicant's contact, bank and document-URL fields; none may be null, because any
     * null string makes the Hashtable throw, and the Observable then emits onError without
     * contacting the server.
     */
    @Override
    public Observable<RefundRestudySubmitRes> submitRefundMaterial(final int goodsId,
                                                                   final long buyOrderId,
                                                                   final int buyType,
                                                                   final String applyUserName,
                                                                   final String phone,
                                                                   final String bankAccount,
                                                                   final String bankAccountUser,
                                                                   final String bankName,
                                                                   final String bankAreaProvince,
                                                                   final String bankAreaCity,
                                                                   final String refundRemark,
                                                                   final String idCardUrl,
                                                                   final String examCardUrl,
                                                                   final String reportCardUrl,
                                                                   final String token) {
        return Observable.create(new Observable.OnSubscribe<RefundRestudySubmitRes>() {
            @Override
            public void call(Subscriber<? super RefundRestudySubmitRes> subscriber) {
                try {
                    // Unlike the other two endpoints, no second_category_id is added here.
                    String url = getUrl("/submitReFundApply");
                    Hashtable<String, String> params = newParams();
                    params.put("zaltenex_token", token);
                    params.put("goods_id", String.valueOf(goodsId));
                    params.put("buy_order_id", String.valueOf(buyOrderId));
                    params.put("buy_type", String.valueOf(buyType));
                    params.put("apply_user_name", applyUserName);
                    params.put("phone", phone);
                    params.put("bank_account", bankAccount);
                    params.put("bank_account_user", bankAccountUser);
                    params.put("bank_name", bankName);
                    params.put("bank_area_province", bankAreaProvince);
                    params.put("bank_area_city", bankAreaCity);
                    params.put("refund_remark", refundRemark);
                    params.put("id_card_url", idCardUrl);
                    params.put("exam_card_url", examCardUrl);
                    params.put("report_card_url", reportCardUrl);
                    // Shares RefundRestudySubmitRes with submitReStudyMaterial, so both
                    // submissions are read the same way.
                    RefundRestudySubmitRes res = httpClient.post(url, params, RefundRestudySubmitRes.class);
                    subscriber.onNext(res);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
