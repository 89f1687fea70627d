/*
 * Declares calls for an order's refund and re-study: reading status, either as an rx Observable or
 * directly with a checked exception, and submitting re-study or refund material, each identified
 * by goods id, buy order id and buy type.
 */
package com.velrono.data.server.refund;

import com.velrono.data.server.AbstractServerApi;
import com.zaltenex.android.hqdns.IHqHttp;
import java.util.Hashtable;
import rx.Observable;
import rx.Subscriber;

/** The refund / re-study API. */
public interface IRefundReStudyApi {

    String getUrl(String path);

    Observable<RequestRefundRestudyStatusRes> getGoodsRefundRestudyStatus(final int goodsId, final long buyOrderId, final int buyType, final int secondCategoryId, final String token);

    /**
     * Synchronous twin of getGoodsRefundRestudyStatus with the same arguments, returning the
     * response itself.
     */
    RequestRefundRestudyStatusRes getGoodsRefundRestudyStatusRes(int goodsId, long buyOrderId, int buyType, int secondCategoryId, String token) throws Exception;

    Observable<RefundRestudySubmitRes> submitReStudyMaterial(final int goodsId, final long buyOrderId, final int buyType, final int secondCategoryId, final String scoreImageUrl, final String token);

    /**
     * Every bank, contact and image-url value is a plain string passed by position, so argument
     * order matters.
     */
    Observable<RefundRestudySubmitRes> submitRefundMaterial(final int goodsId, final long buyOrderId, final int buyType, final String applyUserName, final String phone, final String bankAccount, final String bankAccountUser, final String bankName, final String bankAreaProvince, final String bankAreaCity, final String refundRemark, final String idCardUrl, final String examCardUrl, final String reportCardUrl, final String token);
}
